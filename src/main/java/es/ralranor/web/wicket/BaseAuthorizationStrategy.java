package es.ralranor.web.wicket;

import es.ralranor.web.wicket.page.BaseLoginPage;
import es.ralranor.web.wicket.template.BaseWebPage;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.RestartResponseAtInterceptPageException;
import org.apache.wicket.Session;
import org.apache.wicket.authorization.Action;
import org.apache.wicket.authorization.IAuthorizationStrategy;
import org.apache.wicket.authorization.IUnauthorizedComponentInstantiationListener;

/**
 * The exception thrown on refusal records the intercepted page, so the login page can continue to
 * it afterwards.
 */
public class BaseAuthorizationStrategy implements IAuthorizationStrategy,
		IUnauthorizedComponentInstantiationListener {
	/* (non-Javadoc)
	 * @see org.apache.wicket.authorization.IAuthorizationStrategy#isActionAuthorized(org.apache.wicket.Component, org.apache.wicket.authorization.Action)
	 */
	public boolean isActionAuthorized(Component component, Action action) {
		// Component actions are never restricted. Only instantiation is checked.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.apache.wicket.authorization.IAuthorizationStrategy#isInstantiationAuthorized(java.lang.Class)
	 */
	public boolean isInstantiationAuthorized(Class componentClass) {
		// Pages extending BaseWebPage can only be instantiated by an authenticated user, unless
		// the application registered them as public
		if (BaseWebPage.class.isAssignableFrom(componentClass)){
			// The cast relies on newSession() in AbstractBaseApplication always creating a
			// BaseSession.
			BaseSession sessionAuth = (BaseSession) Session.get();
			return sessionAuth.isAuthenticated() || isPublicPage(componentClass);
		} else {
			// Classes outside the BaseWebPage hierarchy are instantiated without a login.
			return true;
		}
	}

	/**
	 * @return true if the application registered the page in its {@link InstantiationPublicPage}
	 */
	protected boolean isPublicPage(Class componentClass) {
		return ((AbstractBaseApplication) Application.get()).getInstantiationPublicPage().isPublic(componentClass);
	}

	/**
	 * Called when user is trying to instantiate a component - or a page -
	 * he/she is not authorized to.
	 *
	 * @param component
	 *            Component user is not authorized for
	 */
	public void onUnauthorizedInstantiation(Component component) {
		// Redirect to the login page, remembering the intercepted page
		throw new RestartResponseAtInterceptPageException(BaseLoginPage.class);
	}
}
