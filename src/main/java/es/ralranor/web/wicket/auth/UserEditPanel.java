/*
 * Edit panel for user entities that leaves its data sources and field rules to subclasses. It
 * builds the fields panel from the authorities, organizations and organization renderer given by
 * the abstract getters, and wires each of that panel's visibility, password-encoding and
 * institution-mode hooks back to the matching abstract method here, so one concrete subclass
 * configures both panels.
 */
package es.ralranor.web.wicket.auth;

import es.ralranor.web.wicket.entity.components.edit.BaseEntityEditPanel;
import es.ralranor.web.wicket.template.FormMode;

import java.util.Collection;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.springframework.security.crypto.password.PasswordEncoder;

public abstract class UserEditPanel extends BaseEntityEditPanel {
	private static final long serialVersionUID = -5816348553575604098L;

	public UserEditPanel(final String id, final Integer idEntity, final FormMode formMode) {
		super(id, idEntity, formMode);
	}

	@Override
	public String getHumanEntityName() {
		// Label for this entity kind, in Spanish.
		return "Usuario";
	}
	
	@Override
	public Panel newFieldsPanel(final String id, final IModel model) {
		// The collections and renderer are requested once, when the fields panel is built; the
		// overridden hooks instead call back into this panel each time the fields panel asks.
		return new UserFieldsPanel(id, model, getForm(), getFormMode(), getAuthorities(), getOrganizations(), getOrganizationsRender()) {
			private static final long serialVersionUID = 445316459641105236L;

			@Override
			protected boolean isEnabledVisible() {
				return UserEditPanel.this.isEnabledVisible();
			}

			@Override
			protected boolean isAccountNonExpiredVisible() {
				return UserEditPanel.this.isAccountNonExpiredVisible();
			}

			@Override
			protected boolean isAccountNonLockedVisible() {
				return UserEditPanel.this.isAccountNonLockedVisible();
			}

			@Override
			protected boolean isCredentialsNonExpiredVisible() {
				return UserEditPanel.this.isCredentialsNonExpiredVisible();
			}

			@Override
			protected PasswordEncoder getPasswordEncoder() {
				return UserEditPanel.this.getPasswordEncoder();
			}

			@Override
			protected boolean isInstitutionModeActive() {
				return UserEditPanel.this.isInstitutionModeActive();
			}			
			
		};
	}

	@Override
	public Page newEditHelpPage() {
		// No help page is offered for user editing.
		return null;
	}

	/** Return all available authorities values for the current user */
	protected abstract Collection getAuthorities();

	/** Return all organizations to automatically select an organization */
	protected abstract Collection getOrganizations();

	/** Returns a component for customize organization items render */
	protected abstract ChoiceRenderer getOrganizationsRender();

	/**
	 * Each of these visibility flags is forwarded to the fields panel's method of the same name.
	 */
	protected abstract boolean isEnabledVisible();

	protected abstract boolean isAccountNonExpiredVisible();

	protected abstract boolean isAccountNonLockedVisible();

	protected abstract boolean isCredentialsNonExpiredVisible();

	protected abstract boolean isInstitutionModeActive();

	/** Return the password encoder that will be used to encode new users' passwords */
	protected abstract PasswordEncoder getPasswordEncoder();
	
}
