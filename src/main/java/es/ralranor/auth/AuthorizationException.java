/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package es.ralranor.auth;

/**
 * El usuario no tiene autorización para la operación.
 */
public class AuthorizationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AuthorizationException(final String message) {
		super(message);
	}
}
