/*
 * Shadows Wicket's DateTextField under the same simple name and fixes the pattern, so callers pass
 * only an id and a model.
 */
package es.ralranor.web.wicket.components;

import java.util.Date;

import org.apache.wicket.model.IModel;

/**
 * Campo de fecha con el formato dd/MM/yyyy.
 */
public class DateTextField extends org.apache.wicket.extensions.markup.html.form.DateTextField {

	private static final long serialVersionUID = 1L;

	public DateTextField(final String id, final IModel<Date> model) {
		super(id, model, "dd/MM/yyyy");
	}
}
