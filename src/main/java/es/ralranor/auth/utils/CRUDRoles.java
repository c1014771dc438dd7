/*
 * Maps each single operation bit to the roles that grant it. set spreads one role list over every
 * bit in its mask.
 */
package es.ralranor.auth.utils;

import es.ralranor.auth.Role;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Roles necesarios para cada operación CRUD ({@link CRUD#CREATE}, {@link CRUD#READ}...).
 */
public class CRUDRoles implements Serializable {

	private static final long serialVersionUID = 1L;

	private final HashMap<Integer, Set<Role>> rolesByFunction = new HashMap<Integer, Set<Role>>();

	/**
	 * @param functions una o varias operaciones CRUD sumadas
	 * @return este objeto
	 */
	public CRUDRoles set(final int functions, final Role... roles) {
		for (final int function : CRUD.FUNCTIONS) {
			if (CRUD.isAllowed(functions, function)) {
				// Each bit gets its own copy of the set. A later set call on the same bit replaces
				// its roles instead of adding to them. A bit never set yields null from getRoles.
				rolesByFunction.put(function, new HashSet<Role>(Arrays.asList(roles)));
			}
		}
		return this;
	}

	public Set<Role> getRoles(final int function) {
		return rolesByFunction.get(function);
	}
}
