package es.ralranor.auth;

/**
 * Servicio de autenticación que aporta la aplicación.
 */
public interface AuthService {

	/**
	 * @return el usuario si las credenciales son correctas; null en otro caso
	 */
	User authenticate(String userName, String password);
}
