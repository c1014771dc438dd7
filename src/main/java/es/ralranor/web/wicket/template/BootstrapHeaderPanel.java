/*
 * HeaderPanel subclass that adds nothing and forwards its id and menu entries.
 */
package es.ralranor.web.wicket.template;

import es.ralranor.web.wicket.LinkInfo;

import java.util.List;

public class BootstrapHeaderPanel extends HeaderPanel {

	public BootstrapHeaderPanel(String id, List<LinkInfo> menuInfo) {
		super(id, menuInfo);
	}
}
