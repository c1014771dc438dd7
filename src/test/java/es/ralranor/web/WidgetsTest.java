/*
 * Tests for the widgets page, driven through WicketTester. Before each test, the item service is
 * reset to three items, a fresh application is built and the page is rendered. Each test then
 * clicks links, fires Ajax events and submits forms. It checks the rendered markup and the public
 * fields of that first page instance, such as `events`, `selected` and the form models. After each
 * test the tester is destroyed, so no session or page state carries into the next test.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.ralranor.example.ExampleApplication;
import es.ralranor.example.ItemService;
import es.ralranor.web.wicket.BaseSession;
import es.ralranor.web.wicket.components.modal.ConfirmationDialogPanel;
import es.ralranor.web.wicket.components.modal.FakeModalWindow;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.extensions.ajax.markup.html.AjaxLazyLoadPanel;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WidgetsTest {

	/**
	 * Path prefix of the confirmation form inside the modal window; append a button id to it to
	 * address OK or cancel.
	 */
	private static final String DIALOG = "modalWindowContainer:content:confirmationDialogForm:";

	private WicketTester tester;

	private WidgetsPage page;

	@Before
	public void start() {
		// The item service is reset before the application is built, so the item choices always
		// start from the same three entries.
		ItemService.reset(3);
		tester = new WicketTester(new ExampleApplication());
		// Assertions read fields of this instance. A later `startPage` renders a new instance that
		// this field does not follow.
		page = (WidgetsPage) tester.startPage(WidgetsPage.class);
	}

	@After
	public void destroy() {
		tester.destroy();
	}

	@Test
	public void confirmationDialogCallsBackAndCloses() {
		// Passing true takes the Ajax path, which opens the first of two chained confirmations.
		tester.clickLink("confirm", true);
		tester.assertVisible("modalWindowContainer:content");
		tester.assertVisible(DIALOG + "okButton");
		tester.executeAjaxEvent(DIALOG + "okButton", "onclick");
		final String document = tester.getServletResponse().getDocument();
		// The document can hold earlier output. Cutting from the last `<ajax-response>` keeps only
		// the reply to the OK click, which must show the second message in a window that stays
		// visible.
		final String answer = document.substring(document.lastIndexOf("<ajax-response>"));
		assertTrue(answer, answer.contains("Otro di") && !answer.contains("Seguro"));
		assertTrue(answer.contains("visibility: visible"));
		// The second dialog hides its OK button, so cancel is the only answer left to it.
		tester.assertInvisible(DIALOG + "okButton");
		tester.executeAjaxEvent(DIALOG + "cancelButton", "onclick");
		// Both answers are recorded in the order they were given.
		assertEquals(Arrays.asList("primero ok", "segundo cancelado"), page.events);
		tester.assertInvisible("modalWindowContainer");

		// Passing false takes the non-Ajax path, where cancel works as a plain form submit.
		tester.clickLink("confirm", false);
		tester.newFormTester("modalWindowContainer:content:confirmationDialogForm").submit("cancelButton");
		// Index 2, because `events` keeps growing on the same page for the whole test.
		assertEquals("primero cancelado", page.events.get(2));
		tester.assertInvisible("modalWindowContainer");

		try {
			// Showing a panel that is not attached to a page must throw, with a message that ends
			// with the id of the content component.
			new ConfirmationDialogPanel().show(null, "T", "M", new Label("huerfano"));
			fail();
		} catch (WicketRuntimeException expected) {
			assertTrue(expected.getMessage().endsWith("huerfano"));
		}
	}

	@Test
	public void selectionWindowsSetTheResultAndClose() {
		tester.clickLink("browse:browseLink", true);
		final ModalWindow window = (ModalWindow) tester.getComponentFromLastRenderedPage("modalWindowContainer");
		assertEquals(300, window.getInitialWidth());
		assertEquals("modalWindowContainer", window.getCookieName());
		FormTester form = tester.newFormTester("modalWindowContainer:content:form");
		// Choice index 1 is expected to yield "verde".
		form.select("content:color", 1);
		form.submit("selectButtonsContainer:selectButton");
		assertEquals("verde", page.selected);
		tester.assertInvisible("modalWindowContainer");

		// This variant uses `FakeModalWindow`. An Ajax cancel closes it without changing
		// `selected`.
		tester.clickLink("browseFixed:browseLink", true);
		tester.assertComponent("modalWindowContainer", FakeModalWindow.class);
		tester.newFormTester("modalWindowContainer:content:form").select("content:color", 0);
		tester.executeAjaxEvent("modalWindowContainer:content:form:selectButtonsContainer:cancelButton", "onclick");
		tester.assertInvisible("modalWindowContainer");

		// `selected` is cleared before the plain variant. The expected events show each close
		// reporting the selection at that moment: "verde" twice, then null after cancel and after
		// selecting with nothing chosen.
		page.selected = null;
		tester.clickLink("browsePlain:browseLink", false);
		tester.assertVisible("modalWindowContainer:content");
		form = tester.newFormTester("modalWindowContainer:content:form");
		form.select("content:color", 0);
		form.submit("selectButtonsContainer:cancelButton");
		tester.assertInvisible("modalWindowContainer");
		tester.clickLink("browsePlain:browseLink", false);
		tester.newFormTester("modalWindowContainer:content:form").submit("selectButtonsContainer:selectButton");
		assertEquals(Arrays.asList("cerrada verde", "cerrada verde", "cerrada null", "cerrada null"), page.events);
		tester.assertLabel("titled:content:title", "Colores");
	}

	@Test
	public void choicesAndInputsFillTheirModels() {
		final String html = tester.getServletResponse().getDocument();
		assertTrue(html, html.contains("<option value=\"2\">Elemento 2</option>"));
		assertTrue(html.contains("tiny_mce") && html.contains("custom.css"));
		// Year choices are built from the current year (this year and the two before it), so the
		// test holds in any year.
		final int year = new GregorianCalendar().get(Calendar.YEAR);
		assertTrue(html.contains(">" + year + "</option>"));
		assertEquals(Arrays.asList(year, year - 1, year - 2),
				((DropDownChoice<?>) tester.getComponentFromLastRenderedPage("form:year")).getChoices());

		tester.newFormTester("form").select("item", 2);
		// The onchange event records the choice at index 2 as "Elemento 3".
		tester.executeAjaxEvent("form:item", "onchange");
		assertEquals(Arrays.asList("elegido Elemento 3"), page.events);

		// A new FormTester is created after the Ajax event so the submit starts from freshly
		// rendered fields.
		final FormTester form = tester.newFormTester("form");
		form.select("itemId", 1);
		form.selectMultiple("items", new int[] { 0, 2 });
		form.select("year", 1);
		form.select("color", 1);
		form.setValue("date", "15/03/2024");
		form.setValue("text", "<p>hola</p>");
		form.setValue("outer", "fuera");
		form.submit("save");
		// The response to a full submit must not contain a `tinyMCE.remove(` call.
		assertFalse(tester.getServletResponse().getDocument().contains("tinyMCE.remove("));
		// Choice index 1 is expected to map to the value 2.
		assertEquals(Integer.valueOf(2), page.itemId);
		assertEquals(2, page.items.size());
		assertEquals(Integer.valueOf(year - 1), page.year);
		assertEquals("verde", page.color);
		// Calendar months are zero-based, so month 2 is March, matching the dd/MM/yyyy input.
		assertEquals(new GregorianCalendar(2024, 2, 15).getTime(), page.date);
		assertEquals("<p>hola</p>", page.text);
		assertEquals("fuera", page.outer);
		// The full submit adds no event; the only entry is the earlier onchange.
		assertEquals(1, page.events.size());
	}

	@Test
	public void innerFormIsProcessedOnlyByItsOwnButton() {
		FormTester form = tester.newFormTester("form");
		form.setValue("outer", "fuera");
		// The inner button processes only the inner form. Its empty field raises the feedback
		// error, and the outer value stays null.
		form.submit("internal:search");
		assertEquals(Arrays.asList("El formulario actual debe contener al menos un valor asignado."),
				Arrays.asList(tester.getMessages(FeedbackMessage.ERROR).get(0).toString()));
		assertNull(page.outer);

		form = tester.newFormTester("form");
		form.setValue("internal:inner", "buscar");
		form.submit("internal:search");
		assertEquals(Arrays.asList("interno buscar"), page.events);

		// A default submit of the outer form does not run the inner search again.
		tester.newFormTester("form").submit();
		assertEquals(Arrays.asList("interno buscar"), page.events);
	}

	@Test
	public void navigationComponentsSwitchShowAndLoad() {
		// Crumb 1 is "detalle"; clicking crumb 0 makes "inicio" the active one.
		tester.assertLabel("crumbs:crumbs:1:crumb:link:label", "detalle");
		tester.clickLink("crumbs:crumbs:0:crumb:link", true);
		assertEquals("inicio", ((org.apache.wicket.extensions.breadcrumb.IBreadCrumbModel) page.get("crumbs")).getActive().getTitle());

		tester.assertInvisible("secret");
		// The expand link shows the hidden part and hides itself.
		tester.clickLink("expand");
		tester.assertVisible("secret");
		tester.assertInvisible("expand");

		// Without JavaScript the lazy content renders directly. Once JavaScript is enabled, a
		// restarted page uses `AjaxLazyLoadPanel`, whose Ajax behaviors are run by hand to load
		// the content.
		tester.assertLabel("lazy:lazyComponent", "perezoso");
		((BaseSession) tester.getWicketSession()).setJavaScriptEnabled(true);
		tester.startPage(WidgetsPage.class);
		tester.assertComponent("lazy:lazyComponent", AjaxLazyLoadPanel.class);
		for (final IBehavior behavior : tester.getComponentFromLastRenderedPage("lazy:lazyComponent").getBehaviors()) {
			if (behavior instanceof AbstractDefaultAjaxBehavior) {
				tester.executeBehavior((AbstractDefaultAjaxBehavior) behavior);
			}
		}
		assertTrue(tester.getServletResponse().getDocument().contains("perezoso"));
		// The loaded content must not contain an error.
		assertFalse(tester.getServletResponse().getDocument().contains("Error"));
	}
}
