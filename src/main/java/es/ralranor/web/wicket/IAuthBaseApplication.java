package es.ralranor.web.wicket;

import es.ralranor.auth.AuthService;

/**
 * BaseApplication implements this, and its init() calls configureAuthorizationStrategy().
 */
public interface IAuthBaseApplication extends IBaseApplication {
	public Class getLoginPage();

	public Class getLogoutPage();

	public Class getAccessDeniedPage();

	public AuthService getAuthService();

	/**
	 * Establece la estrategia de autorización de la aplicación.
	 *
	 */
	public void configureAuthorizationStrategy();
}
