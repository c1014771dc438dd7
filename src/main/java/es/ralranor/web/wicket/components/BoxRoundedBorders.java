/*
 * Wicket Border that adds nothing in Java; all rendering comes from its markup.
 */
package es.ralranor.web.wicket.components;

import org.apache.wicket.markup.html.border.Border;

/**
 * Borde de caja con las esquinas redondeadas alrededor de su contenido.
 */
public class BoxRoundedBorders extends Border {

	private static final long serialVersionUID = 1L;

	public BoxRoundedBorders(final String id) {
		super(id);
	}
}
