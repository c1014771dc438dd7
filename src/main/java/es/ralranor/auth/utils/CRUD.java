/*
 * Encodes permitted operations as bit flags in one int. Each operation is a distinct power of two,
 * so sets are built with | and tested with &. buildCRUDAllowed asks RoleUtils, for each operation,
 * whether the user holds a role listed in CRUDRoles, and ORs in the granted bits.
 */
package es.ralranor.auth.utils;

import es.ralranor.auth.User;

/**
 * Operaciones CRUD como bits de un entero.
 */
public final class CRUD {

	public static final int CREATE = 256;
	public static final int READ = 512;
	public static final int UPDATE = 1024;
	public static final int DELETE = 2048;
	public static final int EXPORT = 4096;
	/** Todas las operaciones. */
	public static final int ALL = CREATE | READ | UPDATE | DELETE | EXPORT;

	/**
	 * Must stay index-aligned with NAMES, because toString reads both arrays by the same index.
	 */
	static final int[] FUNCTIONS = { CREATE, READ, UPDATE, DELETE, EXPORT };

	private static final String[] NAMES = { "CREATE", "READ", "UPDATE", "DELETE", "EXPORT" };

	private CRUD() {
	}

	/**
	 * @return true si alguno de los bits de mask está en allowed
	 */
	public static boolean isAllowed(final int allowed, final int mask) {
		return (allowed & mask) != 0;
	}

	/**
	 * @return las operaciones cuyos roles necesarios tiene el usuario
	 */
	public static int buildCRUDAllowed(final User user, final CRUDRoles crudRoles) {
		int allowed = 0;
		for (final int function : FUNCTIONS) {
			// false here means an operation with no roles configured is denied, not granted.
			if (RoleUtils.hasAuthorization(user, crudRoles.getRoles(function), false)) {
				allowed |= function;
			}
		}
		return allowed;
	}

	public static String toString(final int allowed) {
		final StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < FUNCTIONS.length; i++) {
			if (isAllowed(allowed, FUNCTIONS[i])) {
				// For example, READ | EXPORT gives "[READ, EXPORT]" and 0 gives "[]".
				sb.append(sb.length() > 1 ? ", " : "").append(NAMES[i]);
			}
		}
		return sb.append(']').toString();
	}
}
