package es.ralranor.web.auth;

import es.ralranor.auth.User;

/**
 * Clase que se encargará de proporcionar un User desde una capa Web
 * 
 */
public interface WebAuthUserProvider {

	public User getUser();
	
	/**
	 * Runs the runnable with user as the current user; implementations may throw
	 * UnsupportedOperationException.
	 */
	public void runWithUser(User user, Runnable runnable);
	
}
