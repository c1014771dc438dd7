/*
 * Example page that embeds a user table. The table takes organizations, the user service and edit
 * pages from the example classes, with settings built from the session's user.
 */
package es.ralranor.example;

import es.ralranor.auth.utils.CRUD;
import es.ralranor.auth.utils.CRUDRoles;
import es.ralranor.auth.impl.spring.UserDetailsDTO;
import es.ralranor.service.IEntityService;
import es.ralranor.web.wicket.auth.UserTablePanel;
import es.ralranor.web.wicket.entity.components.table.EntityTablePanel;
import es.ralranor.web.wicket.template.BaseWebPage;
import es.ralranor.web.wicket.template.FormMode;

import java.util.Collection;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.form.ChoiceRenderer;

/**
 * Administración de usuarios: solo el administrador crea, edita y borra.
 */
public class AdminPage extends BaseWebPage {

	public AdminPage() {
		super("Administración");
		add(new UserTablePanel("users", new EntityTablePanel.EntityTablePanelSettings(getBaseSession().getUser())) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Collection<String> getOrganizations() {
				return UserService.ORGANIZATIONS;
			}

			@Override
			protected ChoiceRenderer<String> getOrganizationsRender() {
				return UserService.ORGANIZATIONS_RENDER;
			}

			@Override
			public IEntityService<UserDetailsDTO> getEntityService() {
				// A new UserService is created on every call.
				return new UserService();
			}

			public Page newEditPage(final Integer idEntity, final FormMode formMode) {
				return new UserEditPage(idEntity, formMode);
			}

			public CRUDRoles getRolesNeededforCRUD() {
				// READ and EXPORT go to ADMIN or USER, and CREATE, UPDATE and DELETE go to ADMIN
				// alone. The two calls touch disjoint bits, so neither overwrites the other. For a
				// USER-only user, buildCRUDAllowed gives READ | EXPORT.
				return new CRUDRoles().set(CRUD.READ | CRUD.EXPORT, ExampleApplication.ADMIN, ExampleApplication.USER)
						.set(CRUD.CREATE | CRUD.UPDATE | CRUD.DELETE, ExampleApplication.ADMIN);
			}
		});
	}
}
