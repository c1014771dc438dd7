/*
 * Checks whether a user holds any of the given roles, counting global grants and grants in every
 * organization alike.
 */
package es.ralranor.auth.utils;

import es.ralranor.auth.Role;
import es.ralranor.auth.User;

import java.util.Set;

/**
 * Comprobaciones de roles.
 */
public final class RoleUtils {

	private RoleUtils() {
	}

	/**
	 * @param allowIfNoRoles lo que se concede cuando no se exige ningún rol
	 * @return true si el usuario tiene alguno de los roles
	 */
	public static boolean hasAuthorization(final User user, final Set<Role> roles, final boolean allowIfNoRoles) {
		// Null and empty sets are treated the same, and the caller's flag decides.
		if (roles == null || roles.isEmpty()) {
			return allowIfNoRoles;
		}
		for (final Role role : user.getRoles()) {
			if (roles.contains(role)) {
				return true;
			}
		}
		return false;
	}
}
