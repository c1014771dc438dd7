package es.ralranor.web.wicket.components.form;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;
import org.apache.wicket.markup.html.form.IFormVisitorParticipant;
import org.apache.wicket.model.IModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A special {@link Form} implementation that can participate in form visiting.
 * and that is <b>independent</b>
 * 
 * <p>
 * An independent Form only processes if it is the one which called the
 * submitting form. For this, it uses the main root form.
 * </p>
 * 
 * 
 */
public class IndpendentInternalForm extends Form implements IFormVisitorParticipant {
	private static final Logger logger = LoggerFactory.getLogger(IndpendentInternalForm.class);

	private static final long serialVersionUID = 1L;

	/**
	 * @see org.apache.wicket.markup.html.form.Form#Form(java.lang.String)
	 */
	public IndpendentInternalForm(String id) {
		super(id);
	}

	/**
	 * @see org.apache.wicket.markup.html.form.Form#Form(java.lang.String,
	 *      org.apache.wicket.model.IModel)
	 */
	public IndpendentInternalForm(String id, IModel model) {
		super(id, model);
	}

	/**
	 * Returns true only when the submitting button belongs to this form. Returns false when no
	 * button is found.
	 */
	public boolean processChildren() {
		if (logger.isDebugEnabled()) {
			logger.debug("processChildren() - this.getPath()=" + getPath());
		}

		if (logger.isDebugEnabled()) {
			logger.debug("processChildren() - getRootForm()="
					+ getRootForm().getPath());
		}

		// -- minor hack: make this form visible while the root form looks up
		// its submitting button, then restore the previous visibility
		boolean visible = isVisible();
		// The previous visibility is restored right after the lookup, so rendering state is left
		// as it was.
		setVisible(true);
		IFormSubmittingComponent submitter = getRootForm()
				.findSubmittingButton();
		setVisible(visible);
		// -- hack ends..

		if (submitter == null) {
			return false;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("processChildren() - submitter="
					+ submitter.getInputName());
		}

		if (logger.isDebugEnabled()) {
			logger.debug("processChildren() - submitter.getForm()="
					+ submitter.getForm().getPath());
		}

		return submitter.getForm() == this;
	}

	/**
	 * If current internal form is the one submitted, this method is called.
	 */
	@Override
	protected final void onSubmit() {
		IFormSubmittingComponent submitter = getRootForm()
				.findSubmittingButton();
		if (submitter != null && submitter.getForm() == this) {
			onIndependentInternalSubmit();
		}
	}

	/**
	 * 
	 * Called when an internal form is submitted.
	 * 
	 * @see org.apache.wicket.markup.html.form.Form#onSubmit()
	 */
	protected void onIndependentInternalSubmit() {
		super.onSubmit();
	}

}
