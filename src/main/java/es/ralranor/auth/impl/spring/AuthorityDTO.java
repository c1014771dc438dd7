/*
 * Mutable JavaBean with the implicit no-argument constructor and a getter/setter pair for each
 * field. Both fields start null until set.
 */
package es.ralranor.auth.impl.spring;

import java.io.Serializable;

/**
 * Rol de un usuario en una organización (null si es global).
 */
public class AuthorityDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String organization;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(final String organization) {
		this.organization = organization;
	}
}
