/*
 * Drives the example item list and edit pages through WicketTester. It covers paging, sorting and
 * row links in the table, action visibility by role, validation, saving, cancelling, delete
 * confirmation, save-and-new, the filtered TablePage, the form head panel and the per-level
 * feedback panels. Each test starts from a freshly reset item store of twenty items and a new
 * tester signed in as ADMIN, because several tests change the items. Component paths are
 * page-relative Wicket paths, and the assertions depend on their exact shape.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.ralranor.auth.User;
import es.ralranor.auth.utils.CRUD;
import es.ralranor.example.ExampleApplication;
import es.ralranor.example.Item;
import es.ralranor.example.ItemEditPage;
import es.ralranor.example.ItemService;
import es.ralranor.example.ItemsPage;
import es.ralranor.web.wicket.components.panel.FormHeadPanel;
import es.ralranor.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.ralranor.web.wicket.template.FormMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.Page;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.ITestPanelSource;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EntityPanelsTest {

	private static final String TABLE = "items:dataTable";
	/**
	 * Prefix of the paging navigator in the table's second bottom toolbar; ids such as "next" are
	 * appended to it.
	 */
	private static final String NAVIGATOR = TABLE + ":bottomToolbars:2:toolbar:span:navigator:";

	private WicketTester tester;

	@Before
	public void start() {
		// ItemService.ITEMS is static, so it is reset before every test; twenty items give one
		// full page of fifteen rows and a second page of five.
		ItemService.reset(20);
		tester = new WicketTester(new ExampleApplication());
		// Tests needing a less privileged user sign in again over this session, as
		// readOnlyRolesOnlyView does.
		ApplicationTest.signInAs(tester, new User("ana", "Ana").addRole(ExampleApplication.ADMIN, null));
	}

	@After
	public void destroy() {
		tester.destroy();
	}

	/** Filas que muestra la tabla */
	private MarkupContainer rows() {
		// Only meaningful after a page holding the items table has been rendered.
		return (MarkupContainer) tester.getComponentFromLastRenderedPage(TABLE + ":body:rows");
	}

	private Component firstRow() {
		// Throws NoSuchElementException when the table has no rows.
		return (Component) rows().iterator().next();
	}

	private String firstName() {
		return ((Item) firstRow().getDefaultModelObject()).getName();
	}

	private String firstRowPath() {
		// Callers append cell paths such as ":cells:5:cell:editLink" to the returned path.
		return firstRow().getPageRelativePath();
	}

	private void assertEditPage(final FormMode formMode) {
		tester.assertRenderedPage(ItemEditPage.class);
		// The head label is the Spanish mode word followed by " de Elemento"; any mode other than
		// EDIT, VIEW or DELETE is expected to read "Creación".
		tester.assertLabel("edit:formHead:formMode", (formMode == FormMode.EDIT ? "Edición" : formMode == FormMode.VIEW
				? "Consulta" : formMode == FormMode.DELETE ? "Eliminación" : "Creación") + " de Elemento");
	}

	@Test
	public void listIsPagedSortableAndLinksEveryRowToItsEditPage() {
		tester.startPage(ItemsPage.class);
		assertEquals(15, rows().size());
		// The page shows fifteen rows while the data table reports all twenty.
		assertEquals(20, ((DataTable<?>) tester.getComponentFromLastRenderedPage(TABLE)).getRowCount());

		// A second click on the same header reverses the sort. "Elemento 9" then leads because
		// names compare as text, so "9" ranks above "20" and "10".
		tester.clickLink(TABLE + ":topToolbars:1:toolbar:headers:1:header:orderByLink", true);
		tester.clickLink(TABLE + ":topToolbars:1:toolbar:headers:1:header:orderByLink", true);
		assertEquals("Elemento 9", firstName());

		tester.clickLink(NAVIGATOR + "next", true);
		// The second page holds the remaining five of twenty.
		assertEquals(5, rows().size());

		final String row = firstRowPath();
		// Cell 5 holds the action links; for ADMIN the view link is hidden and the edit link is
		// shown.
		tester.assertInvisible(row + ":cells:5:cell:viewLink");
		tester.clickLink(row + ":cells:5:cell:editLink");
		assertEditPage(FormMode.EDIT);

		tester.startPage(ItemsPage.class);
		tester.clickLink(firstRowPath() + ":cells:5:cell:deleteLink");
		assertEditPage(FormMode.DELETE);

		tester.startPage(ItemsPage.class);
		// An Ajax click on the whole row opens the item, in EDIT mode for ADMIN and in VIEW mode
		// for a read-only user.
		tester.executeAjaxEvent(firstRowPath(), "onclick");
		assertEditPage(FormMode.EDIT);

		tester.startPage(ItemsPage.class);
		tester.clickLink("items:newValue");
		assertEditPage(FormMode.NEW);
	}

	@Test
	public void readOnlyRolesOnlyView() {
		// Signs in again with only USER, replacing the ADMIN from start.
		ApplicationTest.signInAs(tester, new User("luis", "Luis").addRole(ExampleApplication.USER, null));
		tester.startPage(ItemsPage.class);
		tester.assertInvisible("items:newValue");
		final String row = firstRowPath();
		tester.assertInvisible(row + ":cells:5:cell:editLink");
		tester.assertInvisible(row + ":cells:5:cell:deleteLink");
		tester.executeAjaxEvent(row, "onclick");
		assertEditPage(FormMode.VIEW);

		tester.startPanel(new ITestPanelSource() {
			public Panel getTestPanel(final String panelId) {
				// Built with only CREATE allowed, so the new link appears, no action column "5" is
				// added and the CSV export stays hidden.
				return new ItemsPage.ItemTablePanel(panelId, CRUD.CREATE);
			}
		});
		tester.assertVisible("panel:newValue");
		assertNull(((MarkupContainer) tester.getComponentFromLastRenderedPage("panel:dataTable:body:rows:1:cells")).get("5"));
		tester.assertInvisible("panel:exportCSV");
	}

	@Test
	public void newEntityIsValidatedAndSavedThenTheTableShows() {
		tester.startPage(new ItemEditPage(null, FormMode.NEW));
		tester.assertLabel("edit:form:okButton:okLabel", "Guardar");
		tester.assertLabel("edit:form:cancelButton:cancelLabel", "Descartar");
		// The required-field notice is shown as an info message as soon as the page opens, before
		// any submit.
		tester.assertInfoMessages(new String[] { "Los campos marcados con * son obligatorios." });
		FormTester form = tester.newFormTester("edit:form");
		form.setValue("formFields:name", "Nuevo");
		// Markup in a numeric field fails conversion; the rejected input echoed back must be
		// HTML-escaped so the raw tags never reach the page.
		form.setValue("formFields:amount", "<b>1</b>");
		form.submit("okButton");
		final String html = tester.getServletResponse().getDocument();
		assertTrue(html, html.contains("&lt;b&gt;1&lt;/b&gt;") && !html.contains("<b>1</b>"));

		tester.startPage(new ItemEditPage(null, FormMode.NEW));
		form = tester.newFormTester("edit:form");
		form.setValue("formFields:name", "Nuevo");
		// Amount is left empty here; the saved item stores 0, not null.
		form.setValue("formFields:date", "15/03/2024");
		form.submit("okButton");
		tester.assertRenderedPage(ItemsPage.class);
		// Twenty items were seeded, so the first new one takes key 21.
		assertEquals("Nuevo", ItemService.ITEMS.get(21).getName());
		assertEquals(Integer.valueOf(0), ItemService.ITEMS.get(21).getAmount());
	}

	@Test
	public void validationErrorShowsTheResourceTextInADialog() {
		tester.startPage(new ItemEditPage(1, FormMode.EDIT));
		FormTester form = tester.newFormTester("edit:form");
		// The name "prohibido" is rejected with a resource text shown in a modal dialog that has
		// no OK button, and the stored item keeps its name.
		form.setValue("formFields:name", "prohibido");
		form.submit("okButton");
		tester.assertRenderedPage(ItemEditPage.class);
		tester.assertVisible("modalWindowContainer:content");
		tester.assertInvisible("modalWindowContainer:content:confirmationDialogForm:okButton");
		assertTrue(tester.getServletResponse().getDocument().contains("El nombre prohibido no está permitido"));
		assertEquals("Elemento 1", ItemService.ITEMS.get(1).getName());

		// Cancelling the dialog closes it and still leaves the item unsaved.
		tester.newFormTester("modalWindowContainer:content:confirmationDialogForm").submit("cancelButton");
		tester.assertInvisible("modalWindowContainer");
		assertEquals("Elemento 1", ItemService.ITEMS.get(1).getName());
	}

	@Test
	public void viewDisablesTheFieldsAndCancelReturns() {
		tester.startPage(new ItemEditPage(1, FormMode.VIEW));
		// In VIEW mode the fields are disabled, OK is hidden and cancel reads "Volver".
		tester.assertDisabled("edit:form:formFields:name");
		tester.assertInvisible("edit:form:okButton");
		tester.assertLabel("edit:form:cancelButton:cancelLabel", "Volver");

		tester.startPage(new ItemEditPage(1, FormMode.EDIT));
		final FormTester form = tester.newFormTester("edit:form");
		form.setValue("formFields:name", "Cambiado");
		// Cancel discards the edited name and returns to the list.
		form.submit("cancelButton");
		tester.assertRenderedPage(ItemsPage.class);
		assertEquals("Elemento 1", ItemService.ITEMS.get(1).getName());
	}

	@Test
	public void deleteAsksForConfirmationAndHonoursTheServiceRefusals() {
		tester.startPage(new ItemEditPage(2, FormMode.DELETE));
		tester.assertLabel("edit:form:okButton:okLabel", "Eliminar");
		tester.assertDisabled("edit:form:formFields:name");
		// The first OK only opens the confirmation dialog; the item is removed only after OK is
		// pressed in that dialog.
		tester.newFormTester("edit:form").submit("okButton");
		tester.assertRenderedPage(ItemEditPage.class);
		assertTrue(ItemService.ITEMS.containsKey(2));
		tester.newFormTester("modalWindowContainer:content:confirmationDialogForm").submit("okButton");
		tester.assertRenderedPage(ItemsPage.class);
		assertFalse(ItemService.ITEMS.containsKey(2));

		// With this amount the service refuses deletion up front: OK is hidden and the refusal
		// text is rendered as soon as the page opens.
		ItemService.ITEMS.get(3).setAmount(1500);
		tester.startPage(new ItemEditPage(3, FormMode.DELETE));
		tester.assertInvisible("edit:form:okButton");
		assertTrue(tester.getServletResponse().getDocument().contains("No se puede eliminar un elemento de importe 1"));

		// A "bloqueado" name is refused only after confirmation; the dialog stays open with the
		// error and the item remains.
		ItemService.ITEMS.get(4).setName("bloqueado");
		tester.startPage(new ItemEditPage(4, FormMode.DELETE));
		tester.newFormTester("edit:form").submit("okButton");
		tester.newFormTester("modalWindowContainer:content:confirmationDialogForm").submit("okButton");
		tester.assertRenderedPage(ItemEditPage.class);
		tester.assertVisible("modalWindowContainer:content");
		assertTrue(tester.getServletResponse().getDocument().contains("El elemento está bloqueado"));
		assertTrue(ItemService.ITEMS.containsKey(4));
	}

	@Test
	public void okAndNewSavesWarnsAndStartsFromThePreviousEntity() {
		tester.startPage(new ItemEditPage(null, FormMode.NEW));
		final FormTester form = tester.newFormTester("edit:form");
		form.setValue("formFields:name", "Primero");
		form.setValue("formFields:amount", "77");
		// Saves, then shows a new NEW page that keeps the previous amount but clears the name, and
		// reports success as a WARNING message.
		form.submit("okAndNewButton");
		assertEquals("Primero", ItemService.ITEMS.get(21).getName());
		final Page page = tester.getLastRenderedPage();
		assertSame(ItemEditPage.class, page.getClass());
		assertEquals("Elemento guardado correctamente.",
				tester.getMessages(FeedbackMessage.WARNING).get(0).toString());
		assertEquals("77", tester.getComponentFromLastRenderedPage("edit:form:formFields:amount").getDefaultModelObjectAsString());
		assertNull(tester.getComponentFromLastRenderedPage("edit:form:formFields:name").getDefaultModelObject());
	}

	@Test
	public void tableFiltersPagesByBookmarkableLinksHighlightsAndShowsToolbars() {
		// TablePage is a separate filtered table whose rows carry a "highlight" class. Bottom
		// toolbar 3 holds a fixed message. Toolbar 4 shows for the full list but hides once a
		// filter leaves two rows, and toolbars 1 and 5 show when the filter matches nothing.
		tester.startPage(TablePage.class);
		final String table = "filter:table";
		tester.assertLabel(table + ":bottomToolbars:3:toolbar:td:msg", "Datos de ejemplo");
		tester.assertVisible(table + ":bottomToolbars:4:toolbar");
		tester.assertInvisible(table + ":bottomToolbars:5:toolbar");
		assertTrue(tester.getServletResponse().getDocument().contains("highlight"));

		tester.assertDisabled(table + ":bottomToolbars:2:toolbar:span:navigator:prev");
		// Navigation indexes start at zero, so index 1 is the second page; since it starts at
		// "Elemento 6", pages here hold five rows.
		tester.clickLink(table + ":bottomToolbars:2:toolbar:span:navigator:navigation:1:pageLink");
		tester.assertRenderedPage(TablePage.class);
		assertEquals("Elemento 6", ((Item) ((Component) ((MarkupContainer) tester.getComponentFromLastRenderedPage(
				table + ":body:rows")).iterator().next()).getDefaultModelObject()).getName());
		tester.clickLink(table + ":bottomToolbars:2:toolbar:span:navigator:next");
		// After next moves to the third page, index 2 is the current page and its link is
		// disabled.
		tester.assertDisabled(table + ":bottomToolbars:2:toolbar:span:navigator:navigation:2:pageLink");

		FormTester form = tester.newFormTester("filter");
		// Filter paths are relative to the "filter" form, hence they carry no "filter:" prefix.
		form.setValue("table:topToolbars:1:toolbar:filters:1:filter:filter", "Elemento 2");
		form.submit();
		// Two rows match, so the filter is not exact: both "Elemento 2" and "Elemento 20" contain
		// the text.
		assertEquals(2, ((DataTable<?>) tester.getComponentFromLastRenderedPage(table)).getRowCount());
		tester.assertInvisible(table + ":bottomToolbars:4:toolbar");

		form = tester.newFormTester("filter");
		form.setValue("table:topToolbars:1:toolbar:filters:1:filter:filter", "nada");
		form.submit();
		tester.assertVisible(table + ":bottomToolbars:1:toolbar");
		tester.assertVisible(table + ":bottomToolbars:5:toolbar:td:newLink");
	}

	@Test
	public void formHeadOffersHelpPrintByAjaxAndHome() {
		final boolean[] printed = new boolean[1];
		tester.startPanel(new ITestPanelSource() {
			public Panel getTestPanel(final String panelId) {
				// onPrintClick is overridden to record whether an Ajax target was passed.
				return new FormHeadPanel(panelId, "Edición de Elemento", new FormHeadPanel.FormHeadSettings()
						.setHelp(true).setPrintButton(true).setHome(true)) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void onPrintClick(final AjaxRequestTarget target) {
						printed[0] = target != null;
					}
				};
			}
		});
		tester.assertLabel("panel:formMode", "Edición de Elemento");
		tester.assertVisible("panel:homeLink");
		// Help opens through an inline onkeypress handler that reacts to Enter.
		assertTrue(tester.getServletResponse().getDocument().contains("onkeypress=\"if (event.keyCode==13){var w = window.open("));
		// The true argument makes this an Ajax click, which is what hands onPrintClick a non-null
		// target.
		tester.clickLink("panel:printLink", true);
		assertTrue(printed[0]);
	}

	@Test
	public void feedbackLevelsAreShownApartThroughTheExtraFilter() {
		tester.startPanel(new ITestPanelSource() {
			public Panel getTestPanel(final String panelId) {
				// The extra filter drops "oculto" from every level, while each of the three panels
				// shows only its own level.
				final MessageLevelFeedbackPanels feedback = new MessageLevelFeedbackPanels(panelId, new IFeedbackMessageFilter() {
					private static final long serialVersionUID = 1L;

					public boolean accept(final FeedbackMessage message) {
						return !"oculto".equals(message.getMessage());
					}
				});
				feedback.info("dato");
				feedback.warn("aviso");
				feedback.error("fallo");
				feedback.error("oculto");
				return feedback;
			}
		});
		assertEquals(Arrays.asList("dato"), shown("info"));
		assertEquals(Arrays.asList("aviso"), shown("warn"));
		assertEquals(Arrays.asList("fallo"), shown("error"));
	}

	/**
	 * Collects the messages a level's panel would show, reached through the path built from the
	 * level prefix.
	 */
	private List<String> shown(final String level) {
		final List<String> messages = new ArrayList<String>();
		for (final FeedbackMessage message : ((FeedbackPanel) tester.getComponentFromLastRenderedPage(
				"panel:" + level + "FeedbackPanel:feedbackBorder:feedback")).getFeedbackMessagesModel().getObject()) {
			messages.add(message.getMessage().toString());
		}
		return messages;
	}
}
