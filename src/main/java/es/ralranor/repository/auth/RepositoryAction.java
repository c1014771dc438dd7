/*
 * The four actions an authorization strategy is asked about.
 */
package es.ralranor.repository.auth;

/**
 * Acciones sobre un repositorio.
 */
public enum RepositoryAction {
	CREATE, READ, UPDATE, DELETE
}
