package es.ralranor.web.wicket.entity.components;

import es.ralranor.auth.Role;
import es.ralranor.service.dto.IEntityDTO;

import java.util.Set;

/**
 * Row-level permissions: each check gets the role's CRUD operations, all user roles (null with the
 * shorter settings constructors) and the row entity, so an implementation can hide an action for a
 * single row. Results are taken once, when the links are built. Implementations are held by
 * EntityTableEditLinkSettings and should be Serializable.
 */
public interface IEntityTableEditLinkPermissions {

	/**
	 * Comprueba que el usuario que visualiza la entidad tiene permiso para eliminarla.
	 * 
	 * @param crudAllowedOperationsFromRole Permisos obtenidos a partir del rol del usuario (CRUD).
	 * @param userRoles                     Todos los roles asociados al usuario.
	 * @param entity                        La entidad mostrada en la fila; permite decidir los permisos
	 *                                      en base a sus datos y no solo al nivel del rol.
	 *   
	 * @return Si la entidad puede eliminarse.
	 */
	boolean canBeDeleted(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity);

	/**
	 * Comprueba que el usuario que visualiza la entidad tiene permiso para editarla.
	 * 
	 * @param crudAllowedOperationsFromRole Permisos obtenidos a partir del rol del usuario (CRUD).
	 * @param userRoles                     Todos los roles asociados al usuario.
	 * @param entity                        La entidad mostrada en la fila; permite decidir los permisos
	 *                                      en base a sus datos y no solo al nivel del rol.
	 *                                    
	 * @return Si la entidad puede editarse.
	 */
	boolean canBeEdited(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity);

	/**
	 * Comprueba que el usuario que visualiza la entidad tiene permiso para verla.
	 * 
	 * @param crudAllowedOperationsFromRole Permisos obtenidos a partir del rol del usuario.
	 * @param userRoles                     Todos los roles asociados al usuario.
	 * @param entity                        La entidad mostrada en la fila; permite decidir los permisos
	 *                                      en base a sus datos y no solo al nivel del rol.
	 *                                
	 * @return Si la entidad puede verse.
	 */
	boolean canBeViewed(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity);
}
