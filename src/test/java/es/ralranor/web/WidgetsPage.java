/*
 * Builds a page that puts modal dialogs, modal selection links, form widgets, a breadcrumb bar, an
 * expand-once link and a lazy-loading panel side by side. The form widgets and selection links
 * read and write the page's own public fields through PropertyModels, so a test can inspect the
 * values after a request. Component callbacks append short texts to events, the page's record of
 * what was clicked, confirmed, chosen or submitted.
 */
package es.ralranor.web;

import es.ralranor.example.Item;
import es.ralranor.example.ItemService;
import es.ralranor.web.wicket.components.DateTextField;
import es.ralranor.web.wicket.components.EntityCheckBoxMultipleChoice;
import es.ralranor.web.wicket.components.EntityDropDownChoice;
import es.ralranor.web.wicket.components.EntityIdDropDownChoice;
import es.ralranor.web.wicket.components.ExpandOnceLink;
import es.ralranor.web.wicket.components.PeriodYearDropDown;
import es.ralranor.web.wicket.components.TextArea;
import es.ralranor.web.wicket.components.breadcrumb.AjaxBreadCrumbBar;
import es.ralranor.web.wicket.components.dropdownchoice.IndicatingDropDownChoice;
import es.ralranor.web.wicket.components.form.AtLeastOneNotEmptyFormValidator;
import es.ralranor.web.wicket.components.form.IndpendentInternalForm;
import es.ralranor.web.wicket.components.modal.ConfirmationDialogPanel;
import es.ralranor.web.wicket.components.modal.ModalBrowseLink;
import es.ralranor.web.wicket.components.modal.ModalSelectContentPanel;
import es.ralranor.web.wicket.components.modal.TitledModalPanel;
import es.ralranor.web.wicket.components.panel.AjaxFallbackLazyLoadPanel;
import es.ralranor.web.wicket.template.AbstractBasePage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.extensions.breadcrumb.panel.BreadCrumbPanel;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

/**
 * Página con los diálogos, ventanas de selección, componentes de formulario y de navegación.
 */
public class WidgetsPage extends AbstractBasePage {

	/** Lo que hicieron los componentes */
	public final List<String> events = new ArrayList<String>();

	/**
	 * Written by all three browse links through their PropertyModel.
	 */
	public String selected;
	public Item item;
	public Integer itemId;
	/**
	 * Starts empty; the check box choice writes the chosen items here.
	 */
	public Collection<Item> items = new ArrayList<Item>();
	public Integer year;
	public String color;
	public Date date;
	public String text;
	public String inner;
	public String outer;

	/** Elige un color de la lista */
	public static class ColorPanel extends ModalSelectContentPanel<String> {
		private static final long serialVersionUID = 1L;

		public ColorPanel(final String id, final IModel<String> model, final boolean useAjax) {
			super(id, model, useAjax);
			// The drop-down shares the result model, so picking a color writes the result
			// directly.
			getSelectPanelContainer().add(new DropDownChoice<String>("color", model, Arrays.asList("rojo", "verde")));
		}

		/**
		 * Records the value held when the window closes, for example cerrada rojo.
		 */
		@Override
		protected void onCloseWindow(final AjaxRequestTarget target) {
			((WidgetsPage) getPage()).events.add("cerrada " + getDefaultModelObject());
		}
	}

	/** Miga de pan con su nombre como título */
	static class CrumbPanel extends BreadCrumbPanel {
		private static final long serialVersionUID = 1L;

		CrumbPanel(final String id, final AjaxBreadCrumbBar bar) {
			super(id, bar);
		}

		public String getTitle() {
			// The component id doubles as the crumb title, so the bar shows inicio and detalle.
			return getId();
		}
	}

	private ModalBrowseLink<String> browseLink(final String id, final ModalBrowseLink.ModalBrowseLinkSettings settings) {
		return new ModalBrowseLink<String>(id, new PropertyModel<String>(this, "selected"), settings) {
			private static final long serialVersionUID = 1L;

			@Override
			protected ModalSelectContentPanel<String> getContentPanel(final String id, final IModel<String> resultModel) {
				// The content panel is told to use Ajax exactly when the link settings allow it.
				return new ColorPanel(id, resultModel, settings.isUseAjaxWhenPossible());
			}
		};
	}

	private ConfirmationDialogPanel dialog(final String name, final boolean chain) {
		return new ConfirmationDialogPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onConfirm(final AjaxRequestTarget target) {
				events.add(name + " ok");
				// Only the first dialog chains; the second is built with chain false, so
				// confirming it only records segundo ok.
				if (chain) {
					dialog("segundo", false).show(target, "Segundo", "Otro diálogo", get("confirm"), Action.CLOSE);
				}
			}

			@Override
			protected void onCancel(final AjaxRequestTarget target) {
				// Cancel records the name with cancelado and opens nothing.
				events.add(name + " cancelado");
			}
		};
	}

	/**
	 * Suppresses serialVersionUID warnings for the many anonymous components below.
	 */
	@SuppressWarnings("serial")
	public WidgetsPage() {
		super("Componentes");
		add(new AjaxFallbackLink<Void>("confirm") {
			@Override
			public void onClick(final AjaxRequestTarget target) {
				// Opens the chained dialog, so confirming it leads to a second one.
				dialog("primero", true).show(target, "Confirmar", "¿Seguro?", this);
			}
		});
		add(browseLink("browse", new ModalBrowseLink.ModalBrowseLinkSettings(true, 300, 200)));
		final ModalBrowseLink.ModalBrowseLinkSettings fixed = new ModalBrowseLink.ModalBrowseLinkSettings(true);
		// Same Ajax settings as browse, but the window cannot be moved or resized.
		fixed.setAllowMoveAndResize(false);
		add(browseLink("browseFixed", fixed));
		add(browseLink("browsePlain", new ModalBrowseLink.ModalBrowseLinkSettings(false)));
		add(new TitledModalPanel<String>("titled", Model.of("Colores")) {
			@Override
			public String getHeadTitle(final IModel<String> model) {
				// The model object, Colores, becomes the head title; the content is an empty
				// panel.
				return model.getObject();
			}

			@Override
			public Panel getContentPanel(final String id, final IModel<String> model) {
				return new EmptyPanel(id);
			}
		});

		final Form<Void> form = new Form<Void>("form");
		add(form);
		form.add(new EntityDropDownChoice<Item>("item", new PropertyModel<Item>(this, "item")) {
			@Override
			protected List<Item> getChoicesList() {
				return new ArrayList<Item>(ItemService.ITEMS.values());
			}

			@Override
			protected IChoiceRenderer<Item> newChoiceRenderer() {
				// Shows each item's name and uses its idEntity as the option value.
				return new ChoiceRenderer<Item>("name", "idEntity");
			}

			@Override
			protected void onUpdate(final AjaxRequestTarget target) {
				// Reads the page field, which the PropertyModel has already updated with the new
				// choice.
				events.add("elegido " + item.getName());
			}
		});
		form.add(new EntityIdDropDownChoice<Item>("itemId", new PropertyModel<Integer>(this, "itemId")) {
			@Override
			protected List<Item> getEntitiesList() {
				return new ArrayList<Item>(ItemService.ITEMS.values());
			}

			@Override
			protected Item getEntity(final Integer idEntity) {
				// Only the id is kept in itemId; getEntity turns an id back into an item through a
				// new ItemService.
				return new ItemService().getEntity(idEntity);
			}
		});
		form.add(new EntityCheckBoxMultipleChoice<Item>("items", new PropertyModel<Collection<Item>>(this, "items")) {
			@Override
			protected List<Item> getChoicesList() {
				return new ArrayList<Item>(ItemService.ITEMS.values());
			}

			@Override
			protected ChoiceRenderer<Item> newChoiceRenderer() {
				return new ChoiceRenderer<Item>("name", "idEntity");
			}
		});
		// The model is set after construction, binding the chosen year to the year field.
		form.add(new PeriodYearDropDown("year", 3).setDefaultModel(new PropertyModel<Integer>(this, "year")));
		form.add(new IndicatingDropDownChoice<String>("color", Arrays.asList("rojo", "verde"))
				.setDefaultModel(new PropertyModel<String>(this, "color")));
		form.add(new DateTextField("date", new PropertyModel<Date>(this, "date")));
		form.add(new TextArea<String>("text", new PropertyModel<String>(this, "text")));
		form.add(new TextField<String>("outer", new PropertyModel<String>(this, "outer")));
		form.add(new Button("save"));

		final IndpendentInternalForm internal = new IndpendentInternalForm("internal") {
			@Override
			protected void onIndependentInternalSubmit() {
				// Records the inner value when the nested form is submitted on its own.
				events.add("interno " + inner);
			}
		};
		form.add(internal);
		final TextField<String> innerField = new TextField<String>("inner", new PropertyModel<String>(this, "inner"));
		internal.add(innerField);
		internal.add(new Button("search"));
		// The validator is attached to the nested form and covers only innerField.
		internal.add(new AtLeastOneNotEmptyFormValidator(new FormComponent<?>[] { innerField }));

		final AjaxBreadCrumbBar bar = new AjaxBreadCrumbBar("crumbs", this);
		add(bar);
		bar.setActive(new CrumbPanel("inicio", bar));
		// detalle is activated after inicio, so it is the last crumb.
		bar.setActive(new CrumbPanel("detalle", bar));

		final Label secret = new Label("secret", "Contenido oculto");
		add(secret);
		// The link is given the secret label it expands.
		add(new ExpandOnceLink("expand", secret));
		add(new AjaxFallbackLazyLoadPanel("lazy", "perezoso") {
			@Override
			protected Component getLazyLoadComponent(final String id, final Object... params) {
				// Receives the constructor argument perezoso as params[0] and shows it in a label.
				return new Label(id, (String) params[0]);
			}
		});
	}
}
