/*
 * Plain panel whose constructor turns on markup id output, so AJAX responses can find and repaint
 * it.
 */
package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.markup.html.panel.Panel;

/**
 * Panel with markup id output enabled
 *
 */
public class ModalWindowContainer extends Panel {
	private static final long serialVersionUID = 1L;

	public ModalWindowContainer(String id) {
		super(id);
		this.setOutputMarkupId(true);
	}

}
