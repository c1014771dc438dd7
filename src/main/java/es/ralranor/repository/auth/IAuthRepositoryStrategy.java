/*
 * Contract that decides, for each entity class and action, whether access is granted outright or
 * restricted, and which restriction then applies.
 */
package es.ralranor.repository.auth;

/**
 * Estrategia de autorización de acciones sobre las entidades de un repositorio.
 */
public interface IAuthRepositoryStrategy {

	RepositoryAuthorization isActionAuthorized(Class classz, RepositoryAction action);

	/**
	 * @return la restricción a aplicar a la consulta, o null si no hay
	 */
	String applyRestrictAction(Class classz, RepositoryAction action);
}
