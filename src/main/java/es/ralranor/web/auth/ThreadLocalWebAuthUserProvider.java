package es.ralranor.web.auth;

import es.ralranor.auth.User;

/**
 * Implementación de WebAuthUserProvider que utiliza un ThreadLocal para guardar
 * el usuario
 * 
 */
public class ThreadLocalWebAuthUserProvider implements WebAuthUserProvider {

	private ThreadLocal users = new ThreadLocal();
	
	@Override
	public User getUser() {
		return (User) users.get();
	}

	@Override
	public void runWithUser(User user, Runnable runnable) {
		// The previous user is restored in finally, so nested calls and exceptions leave the outer
		// user in place.
		Object old = users.get();
		try {
			users.set(user);
			runnable.run();
		} finally {
			users.set(old);
		}
		
	}

}
