/*
 * The two outcomes isActionAuthorized can return for an action.
 */
package es.ralranor.repository.auth;

/**
 * Resultado de autorizar una acción: concedida o restringida.
 */
public enum RepositoryAuthorization {
	GRANTED, RESTRICTED
}
