package es.ralranor.web.wicket.components.accesibility;

import org.apache.wicket.markup.html.panel.Panel;

/**
 * Panel for the W3C XHTML 1.0 validator badge.
 */
public class XHTML10Validator extends Panel {
	
	/**
	 * Adds no components, so its markup may contain only static content.
	 */
	private static final long serialVersionUID = 1L;

	public XHTML10Validator(String id) {
		super(id);
	}
	
}
