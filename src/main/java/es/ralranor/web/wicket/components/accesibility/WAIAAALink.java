/*
 * Panel adding nothing to its base; its associated markup supplies the content.
 */
package es.ralranor.web.wicket.components.accesibility;

import org.apache.wicket.markup.html.panel.Panel;

public class WAIAAALink extends Panel {

	private static final long serialVersionUID = 1L;
	
	public WAIAAALink(String id) {
		super(id);
	}

}
