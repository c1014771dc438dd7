/*
 * Mutable bean for a user record: id, full name, login name, encoded password, four account status
 * flags and its role grants as AuthorityDTO. Every flag starts true, so a new instance describes
 * an active, unlocked account with valid credentials until a setter says otherwise. The id comes
 * from IEntityDTO, which lets entity services and tables handle it like any other entity.
 */
package es.ralranor.auth.impl.spring;

import es.ralranor.service.dto.IEntityDTO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Datos de un usuario para su administración.
 */
public class UserDetailsDTO implements IEntityDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null. LoadableEntityModel treats a null id as a new entity.
	 */
	private Integer idEntity;
	private String fullname;
	private String username;
	/** Contraseña ya codificada */
	private String password;
	private boolean enabled = true;
	private boolean accountNonExpired = true;
	private boolean accountNonLocked = true;
	private boolean credentialsNonExpired = true;
	/**
	 * Starts empty rather than null, so grants can be added at once. setAuthorities replaces the
	 * collection object itself, not its contents.
	 */
	private Collection<AuthorityDTO> authorities = new ArrayList<AuthorityDTO>();

	public Integer getIdEntity() {
		return idEntity;
	}

	public void setIdEntity(final Integer idEntity) {
		this.idEntity = idEntity;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(final String fullname) {
		this.fullname = fullname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isAccountNonExpired() {
		return accountNonExpired;
	}

	public void setAccountNonExpired(final boolean accountNonExpired) {
		this.accountNonExpired = accountNonExpired;
	}

	public boolean isAccountNonLocked() {
		return accountNonLocked;
	}

	public void setAccountNonLocked(final boolean accountNonLocked) {
		this.accountNonLocked = accountNonLocked;
	}

	public boolean isCredentialsNonExpired() {
		return credentialsNonExpired;
	}

	public void setCredentialsNonExpired(final boolean credentialsNonExpired) {
		this.credentialsNonExpired = credentialsNonExpired;
	}

	public Collection<AuthorityDTO> getAuthorities() {
		// Returns the live collection, so changes made through it alter this DTO.
		return authorities;
	}

	public void setAuthorities(final Collection<AuthorityDTO> authorities) {
		this.authorities = authorities;
	}
}
