/*
 * Image button that reaches the abstract onSubmit either way. An Ajax behavior on click passes a
 * target, and the normal form-submit path passes null. The getForm override lets the button drive
 * a form it isn't nested in.
 */
package es.ralranor.web.wicket.components;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormSubmitBehavior;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.ImageButton;
import org.apache.wicket.util.string.AppendingStringBuffer;

/**
 * Botón de imagen que envía el formulario por Ajax, o con un envío normal si no hay javascript;
 * en ese caso {@link #onSubmit(AjaxRequestTarget, Form)} recibe un target null.
 */
public abstract class AjaxFallbackImageButton extends ImageButton {

	private static final long serialVersionUID = 1L;

	/** Formulario dado, o null para usar el que contiene al botón */
	private final Form<?> form;

	public AjaxFallbackImageButton(final String id, final Form<?> form) {
		super(id);
		this.form = form;
		add(new AjaxFormSubmitBehavior(form, "onclick") {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(final AjaxRequestTarget target) {
				AjaxFallbackImageButton.this.onSubmit(target, AjaxFallbackImageButton.this.getForm());
			}

			@Override
			protected void onError(final AjaxRequestTarget target) {
			}

			@Override
			protected CharSequence getEventHandler() {
				// Ending the handler with return false stops the browser's own submit after the
				// Ajax call, so the form isn't posted twice.
				return new AppendingStringBuffer(super.getEventHandler()).append("; return false;");
			}
		});
	}

	@Override
	public Form<?> getForm() {
		// A null field falls back to the enclosing form.
		return form == null ? super.getForm() : form;
	}

	@Override
	public final void onSubmit() {
		// Skipped during Ajax requests, where the behavior has already called the abstract
		// onSubmit.
		if (!(getRequestCycle().getRequestTarget() instanceof AjaxRequestTarget)) {
			onSubmit(null, getForm());
		}
	}

	protected abstract void onSubmit(AjaxRequestTarget target, Form<?> form);
}
