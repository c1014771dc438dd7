package es.ralranor.example;

import es.ralranor.auth.Role;
import es.ralranor.auth.impl.spring.AuthorityDTO;
import es.ralranor.auth.impl.spring.UserDetailsDTO;
import es.ralranor.service.IEntityService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.wicket.markup.html.form.ChoiceRenderer;

/**
 * Servicio en memoria de usuarios, con los roles y organizaciones que se pueden asignar.
 */
public class UserService implements IEntityService<UserDetailsDTO>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final Map<Integer, UserDetailsDTO> USERS = new TreeMap<Integer, UserDetailsDTO>();

	public static final List<Role> ROLES = Arrays.asList(ExampleApplication.ADMIN, ExampleApplication.USER);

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
			return organization;
		}
	};

	/** Un usuario "ana" con ADMIN global y USER en la organización 10 */
	public static void reset() {
		USERS.clear();
		final UserDetailsDTO ana = new UserDetailsDTO();
		ana.setIdEntity(1);
		ana.setFullname("Ana Pérez");
		ana.setUsername("ana");
		ana.getAuthorities().add(authority("ADMIN", null));
		ana.getAuthorities().add(authority("USER", "10"));
		USERS.put(1, ana);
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
		copy.setAuthorities(new ArrayList<AuthorityDTO>(user.getAuthorities()));
		return copy;
	}

	public void validateEntity(final UserDetailsDTO entity, final ValidationMode validationMode) {
	}

	public UserDetailsDTO saveEntity(final UserDetailsDTO entity) {
		if (entity.getIdEntity() == null) {
			entity.setIdEntity(USERS.size() + 1);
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
		return users.subList(first, Math.min(first + count, users.size()));
	}
}
