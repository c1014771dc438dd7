/*
 * Page header holding a user info panel and a menu bar, with methods to show or hide each and a
 * check on the menu's option count that the menu bar answers.
 */
package es.ralranor.web.wicket.template;

import es.ralranor.web.wicket.LinkInfo;

import java.util.List;

import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;

public class HeaderPanel extends Panel {
	
	private static final long serialVersionUID = 1L;

	private MenuBarPanel menuBar;

	private Panel userInfo;

	public HeaderPanel(String id, List<LinkInfo> menuInfo) {
		super(id);
		add(userInfo = newUserInfoPanel("userInfo"));
		add(menuBar = new MenuBarPanel("menuBar", menuInfo));
	}

	/**
	 * Called from the constructor, so an override runs before subclass fields are initialized; the
	 * default is an empty panel.
	 */
	protected Panel newUserInfoPanel(String id) {
		return new EmptyPanel(id);
	}

	public void hideUserInfo() {
		userInfo.setVisible(false);
	}

	public void showUserInfo() {
		userInfo.setVisible(true);
	}

	public void hideMenu() {
		menuBar.setVisible(false);
	}

	public boolean menuHasVisibleMoreThanOneOption() {
		return menuBar.menuHasVisibleMoreThanOneOption();
	}

	public void showMenu() {
		menuBar.setVisible(true);
	}

}
