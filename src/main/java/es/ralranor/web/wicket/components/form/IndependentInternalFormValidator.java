package es.ralranor.web.wicket.components.form;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;
import org.apache.wicket.markup.html.form.validation.IFormValidator;

/**
 * Associate a {@link IFormValidator} to an {@link IndpendentInternalForm}.<br/>
 * <br/>
 * This form validator is triggered when internal form if submitted.
 * 
 */
public abstract class IndependentInternalFormValidator implements IFormValidator {
	private static final long serialVersionUID = 1L;

	@Override
	public void validate(final Form form) {
		IFormSubmittingComponent submitter = form.getRootForm()
				.findSubmittingButton();
		if (submitter != null && submitter.getForm() != form) {
			// not the submitted form, do nothing.
			return;
		}

		validateInternalForm(form);
	}

	/**
	 * Validates the associated internal form
	 * 
	 * @param form
	 */
	protected abstract void validateInternalForm(final Form form);

}
