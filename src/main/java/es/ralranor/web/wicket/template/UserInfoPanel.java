/*
 * Shows the logged-in user's name and a sign-out link with an icon. The panel hides itself at
 * construction when the session user has the anonymous user's name. The link shows only for an
 * authenticated session. When clicked, it runs the injected external logout if there is one,
 * invalidates the session and redirects to the given logout page class.
 */
package es.ralranor.web.wicket.template;

import es.ralranor.auth.User;
import es.ralranor.web.wicket.BaseSession;
import es.ralranor.web.wicket.SessionModel;
import es.ralranor.web.wicket.resource.IconResourceFactory;

import org.apache.wicket.Session;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInfoPanel extends Panel {

	private static final Logger log = LoggerFactory.getLogger(UserInfoPanel.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Injected by Spring; onClick checks it for null before using it.
	 */
	@SpringBean
	protected ILogoutExternal logoutExternal;

	public UserInfoPanel(String id, final Class logoutPageClass) {
		super(id);
		log.debug("UserInfoPanel(String id=" + id + ", Class logoutPageClass=" + logoutPageClass + ") - start");
		hideUserInfoPanelIfUserIsAnonymous();

		addUserNameToHeader();

		Link signOut = new Link("signout") {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				log.debug("$Link.isVisible() - start");
				boolean authenticated = ((BaseSession) getSession()).isAuthenticated();
				log.debug("$Link.isVisible() - end - return value={}", authenticated);
				return authenticated;
			}

			public void onClick() {
				log.debug("$Link.onClick() - start");
				log.debug("session.id=" + getSession().getId());
				// The external logout runs first, while the session is still valid and the current
				// request and response are at hand.
				if(logoutExternal != null) {
					logoutExternal.logout(getRequest(), getResponse());
				}

				getSession().invalidate();
				setResponsePage(logoutPageClass);
				log.debug("$Link.onClick() - end");
			}
		};
		signOut.add(
				new Image("signoutImg",
						IconResourceFactory.get().icon(
								IconResourceFactory.IconResource.LOGOUT)));
		add(signOut);
	}

	protected void addUserNameToHeader() {
		// The property path is resolved against this panel on each render, so the name follows the
		// current session user.
		add(new Label("loggedUser", new PropertyModel(this,
				"session.user.name")));
	}

	/**
	 * Evaluated once in the constructor and compares names, so any user whose name equals the
	 * anonymous user's name is hidden too.
	 */
	private void hideUserInfoPanelIfUserIsAnonymous() {
		String userName = getSessionModel().getUser().getName();
		String userAnonymousName = User.ANONYMOUS.getName();

		if (userName.equals(userAnonymousName)) {
			setVisible(false);
		}
	}

	private SessionModel getSessionModel() {
		return (SessionModel) Session.get();
	}
}
