/*
 * User edit page that configures the shared UserEditPanel: roles and organizations come from
 * UserService's static lists, passwords are hashed with BCrypt, and the institution switch comes
 * from a static flag.
 */
package es.ralranor.example;

import es.ralranor.auth.impl.spring.UserDetailsDTO;
import es.ralranor.service.IEntityService;
import es.ralranor.web.wicket.auth.UserEditPanel;
import es.ralranor.web.wicket.template.BaseWebPage;
import es.ralranor.web.wicket.template.FormMode;

import java.util.Collection;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Edición de un usuario; en modo institución cada rol exige organización.
 */
public class UserEditPage extends BaseWebPage {

	/**
	 * Static and mutable, so the setting applies to every page instance in the JVM until changed;
	 * it starts false.
	 */
	public static boolean institutionMode;

	public UserEditPage(final Integer idEntity, final FormMode formMode) {
		super("Usuario");
		add(new UserEditPanel("edit", idEntity, formMode) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Collection<?> getAuthorities() {
				return UserService.ROLES;
			}

			@Override
			protected Collection<String> getOrganizations() {
				return UserService.ORGANIZATIONS;
			}

			@Override
			protected ChoiceRenderer<String> getOrganizationsRender() {
				return UserService.ORGANIZATIONS_RENDER;
			}

			@Override
			protected boolean isEnabledVisible() {
				return true;
			}

			@Override
			protected boolean isAccountNonExpiredVisible() {
				return true;
			}

			@Override
			protected boolean isAccountNonLockedVisible() {
				return true;
			}

			@Override
			protected boolean isCredentialsNonExpiredVisible() {
				// Of the account flags, only credentials expiry is hidden.
				return false;
			}

			@Override
			protected boolean isInstitutionModeActive() {
				return institutionMode;
			}

			@Override
			protected PasswordEncoder getPasswordEncoder() {
				// Has to match the encoder UserService.authenticate uses, otherwise a password
				// saved here would never match at login.
				return new BCryptPasswordEncoder();
			}

			public IEntityService<UserDetailsDTO> getEntityService() {
				return new UserService();
			}

			public Page newTablePage() {
				// AdminPage serves as the list page for users.
				return new AdminPage();
			}
		});
	}
}
