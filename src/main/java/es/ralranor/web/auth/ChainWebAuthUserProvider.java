package es.ralranor.web.auth;

import es.ralranor.auth.User;

public class ChainWebAuthUserProvider implements WebAuthUserProvider {

	/**
	 * Lista de las implementaciones de WebAuthUserProvider que se van a
	 * consultar la primera que tenga un User que no sea nulo será la que se
	 * utilice
	 */
	private WebAuthUserProvider[] webAuthUserProviders;

	/**
	 * Recorre la lista consultando los User de {@link #webAuthUserProviders};
	 * el primero que sea distinto de null será el User utilizado
	 */
	@Override
	public User getUser() {
		// An empty array gives null.
		WebAuthUserProvider[] webAuthUserProvidersArray = getWebAuthUserProviders();
		for (int i = 0; i < webAuthUserProvidersArray.length; i++) {
			WebAuthUserProvider webAuthUserProvider = webAuthUserProvidersArray[i];
			User user = webAuthUserProvider.getUser();
			if (user != null) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Providers are tried in array order. One that throws UnsupportedOperationException is
	 * skipped, and the first that does not is the only one used. If all refuse, the same exception
	 * is thrown.
	 */
	@Override
	public void runWithUser(User user, Runnable runnable) {
		WebAuthUserProvider[] webAuthUserProvidersArray = getWebAuthUserProviders();
		for (int i = 0; i < webAuthUserProvidersArray.length; i++) {
			WebAuthUserProvider webAuthUserProvider = webAuthUserProvidersArray[i];
			try {
				webAuthUserProvider.runWithUser(user, runnable);
			} catch (java.lang.UnsupportedOperationException uoe) {
				continue;
			}
			return;
		}
		throw new java.lang.UnsupportedOperationException();
	}

	public WebAuthUserProvider[] getWebAuthUserProviders() {
		return webAuthUserProviders;
	}

	public void setWebAuthUserProviders(WebAuthUserProvider[] webAuthUserProviders) {
		this.webAuthUserProviders = webAuthUserProviders;
	}
}
