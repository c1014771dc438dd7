package es.ralranor.web.wicket.entity.components;

import es.ralranor.auth.Role;
import es.ralranor.auth.utils.CRUD;
import es.ralranor.service.dto.IEntityDTO;

import java.io.Serializable;
import java.util.Set;

/**
 * Permisos por defecto: solo dependen de las operaciones CRUD permitidas por el rol.
 */
public class BaseEntityTableEditLinkPermissions implements IEntityTableEditLinkPermissions, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
    public boolean canBeDeleted(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
		// Each check tests one of the role's operations; roles and entity are ignored.
		return CRUD.isAllowed(crudAllowedOperationsFromRole, CRUD.DELETE);
	}

	@Override
    public boolean canBeEdited(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
		return CRUD.isAllowed(crudAllowedOperationsFromRole, CRUD.UPDATE);
	}

	@Override
    public boolean canBeViewed(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
		// False whenever edit is allowed, so a row never shows view and edit together.
		return CRUD.isAllowed(crudAllowedOperationsFromRole, CRUD.READ) 
			&& !CRUD.isAllowed(crudAllowedOperationsFromRole, CRUD.UPDATE); // Solo si no se puede editar
	}
}
