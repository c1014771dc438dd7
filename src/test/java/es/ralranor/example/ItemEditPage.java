/*
 * Page for one item that plugs the item-specific pieces into the generic BaseEntityEditPanel: the
 * fields panel, the service, the list page and the step taken after OK-and-new.
 */
package es.ralranor.example;

import es.ralranor.service.IEntityService;
import es.ralranor.web.wicket.components.DateTextField;
import es.ralranor.web.wicket.entity.components.edit.BaseEntityEditPanel;
import es.ralranor.web.wicket.template.BaseWebPage;
import es.ralranor.web.wicket.template.FormMode;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;

/**
 * Creación, edición, consulta y borrado de un elemento.
 */
public class ItemEditPage extends BaseWebPage {

	/** Campos de un elemento */
	public static class ItemFieldsPanel extends Panel {
		private static final long serialVersionUID = 1L;

		public ItemFieldsPanel(final String id, final IModel<Item> model) {
			// The CompoundPropertyModel lets each child bind to the Item property named by its
			// wicket id, e.g. "amount" reads getAmount and writes setAmount.
			super(id, new CompoundPropertyModel<Item>(model));
			add(new TextField<String>("name").setRequired(true));
			add(new TextField<Integer>("amount"));
			add(new DateTextField("date", null));
			add(new CheckBox("active"));
		}
	}

	public ItemEditPage(final Integer idEntity, final FormMode formMode) {
		this(idEntity, formMode, new BaseEntityEditPanel.Settings().hasOkAnNewButton(true));
	}

	public ItemEditPage(final Integer idEntity, final FormMode formMode, final BaseEntityEditPanel.Settings settings) {
		super("Elemento");
		add(new BaseEntityEditPanel<Item>("edit", idEntity, formMode, settings) {
			private static final long serialVersionUID = 1L;

			public Panel newFieldsPanel(final String wicketId, final IModel<Item> model) {
				return new ItemFieldsPanel(wicketId, model);
			}

			public String getHumanEntityName() {
				return "Elemento";
			}

			public Page newTablePage() {
				return new ItemsPage();
			}

			public Page newEditHelpPage() {
				return null;
			}

			public IEntityService<Item> getEntityService() {
				// A new instance per call is enough, because every ItemService works on the same
				// static ITEMS map.
				return new ItemService();
			}

			@Override
			protected void onNavigateAfterOKAndNewClick(final Item previousSavedEntityDTO) {
				// Opens a fresh NEW-mode page carrying the id just saved;
				// ItemService.initNewEntityFrom copies amount, date and active from the item with
				// that id and leaves the name empty.
				setResponsePage(new ItemEditPage(null, FormMode.NEW,
						new Settings().hasOkAnNewButton(true).setIdPreviousSavedEntity(previousSavedEntityDTO.getIdEntity())));
			}
		});
	}
}
