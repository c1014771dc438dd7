/*
 * MenuBarPanel subclass that adds nothing and forwards its id and menu entries.
 */
package es.ralranor.web.wicket.template;

import es.ralranor.web.wicket.LinkInfo;

import java.util.List;

public class BootstrapMenuBarPanel extends MenuBarPanel {

	public BootstrapMenuBarPanel(String id, List<LinkInfo> menuInfo) {
		super(id, menuInfo);
	}
}
