package es.ralranor.web.auth;

import es.ralranor.auth.Role;
import es.ralranor.auth.User;
import es.ralranor.repository.auth.IAuthRepositoryStrategy;
import es.ralranor.repository.auth.RepositoryAction;
import es.ralranor.repository.auth.RepositoryAuthorization;

import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleWebAuthRepositoryStrategy implements IAuthRepositoryStrategy {

	private static final Logger log = LoggerFactory.getLogger(SimpleWebAuthRepositoryStrategy.class);

	/**
	 * Holds fully qualified class names, matched against Class.getName(). Being a TreeSet, its
	 * entries must be mutually comparable, so they must all be Strings.
	 */
	private Set classesWithOrganization = new TreeSet();

	private WebAuthUserProvider webAuthUserProvider;

	public SimpleWebAuthRepositoryStrategy() {
		super();
		// Called from the constructor, before subclass field initializers run, so implementations
		// must not depend on their own instance fields.
		loadClassesWithOrganization(classesWithOrganization);
	}

	/**
	 * Autorización muy básica. Autorizaremos realizar acciones siempre que no
	 * se produzca el caso en el que el usuario tenga alguno de los roles de
	 * getRolesThatRequireOrganization() en alguna organización y se quiera
	 * realizar una acción READ sobre una entidad de las cargadas en
	 * classesWithOrganization; en ese caso la autorización queda restringida.
	 */
	@Override
	public RepositoryAuthorization isActionAuthorized(Class classz, RepositoryAction action) {

		log.debug("isActionAuthorized(Class classz={}, RepositoryAction action={}) - start", classz, action);

		User user = webAuthUserProvider.getUser();

		// The same condition appears in applyRestrictAction. The two must stay in step so that
		// RESTRICTED always comes with a restriction string.
		if (classesWithOrganization.contains(classz.getName()) && user != null && user.hasRoleInAnyOrganization(getRolesThatRequireOrganization()) && action.equals(RepositoryAction.READ)) {
			log.debug("isActionAuthorized() - end - return value={}", RepositoryAuthorization.RESTRICTED);
			return RepositoryAuthorization.RESTRICTED;
		}

		log.debug("isActionAuthorized() - end - return value={}", RepositoryAuthorization.GRANTED);
		return RepositoryAuthorization.GRANTED;
	}

	/**
	 * Restringimos por organización las consultas READ sobre las entidades de
	 * classesWithOrganization; en otro caso no hay restricción (null)
	 */
	@Override
	public String applyRestrictAction(Class classz, RepositoryAction action) {

		log.debug("restrictAction(Class clazz={}, RepositoryAction action={}) - start", classz, action);

		User user = webAuthUserProvider.getUser();

		// The result is null when unrestricted. It is an empty string when the user's matching
		// organizations contain no non-null entries.
		if (classesWithOrganization.contains(classz.getName()) && user != null && user.hasRoleInAnyOrganization(getRolesThatRequireOrganization()) && action.equals(RepositoryAction.READ)) {
			String restriction = buildOrganizationRestriction(classz, getRolesThatRequireOrganization());
			log.debug("restrictAction() - end - return value={}", restriction);
			return restriction;
		}

		log.debug("restrictAction() - end - return value=null");
		return null;
	}

	/**
	 * Genera una cadena de restricción en función de las organizaciones donde
	 * el usuario cuente con permisos suficientes para realizar la acción READ
	 * sobre la entidad clazz
	 * 
	 * @param clazz
	 *            Entidad sobre la que el usuario quiere realizar la acción READ
	 * @param rolesThatWillAuthorizeTheAction
	 *            Roles con los que el usuario tiene que contar en la
	 *            organización para poder realizar la acción
	 * @return Cadena de restricción formada
	 */
	protected String buildOrganizationRestriction(Class clazz, Role[] rolesThatWillAuthorizeTheAction) {
		User user = webAuthUserProvider.getUser();

		String[] organizations = user.getOrganizationsWhoseRolesAre(rolesThatWillAuthorizeTheAction);

		if (log.isDebugEnabled()) {
			log.debug("buildOrganizationRestriction() organizations={}", organizations);
			log.debug("buildOrganizationRestriction() user={}", user);
		}

		// Organizations {"10", null, "20"} with field org give "({alias}.org=10 OR
		// {alias}.org=20)". Null entries are skipped, and having no non-null entries gives "". The
		// text {alias} is emitted literally.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < organizations.length; i++) {
			if (organizations[i] != null) {
				if (sb.length() == 0) {
					sb.append('(');
				} else {
					sb.append(" OR ");
				}
				sb.append("{alias}.").append(getOrganizationFieldName(clazz)).append("=").append(organizations[i]);
			}
		}
		if (sb.length() > 0) {
			sb.append(')');
		}

		return sb.toString();

	}

	protected abstract Role[] getRolesThatRequireOrganization();

	protected abstract String getOrganizationFieldName(Class clazz);

	protected abstract void loadClassesWithOrganization(Set classesWithOrganization);

	public WebAuthUserProvider getWebAuthUserProvider() {
		return webAuthUserProvider;
	}

	public void setWebAuthUserProvider(WebAuthUserProvider webAuthUserProvider) {
		this.webAuthUserProvider = webAuthUserProvider;
	}

}
