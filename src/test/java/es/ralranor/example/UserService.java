/*
 * In-memory users in a static TreeMap, serving both as the entity service behind the user pages
 * and as the login check. reset seeds two accounts with BCrypt-hashed passwords; authenticate
 * scans the map, checks the hash and turns each stored authority into a role on the returned User,
 * keeping its organization.
 */
package es.ralranor.example;

import es.ralranor.auth.AuthService;
import es.ralranor.auth.Role;
import es.ralranor.auth.User;
import es.ralranor.auth.impl.spring.AuthorityDTO;
import es.ralranor.auth.impl.spring.UserDetailsDTO;
import es.ralranor.service.IEntityService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * Servicio en memoria de usuarios, con los roles y organizaciones que se pueden asignar.
 */
public class UserService implements IEntityService<UserDetailsDTO>, AuthService, Serializable {

	private static final long serialVersionUID = 1L;

	public static final TreeMap<Integer, UserDetailsDTO> USERS = new TreeMap<Integer, UserDetailsDTO>();

	/**
	 * The roles offered by the edit page; these are the same instances ExampleApplication uses for
	 * the menu and the table permissions.
	 */
	public static final List<Role> ROLES = Arrays.asList(ExampleApplication.ADMIN, ExampleApplication.USER);

	/**
	 * Organization ids; ORGANIZATIONS_RENDER shows each one after a fixed label.
	 */
	public static final List<String> ORGANIZATIONS = Arrays.asList("10", "20");

	/** Organizaciones por id, con nombre "Organización id" */
	public static final ChoiceRenderer<String> ORGANIZATIONS_RENDER = new ChoiceRenderer<String>() {
		private static final long serialVersionUID = 1L;

		@Override
		public Object getDisplayValue(final String organization) {
			return "Organización " + organization;
		}

		@Override
		public String getIdValue(final String organization, final int index) {
			// The id value is the organization string itself, so a submitted value maps straight
			// back to its list entry.
			return organization;
		}
	};

	/** "ana" / "secreto" con ADMIN global y USER en la organización 10; "luis" / "clave" con USER */
	public static void reset() {
		USERS.clear();
		final UserDetailsDTO ana = user(1, "Ana Pérez", "ana", "secreto");
		ana.getAuthorities().add(authority("ADMIN", null));
		ana.getAuthorities().add(authority("USER", "10"));
		user(2, "Luis Gómez", "luis", "clave").getAuthorities().add(authority("USER", null));
	}

	private static UserDetailsDTO user(final Integer id, final String fullname, final String username, final String password) {
		final UserDetailsDTO user = new UserDetailsDTO();
		user.setIdEntity(id);
		user.setFullname(fullname);
		user.setUsername(username);
		// Only the BCrypt hash is stored; authenticate checks a typed password against it with
		// matches.
		user.setPassword(new BCryptPasswordEncoder().encode(password));
		// Registers the user as a side effect, so callers only need to add authorities to the
		// returned object.
		USERS.put(id, user);
		return user;
	}

	public static AuthorityDTO authority(final String name, final String organization) {
		final AuthorityDTO authority = new AuthorityDTO();
		authority.setName(name);
		authority.setOrganization(organization);
		return authority;
	}

	public UserDetailsDTO initNewEntity() {
		return new UserDetailsDTO();
	}

	public UserDetailsDTO initNewEntityFrom(final Integer idPreviousSavedEntity) {
		// The previous id is ignored and an empty user is returned.
		return new UserDetailsDTO();
	}

	public UserDetailsDTO getEntity(final Integer idEntity) {
		final UserDetailsDTO user = USERS.get(idEntity);
		final UserDetailsDTO copy = new UserDetailsDTO();
		copy.setIdEntity(user.getIdEntity());
		copy.setFullname(user.getFullname());
		copy.setUsername(user.getUsername());
		copy.setPassword(user.getPassword());
		copy.setEnabled(user.isEnabled());
		// The authority list is a new list, so adding or removing roles on the copy leaves the
		// stored user alone, although the AuthorityDTO objects themselves are shared.
		copy.setAuthorities(new ArrayList<AuthorityDTO>(user.getAuthorities()));
		return copy;
	}

	public void validateEntity(final UserDetailsDTO entity, final ValidationMode validationMode) {
	}

	public UserDetailsDTO saveEntity(final UserDetailsDTO entity) {
		if (entity.getIdEntity() == null) {
			// Same id rule as ItemService: highest key plus one, or 1 when empty.
			entity.setIdEntity(USERS.isEmpty() ? 1 : USERS.lastKey() + 1);
		}
		USERS.put(entity.getIdEntity(), entity);
		return entity;
	}

	public void deleteEntity(final UserDetailsDTO entity) {
		USERS.remove(entity.getIdEntity());
	}

	public void checkDeletableEntity(final UserDetailsDTO entity) {
	}

	public int countEntities() {
		return USERS.size();
	}

	public List<UserDetailsDTO> findEntities(final int first, final int count, final String sortProperty,
			final boolean ascending) {
		final List<UserDetailsDTO> users = new ArrayList<UserDetailsDTO>(USERS.values());
		// sortProperty and ascending are not used, so rows always come in id order; first must not
		// exceed the user count or subList throws.
		return users.subList(first, Math.min(first + count, users.size()));
	}

	/** Un usuario activo cuya contraseña coincide, con sus roles */
	public User authenticate(final String userName, final String password) {
		// Linear scan in id order; a disabled user or a wrong password moves on to the next entry
		// and finally to null.
		for (final UserDetailsDTO details : USERS.values()) {
			// The username is compared first, so the costly BCrypt check runs only for the
			// matching account.
			if (details.getUsername().equals(userName) && details.isEnabled()
					&& new BCryptPasswordEncoder().matches(password, details.getPassword())) {
				final User user = new User(details.getUsername(), details.getFullname());
				for (final AuthorityDTO authority : details.getAuthorities()) {
					// The authority's organization is passed through unchanged, null included.
					user.addRole(new Role(authority.getName()), authority.getOrganization());
				}
				return user;
			}
		}
		return null;
	}
}
