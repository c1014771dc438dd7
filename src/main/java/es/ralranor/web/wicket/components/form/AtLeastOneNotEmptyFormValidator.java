/*
 * Form-level check that fails the form unless at least one component in a fixed group has
 * non-empty input. Because it extends IndependentInternalFormValidator, it only runs when its own
 * form is the one being submitted.
 */
package es.ralranor.web.wicket.components.form;

import es.ralranor.utils.Strings;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;

/**
 * Form validator to ensure than at least one form component of the group is not
 * empty. Form must be {@link IndpendentInternalForm}
 * 
 * 
 */
public class AtLeastOneNotEmptyFormValidator extends
		IndependentInternalFormValidator {
	private static final long serialVersionUID = 1L;

	private final FormComponent<?>[] components;

	private final String feedBackErrorMessage;

	public AtLeastOneNotEmptyFormValidator(FormComponent<?>[] components) {
		this(components, null);
	}

	public AtLeastOneNotEmptyFormValidator(FormComponent<?>[] components,
			String feedBackErrorMessage) {
		this.components = components;
		this.feedBackErrorMessage = feedBackErrorMessage;
	}

	public FormComponent<?>[] getDependentFormComponents() {
		return components;
	}

	@Override
	protected void validateInternalForm(final Form form) {
		// Components are scanned in array order and the scan stops at the first filled one. An
		// empty array leaves the flag false, so the form always gets an error.
		boolean isAnyComponentCompleted = false;

		FormComponent<?>[] formComponentArray = getDependentFormComponents();
		for (int i = 0; i < formComponentArray.length; i++) {
			if (!Strings.isEmpty(formComponentArray[i].getValue())) {
				isAnyComponentCompleted = true;
				break;
			}
		}

		// A null or blank custom message falls back to the fixed default text.
		if (!isAnyComponentCompleted && !Strings.isEmpty(feedBackErrorMessage)) {
			form.error(feedBackErrorMessage);
		} else if (!isAnyComponentCompleted) {
			form.error("El formulario actual debe contener al menos un valor asignado.");
		}
	}
}
