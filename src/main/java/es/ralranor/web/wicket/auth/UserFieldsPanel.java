/*
 * Builds the form fields for editing one user and its list of authorities, where each authority is
 * a role that may be tied to an organization. Plain fields bind by id to the user object through a
 * compound property model. The two password inputs use their own models, and a form-level
 * validator writes the encoded password into the user only when both inputs match. The add button
 * skips normal form processing, reads the raw dropdown input and appends a new authority, while
 * each row's remove button repaints the list container over Ajax. Subclasses supply the visibility
 * flags, the institution-mode switch and the password encoder.
 */
package es.ralranor.web.wicket.auth;

import es.ralranor.auth.impl.spring.AuthorityDTO;
import es.ralranor.auth.impl.spring.UserDetailsDTO;
import es.ralranor.web.wicket.behavior.OddEvenCSSAttributeAppender;
import es.ralranor.web.wicket.entity.components.list.ListEditor;
import es.ralranor.web.wicket.entity.components.list.RemoveButton;
import es.ralranor.web.wicket.template.FormMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;
import org.apache.wicket.markup.html.form.ImageButton;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.form.validation.EqualPasswordInputValidator;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.util.lang.Classes;
import org.apache.wicket.util.lang.Objects;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.PatternValidator;
import org.springframework.security.crypto.password.PasswordEncoder;

public abstract class UserFieldsPanel extends Panel {

	/**
	 * Kept as a field so the form validator created later in the constructor can ask the list
	 * editor whether the user has any authorities.
	 */
	private ListEditor authorities;

	/**
	 * The password inputs are bound to these standalone models rather than to the user, so the
	 * stored password is replaced only through the encoder in the form validator; both start
	 * empty.
	 */
	private final IModel<String> modelPassword1 = Model.of("");
	private final IModel<String> modelPassword2 = Model.of("");

	private static final long serialVersionUID = 3345358666700948856L;

	/**
	 * Construct.
	 * 
	 * @param id
	 *            See Component
	 * @param model
	 *            the model containing the user
	 * @param form the form
	 * @param formMode modos de edicion
	 * @param authoritiesList Lista de todos los authorities disponibles
	 * @param organizationsList Lis ta de todas las organizaciones disponibles
	 * @param organizationsRenderer renderer de las organizaciones
	 */
	@SuppressWarnings("unchecked")
	public UserFieldsPanel(String id, IModel model, final Form form, final FormMode formMode, 
			final Collection authoritiesList, final Collection organizationsList, final ChoiceRenderer organizationsRenderer) {
		// Wrapping the model lets each child whose id matches a user property, such as fullname or
		// enabled, read and write that property without its own model.
		super(id, new CompoundPropertyModel(model));

		// Id
		add(new Label("idEntity"));
		
		FormComponent fc;
		// Nombre
		fc = new TextField("fullname").setRequired(true);
		fc.setLabel(new ResourceModel("fullname"));
		// The border shows this field's feedback messages beside it; every field below follows the
		// same pattern.
		add(new FormComponentFeedbackBorder("fullnameBorder").add(fc));
		add(new SimpleFormComponentLabel("fullnameLabel", fc));

		// Usuario
		fc = new TextField("username");
		// The username can be typed only when creating a user; in other modes the field is
		// disabled, so its stored value cannot change.
		fc.setEnabled(formMode.isNew());
		fc.setLabel(new ResourceModel("username"));
		// Accepts one or more ASCII letters or digits, so for example 'jdoe42' passes and 'j.doe'
		// fails.
		fc.add(new PatternValidator("[a-zA-Z0-9]+"));
		add(new FormComponentFeedbackBorder("usernameBorder").add(fc));
		add(new SimpleFormComponentLabel("usernameLabel", fc));

		// Password 1
		FormComponent password1 = (FormComponent) new PasswordTextField("password1", modelPassword1).setResetPassword(false);
		password1.setRequired(false);
		password1.setLabel(new ResourceModel("password1"));
		add(new FormComponentFeedbackBorder("password1Border").add(password1));
		add(new SimpleFormComponentLabel("password1Label", password1));
		// Both password fields are hidden when the mode is not editable, so no password can be
		// entered then.
		password1.setVisible(formMode.isEditable());

		// Password 2
		PasswordTextField password2 = new PasswordTextField("password2", modelPassword2).setResetPassword(false);
		password2.setRequired(false);
		password2.setLabel(new ResourceModel("password2"));
		add(new FormComponentFeedbackBorder("password2Border").add(password2));
		add(new SimpleFormComponentLabel("password2Label", password2));
		password2.setVisible(formMode.isEditable());
		// Replaces the standard equality check: the encoded password is written straight into the
		// user object during validation, before the models are updated.
		form.add(new EqualPasswordInputValidator(password1, (FormComponent) password2) {
			private static final long serialVersionUID = -7100955953995933717L;

			public void validate (Form form) {

				final String input1 = password1.getInput();
				final String input2 = password2.getInput();
				
				// When both inputs are empty, the user's existing password is left untouched, so
				// editing other fields does not require retyping it.
				if (!Strings.isEmpty(input1) || !Strings.isEmpty(input2)) {
					// A value in only one field, such as 'abc' and an empty second field, counts
					// as a mismatch.
					if (Objects.equal(input1, input2)) {
						final UserDetailsDTO userDetailsDTO = (UserDetailsDTO)model.getObject();
						userDetailsDTO.setPassword(getPasswordEncoder().encode(input2));
					} else {
						// The mismatch is reported against the second field, so the message
						// appears in its border.
						error((FormComponent) password2);
					}
				}
			}

			// Returns the parent's simple name so the message is looked up under the standard
			// EqualPasswordInputValidator resource key rather than a name derived from this
			// anonymous subclass.
			protected String resourceKey() {
				return Classes.simpleName(EqualPasswordInputValidator.class);
			}
		});


		// Enabled
		fc = (FormComponent)new CheckBox("enabled");
		fc.setLabel(new ResourceModel("enabled"));
		add(new FormComponentFeedbackBorder("enabledBorder").add(fc));
		add(new SimpleFormComponentLabel("enabledLabel", fc));
		fc.setVisible(isEnabledVisible());

		// AccountNonExpired
		fc = (FormComponent)new CheckBox("accountNonExpired");
		fc.setLabel(new ResourceModel("accountNonExpired"));
		add(new FormComponentFeedbackBorder("accountNonExpiredBorder").add(fc));
		add(new SimpleFormComponentLabel("accountNonExpiredLabel", fc));
		fc.setVisible(isAccountNonExpiredVisible());

		// AccountNonLocked
		fc = (FormComponent)new CheckBox("accountNonLocked");
		fc.setLabel(new ResourceModel("accountNonLocked"));
		add(new FormComponentFeedbackBorder("accountNonLockedBorder").add(fc));
		add(new SimpleFormComponentLabel("accountNonLockedLabel", fc));
		fc.setVisible(isAccountNonLockedVisible());

		// CredentialsNonExpired
		fc = (FormComponent)new CheckBox("credentialsNonExpired");
		fc.setLabel(new ResourceModel("credentialsNonExpired"));
		add(new FormComponentFeedbackBorder("credentialsNonExpiredBorder").add(fc));
		add(new SimpleFormComponentLabel("credentialsNonExpiredLabel", fc));
		fc.setVisible(isCredentialsNonExpiredVisible());

		final WebMarkupContainer authoritiesContainer = new WebMarkupContainer("authoritiesContainer");
		// A markup id is required so the remove buttons can repaint this container through an Ajax
		// target.
		authoritiesContainer.setOutputMarkupId(true);
		add(authoritiesContainer);
		authoritiesContainer.add(new Label("authorityNameHeader", new ResourceModel("authorityName")));
		authoritiesContainer.add(new Label("authorityOrganizationHeader", new ResourceModel("authorityOrganization")));

		final IModel<Collection<AuthorityDTO>> authoritiesModel = new PropertyModel(model, "authorities");
		authorities = new ListEditor("authorities", authoritiesModel) {
			private static final long serialVersionUID = -4608634250401925701L;

			// Called for each authority row; the item's model object is that row's AuthorityDTO.
			protected void onPopulateItem(final Item item) {
				item.add(new OddEvenCSSAttributeAppender(item.getIndex()));
				final AuthorityDTO authorityDTO = (AuthorityDTO)item.getDefaultModelObject();

				item.add(new Label("name", authorityDTO.getName()));

				Label organization = new Label("organization");
				String authorityOrganizationId = authorityDTO.getOrganization();
				if (authorityOrganizationId != null) {
					// caso correcto
					Object organizationName = authorityOrganizationId; // en caso de que no este en la lista y se haya borrado...
					// Finds the organization whose renderer id equals the stored id and shows its
					// display value; if none matches, the raw id is shown, so a stored 'org7'
					// missing from the list displays 'org7'.
					for (final Iterator it = organizationsList.iterator(); it.hasNext(); ) {
						final Object org1 = it.next();
						final String id = organizationsRenderer.getIdValue(org1, 0);
						if (authorityOrganizationId.equals(id)) {
							organizationName = organizationsRenderer.getDisplayValue(org1);
							break;
						}
					}
					organization.setDefaultModel(new Model((Serializable) organizationName));
				} else {
					// An authority without an organization shows no organization label.
					organization.setVisible(false);
				}
				item.add(organization);

				// Created with a null model; after a row is removed, the whole container is
				// repainted when the request came through Ajax, and nothing is repainted
				// otherwise.
				ImageButton remove = new RemoveButton("remove", null) {
					private static final long serialVersionUID = -22120698650574493L;
                      
					@Override
					protected void afterRemoveItem(AjaxRequestTarget target, Form form) {
						// Repintar el contenedor de authorities tras el borrado
						if (target != null) {
							target.addComponent(authoritiesContainer);
						}
					}	
				};
				remove.setVisible(formMode.isEditable());
				item.add(remove);
			}
		};
		authoritiesContainer.add(authorities);

		
		
		
		// newAuthority
		final Model newAuthorityModel = new Model();
		// The displayed text and the submitted id are both the role property of each available
		// authority, so the dropdown's raw input is the role name that the add button stores.
		final ChoiceRenderer cr = new ChoiceRenderer("role", "role");
		// Allowing null makes the empty choice selectable, which is how the role is left unchosen.
		final FormComponent newAuthority = fc = (FormComponent)new DropDownChoice("newAuthority", 
				newAuthorityModel, new ArrayList(authoritiesList), cr)
				.setNullValid(true); // siendo un dropdownchoice es necesario especificarlo
	    fc.setLabel(new ResourceModel("newAuthority"));
	    add(new FormComponentFeedbackBorder("newAuthorityBorder").add(fc));
	    add(new SimpleFormComponentLabel("newAuthorityLabel", fc));
	    fc.add(new AbstractValidator() {
			private static final long serialVersionUID = 7714317320714480597L;

			protected void onValidate(IValidatable validatable) {
				// A role still chosen when the form is submitted by any button other than add or
				// remove would be discarded, so that submission is stopped with an error instead;
				// the empty choice gives null and passes.
				if (!isValidSubmittingButton(form) && validatable.getValue() != null) {
					newAuthority.error("Se está editando un rol, se perderá");
				}
		}});

		// newOrganization
		final Model newOrganizationModel = new Model();
		final FormComponent newOrganization = fc = (FormComponent)new DropDownChoice("newOrganization", 
				newOrganizationModel, new ArrayList(organizationsList), organizationsRenderer)
				.setNullValid(true); // siendo un dropdownchoice es necesario especificarlo
	    fc.setLabel(new ResourceModel("newOrganization"));
	    add(new FormComponentFeedbackBorder("newOrganizationBorder").add(fc));
	    add(new SimpleFormComponentLabel("newOrganizationLabel", fc));
	    fc.add(new AbstractValidator() {
			private static final long serialVersionUID = 7714317320714480597L;

			protected void onValidate(IValidatable validatable) {
				// The same guard as for the role, applied to a pending organization choice.
				if (!isValidSubmittingButton(form) && validatable.getValue() != null) {
					newOrganization.error("Se está editando una organización, se perderá");
				}
		}});
	    
	    
		form.add(new AbstractFormValidator() {
			
			private static final long serialVersionUID = -3552231076858041815L;

			public void validate(Form<?> form) {
				
				// In institution mode a user with no authorities cannot be saved unless it is
				// being deleted; the error is attached to the organization dropdown under the
				// required key.
				if (isInstitutionModeActive()
						&& authorities.isEmpty() && formModeNotDeleted(formMode)) {
					error(newOrganization, "required");
				}
		    }
			
			private boolean formModeNotDeleted(FormMode formMode) {
				
				return !(formMode.isDelete());
			}

			// Listing the dropdown makes Wicket run this validator only when that component is
			// itself valid.
			public FormComponent<?>[] getDependentFormComponents()
		    {
		        return new FormComponent[]{
		            newOrganization
		        };
		    }
			}
		);


		Button add = new Button("add", new ResourceModel("add")) {
			private static final long serialVersionUID = -1219857668871745024L;

			public void onSubmit() {

				boolean ok = true;
				// getInput is needed because default form processing is off, so the dropdown
				// models are never updated on this click.
				String newAuthorityString = newAuthority.getInput();
				if (Strings.isEmpty(newAuthorityString)) {
					error(getString("authority.rol.required"));
					ok = false;
				}

				// The role is always required, and the organization only in institution mode; both
				// errors can appear together.
				String newOrganizationString = newOrganization.getInput();
				if (isInstitutionModeActive()
						&& Strings.isEmpty(newOrganizationString)) {
					error(getString("organization.required"));
					ok = false;
				}

				// An empty choice is stored as null so the new row hides its organization label.
				if (Strings.isEmpty(newOrganizationString)) {
					newOrganizationString = null;
				}

				if (ok) {
					final AuthorityDTO authorityDTO = new AuthorityDTO();
					authorityDTO.setName(newAuthorityString);
					authorityDTO.setOrganization(newOrganizationString);
					authorities.addItem(authorityDTO);
					// Clearing the input makes both dropdowns render empty again after a
					// successful add.
					newAuthority.clearInput();
					newOrganization.clearInput();
				}
			}
		};
		// With default processing skipped, the other fields are neither validated nor written to
		// the user, so a half-filled form does not block adding an authority.
		add.setDefaultFormProcessing(false);
		add.setVisible(formMode.isEditable());
		add(add);
	}

	protected abstract boolean isEnabledVisible();

	protected abstract boolean isAccountNonExpiredVisible();

	protected abstract boolean isAccountNonLockedVisible();

	protected abstract boolean isCredentialsNonExpiredVisible();

	/**
	 * When true, an organization is required both to add an authority and to save a user that has
	 * no authorities.
	 */
	protected abstract boolean isInstitutionModeActive();

	/**
	 * Encodes a new password once both password inputs match.
	 */
	protected abstract PasswordEncoder getPasswordEncoder();
	
	// Indica si el envio se ha hecho con los botones "add" o "remove"
	private boolean isValidSubmittingButton(Form form) {
		boolean opResult = false;
		// Only a Button whose id is add or remove counts; RemoveButton is an ImageButton, which
		// Wicket derives from Button, so row removals qualify, and any other submitter, or none,
		// yields false.
		final IFormSubmittingComponent submittingButton = form
		.findSubmittingButton();
		if (submittingButton instanceof Button) {
			Button button = (Button) submittingButton;
			String id = button.getId();
			if ("add".equals(id)) {
				opResult = true;
			} else if ("remove".equals(id)) {
				opResult = true;
			}
		}
		return opResult;
	}
}
