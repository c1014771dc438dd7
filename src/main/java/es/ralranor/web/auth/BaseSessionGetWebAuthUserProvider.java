package es.ralranor.web.auth;

import es.ralranor.auth.User;
import es.ralranor.web.wicket.SessionModel;

import org.apache.wicket.Session;

/**
 * Implementación de WebAuthUserProvider que lee el User de la session sacada
 * desde Session.get() como un SessionModel
 * 
 */
public class BaseSessionGetWebAuthUserProvider implements WebAuthUserProvider {

	@Override
	public User getUser() {
		// Requires the current Wicket session to be a SessionModel; otherwise the cast throws
		// ClassCastException.
		return ((SessionModel) Session.get()).getUser();
	}

	@Override
	public void runWithUser(User user, Runnable runnable) {
		throw new java.lang.UnsupportedOperationException();
	}

}
