/*
 * Menu bar listing only the link entries the session user is authorized for. The constructor
 * filters the given entries once against the session user's roles and hands the result to a
 * ListView that renders one link with its text per entry. The visibility and option-count checks
 * read that filtered list.
 */
package es.ralranor.web.wicket.template;

import es.ralranor.auth.User;
import es.ralranor.auth.utils.RoleUtils;
import es.ralranor.web.wicket.LinkInfo;
import es.ralranor.web.wicket.SessionModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuBarPanel extends Panel {
	
	private static final Logger log = LoggerFactory.getLogger(MenuBarPanel.class);

	private static final long serialVersionUID = 1L;

	private ListView<LinkInfo> visibleMenuItems;

	public MenuBarPanel(String id, List<LinkInfo> menuInfo) {
		super(id);
		List<LinkInfo> menuOptionsForLoggedUser = filterAvailableMenuOptionsForLoggedUser(menuInfo);
		add(visibleMenuItems = createMenu(menuOptionsForLoggedUser));
	}

	private List<LinkInfo> filterAvailableMenuOptionsForLoggedUser(List<LinkInfo> menuInfo) {
		// Requires the session to be a SessionModel; the list reflects the user at construction
		// time, so a later login does not change it.
		User user = ((SessionModel) getSession()).getUser();
		List<LinkInfo> filteredMenuInfo = new ArrayList<LinkInfo>();
		for (LinkInfo linkInfo : menuInfo) {
			if (log.isDebugEnabled()) {
				log.debug("MenuBarPanel() - Checking permissions for menu item: '{}', '{}'", linkInfo.getLinkText(),
						linkInfo.getRolesAllowed());
			}
			// Entries failing RoleUtils.hasAuthorization are dropped, and the allowed ones keep
			// their original order.
			if (RoleUtils.hasAuthorization(user, linkInfo.getRolesAllowed(), true)) {
				filteredMenuInfo.add(linkInfo);
				if (log.isDebugEnabled()) {
					log.debug("MenuBarPanel() - option allowed.");
				}
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("MenuBarPanel() - option removed due permissions.");
				}
			}

		}
		return filteredMenuInfo;
	}

	private ListView<LinkInfo> createMenu(List<LinkInfo> menuOptionsForLoggedUser) {
		return new ListView<LinkInfo>("menuItems", menuOptionsForLoggedUser) {

			private static final long serialVersionUID = 1L;

			protected void populateItem(final ListItem<LinkInfo> item) {
				final LinkInfo linkInfo = item.getModelObject();

				Link<?> link = linkInfo.buildMenuLink("linkRef");
				Label linkText = new Label("linkText", linkInfo.getLinkText());
				link.add(linkText);
				item.add(link);
			}
		};
	}

	@Override
	public boolean isVisible() {
		// Stays hidden if hidden explicitly; otherwise it is shown when at least one option
		// survived filtering or the user is not ANONYMOUS. For example, an anonymous user with no
		// allowed options sees no bar.
		return isAlreadyVisible() && (menuHasVisibleOptions() || userIsLogged());
	}

	private boolean userIsLogged() {
		User user = ((SessionModel) getSession()).getUser();
		return !User.ANONYMOUS.equals(user);
	}

	private boolean menuHasVisibleOptions() {
		return visibleMenuItems.getList().size() > 0;
	}

	/**
	 * True only with two or more allowed options.
	 */
	public boolean menuHasVisibleMoreThanOneOption() {
		return visibleMenuItems.getList().size() > 1;
	}

	private boolean isAlreadyVisible() {
		return super.isVisible();
	}
}
