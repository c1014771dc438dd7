/*
 * Appends "even" or "odd", space-separated, to the class attribute. Index 0 is even and index 3 is
 * odd.
 */
package es.ralranor.web.wicket.behavior;

import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.model.Model;

/**
 * Añade la clase CSS "even" o "odd" según el índice de la fila.
 */
public class OddEvenCSSAttributeAppender extends AttributeAppender {

	private static final long serialVersionUID = 1L;

	public OddEvenCSSAttributeAppender(final int index) {
		super("class", true, Model.of(index % 2 == 0 ? "even" : "odd"), " ");
	}
}
