/*
 * Value object for a role name: equals, hashCode and toString all use that name alone, so the name
 * must be non-null and equal names make equal roles.
 */
package es.ralranor.auth;

import java.io.Serializable;

/**
 * Rol de un usuario, identificado por su nombre.
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String role;

	public Role(final String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Role && role.equals(((Role) obj).role);
	}

	@Override
	public int hashCode() {
		return role.hashCode();
	}

	@Override
	public String toString() {
		return role;
	}
}
