/*
 * Items list page whose table panel gets its columns, service, edit page and per-operation roles
 * from the overrides below; the page constructor hands the panel the user stored in the session.
 */
package es.ralranor.example;

import es.ralranor.auth.User;
import es.ralranor.auth.utils.CRUD;
import es.ralranor.auth.utils.CRUDRoles;
import es.ralranor.service.IEntityService;
import es.ralranor.web.wicket.entity.components.table.EntityTablePanel;
import es.ralranor.web.wicket.template.BaseWebPage;
import es.ralranor.web.wicket.template.FormMode;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Page;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.model.Model;

/**
 * Listado de elementos: todos pueden consultar y exportar, el administrador además crear, editar
 * y borrar.
 */
public class ItemsPage extends BaseWebPage {

	public ItemsPage() {
		super("Elementos");
		add(new ItemTablePanel("items", getBaseSession().getUser()));
	}

	/** Tabla de elementos */
	public static class ItemTablePanel extends EntityTablePanel<Item> {
		private static final long serialVersionUID = 1L;

		public ItemTablePanel(final String id, final User user) {
			super(id, user);
		}

		/**
		 * Takes the allowed operations directly as CRUD flags instead of deriving them from a
		 * user.
		 */
		public ItemTablePanel(final String id, final int crudAllowed) {
			super(id, crudAllowed);
		}

		@Override
		protected List<IColumn<Item>> getColumnsList() {
			// Only name and amount pass a sort property, so those are the sortable columns; date
			// and active are shown without sorting.
			return Arrays.<IColumn<Item>>asList(new PropertyColumn<Item>(Model.of("Nombre"), "name", "name"),
					new PropertyColumn<Item>(Model.of("Importe"), "amount", "amount"),
					new PropertyColumn<Item>(Model.of("Fecha"), "date"),
					new PropertyColumn<Item>(Model.of("Activo"), "active"));
		}

		@Override
		public IEntityService<Item> getEntityService() {
			return new ItemService();
		}

		public Page newEditPage(final Integer idEntity, final FormMode formMode) {
			return new ItemEditPage(idEntity, formMode);
		}

		public String getPluralHumanEntityName() {
			return "Elementos";
		}

		public int getCRUDFunctionsImplemented() {
			// Declares every operation as implemented; which of them a user may use comes from the
			// roles below.
			return CRUD.ALL;
		}

		public CRUDRoles getRolesNeededforCRUD() {
			// Flags are OR-ed together: READ and EXPORT need ADMIN or USER, while CREATE, UPDATE
			// and DELETE need ADMIN.
			return new CRUDRoles().set(CRUD.READ | CRUD.EXPORT, ExampleApplication.ADMIN, ExampleApplication.USER)
					.set(CRUD.CREATE | CRUD.UPDATE | CRUD.DELETE, ExampleApplication.ADMIN);
		}
	}
}
