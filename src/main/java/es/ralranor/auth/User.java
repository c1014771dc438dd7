/*
 * Builds a user's role grants as a map from role to a set of organization ids, with a null id in
 * the set standing for a global grant. addRole fills the map fluently. getRoles and
 * getOrganizationsWhoseRolesAre read it for permission checks. Identity is the login alone.
 */
package es.ralranor.auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Usuario autenticado. Cada rol se tiene de forma global (organización null) o en una o varias
 * organizaciones, identificadas por su id.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Usuario no autenticado. Es siempre la misma instancia, también tras deserializar.
	 */
	public static final User ANONYMOUS = new User("anonymous", "Anónimo");

	private final String login;

	private final String name;

	/**
	 * Organizaciones en las que se tiene cada rol; null indica el rol global.
	 */
	private final HashMap<Role, Set<String>> organizationsByRole = new HashMap<Role, Set<String>>();

	public User(final String login, final String name) {
		this.login = login;
		this.name = name;
	}

	/**
	 * Añade un rol en una organización, o global si organization es null.
	 *
	 * @return este usuario
	 */
	public User addRole(final Role role, final String organization) {
		// The first grant of a role creates its set and later grants add to it. A repeated
		// organization is absorbed by the set.
		Set<String> organizations = organizationsByRole.get(role);
		if (organizations == null) {
			organizations = new HashSet<String>();
			organizationsByRole.put(role, organizations);
		}
		organizations.add(organization);
		return this;
	}

	public String getLogin() {
		return login;
	}

	public String getName() {
		return name;
	}

	public Set<Role> getRoles() {
		// Returns a copy, so callers can't change the grants through it. Global and organization
		// grants both count.
		return new HashSet<Role>(organizationsByRole.keySet());
	}

	public boolean hasRoleInAnyOrganization(final Role[] roles) {
		return getOrganizationsWhoseRolesAre(roles).length > 0;
	}

	/**
	 * @return ids de las organizaciones en las que el usuario tiene alguno de los roles
	 */
	public String[] getOrganizationsWhoseRolesAre(final Role[] roles) {
		// Only non-null ids are collected, and each id appears once. For example, ADMIN in {null,
		// "A"} plus USER in {"A", "B"} gives A and B. A user with only global grants gets an empty
		// array, so hasRoleInAnyOrganization is false.
		final List<String> result = new ArrayList<String>();
		for (final Role role : roles) {
			final Set<String> organizations = organizationsByRole.get(role);
			if (organizations != null) {
				for (final String organization : organizations) {
					if (organization != null && !result.contains(organization)) {
						result.add(organization);
					}
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}

	private Object readResolve() {
		// Any deserialized user whose login equals the anonymous login is replaced by the
		// constant, dropping its own name and role grants.
		return ANONYMOUS.login.equals(login) ? ANONYMOUS : this;
	}

	@Override
	public boolean equals(final Object obj) {
		// Name and roles are ignored, so two users with the same login are equal even when their
		// grants differ.
		return obj instanceof User && login.equals(((User) obj).login);
	}

	@Override
	public int hashCode() {
		return login.hashCode();
	}

	@Override
	public String toString() {
		return "User[" + login + ", " + organizationsByRole + "]";
	}
}
