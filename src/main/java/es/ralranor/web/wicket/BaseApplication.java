package es.ralranor.web.wicket;

import es.ralranor.auth.AuthService;
import es.ralranor.web.wicket.page.BaseLoginPage;

import org.apache.wicket.request.target.coding.HybridUrlCodingStrategy;

/**
 * Abstract <code>WebApplication</code> with authentication to extend from.
 *
 */
@Deprecated
public abstract class BaseApplication extends AbstractBaseApplication implements IAuthBaseApplication
{
	/**
	 * Returns <code>BaseLoginPage.class</code>.
	 *
	 * @see es.ralranor.web.wicket.IAuthBaseApplication#getLoginPage()
	 */
	public Class getLoginPage()
	{
		return BaseLoginPage.class;
	}

	/**
	 * Logout goes to the login page unless overridden.
	 */
	public Class getLogoutPage() {
		return getLoginPage();
	}

	/**
	 * Sobreescribir para añadir el resto de '<code>mount(page, request)</code>'
	 *
	 */
	@Override
	protected void MountsBookmarkablePages()
	{
		// Simple login
		mount(new HybridUrlCodingStrategy("/login", BaseLoginPage.class));
	}

	/**
	 * To customize page for page expired errors you can override the
	 * setPageExpiredErrorPage method. Return here your implementation which
	 * should derive from WebPage. By default the login page is returned.
	 */
	@Override
	public Class getPageExpiredErrorPage() {
		// Expired pages send the user back to the login page.
		return getLoginPage();
	}

	/**
	 * This page will be used when the user tries to access a page that he
	 * hasn't the proper rights for. By default the home page is returned.
	 */
	public Class getAccessDeniedPage() {
		// Denied access lands on the home page. init() applies this to the settings.
		return getHomePage();
	}

	/**
	 * Establece la estrategia de autorización {@link BaseAuthorizationStrategy}.
	 *
	 * <p>
	 * Doesn't instantiate any component which extends
	 * {@link es.ralranor.web.wicket.template.BaseWebPage} or it's subclasses
	 * if user isn't authenticated.
	 *
	 * Will redirect to {@link BaseLoginPage} when user isn't authenticated.
	 *
	 */
	public void configureAuthorizationStrategy() {
		BaseAuthorizationStrategy strategy = new BaseAuthorizationStrategy();
		// The same object decides on instantiation and handles refusals. Both registrations are
		// needed for the redirect to login.
		getSecuritySettings().setAuthorizationStrategy(strategy);
		getSecuritySettings().setUnauthorizedComponentInstantiationListener(strategy);
	}

	public AuthService getAuthService() {
		// Always throws here. Applications that use authentication must override it.
		throw new UnsupportedOperationException("You must override this method to provide an AuthService implementation.");
	}

	/**
	 * @see org.apache.wicket.Application#init()
	 */
	@Override
	public void init() {
		// super.init() runs first, so base settings and mounts, /login included, exist before the
		// authorization strategy is installed.
		super.init();
		configureAuthorizationStrategy();
		this.getApplicationSettings()
				.setAccessDeniedPage(getAccessDeniedPage());
	}
}
