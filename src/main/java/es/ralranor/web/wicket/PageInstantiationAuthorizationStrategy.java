/*
 * Decides whether a component class may be instantiated: classes assignable to BaseWebPage pass
 * only when the inherited public-page check accepts them or when at least one role is configured
 * for them, in the application's instantiation-permission metadata or in an AuthorizeInstantiation
 * annotation; every other class passes. Only the presence of roles is checked here, not whether
 * the current user holds them.
 */
package es.ralranor.web.wicket;

import es.ralranor.web.wicket.template.BaseWebPage;

import org.apache.wicket.Application;
import org.apache.wicket.authorization.strategies.role.Roles;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.authorization.strategies.role.metadata.InstantiationPermissions;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;

/**
 * Only BaseWebPage subclasses are checked, and each must be public or declare at least one role.
 * Other components are always allowed.
 */
public class PageInstantiationAuthorizationStrategy extends BaseAuthorizationStrategy {

	@Override
	public boolean isInstantiationAuthorized(Class componentClass) {
		if (isComponentAPage(componentClass)) {
			return isPublicPage(componentClass) || hasComponentAuthorizedRoles(componentClass);
		}
		return true;
	}
	
	/**
	 * False only when both sources are empty; a null from either source counts as empty.
	 */
	private boolean hasComponentAuthorizedRoles(Class componentClass) {
		if (isEmptyRolesInComponentMetaData(componentClass) && isEmptyRolesInComponentAnnotations(componentClass)) {
			return false;
		}
		return true;
	}
	
	private boolean isEmptyRolesInComponentMetaData(Class componentClass) {
		Roles foundMetaDataRoles = getMetaDataAuthorizationRoles(componentClass);
		return foundMetaDataRoles == null || foundMetaDataRoles.isEmpty();
	}
	
	private boolean isEmptyRolesInComponentAnnotations(Class componentClass) {
		Roles foundAnnotationRoles = getAnnotationAuthorizationRoles(componentClass);
		return foundAnnotationRoles == null || foundAnnotationRoles.isEmpty();
	}
	
	/**
	 * Returns null when the application stores no instantiation permissions.
	 */
	private Roles getMetaDataAuthorizationRoles(Class componentClass) {
		InstantiationPermissions permissions = Application.get().getMetaData(
				MetaDataRoleAuthorizationStrategy.INSTANTIATION_PERMISSIONS);
		Roles foundRoles = null;
		if (permissions != null) {
			foundRoles = permissions.authorizedRoles(componentClass);
		}
		return foundRoles;
	}
	
	private Roles getAnnotationAuthorizationRoles(Class componentClass) {
		AuthorizeInstantiation classAnnotation = (AuthorizeInstantiation)componentClass.getAnnotation(AuthorizeInstantiation.class);
		Roles foundRoles = null;
		if (classAnnotation != null) {
			foundRoles = new Roles(classAnnotation.value());
		}
		return foundRoles;
	}
	
	/**
	 * Also true for BaseWebPage itself; protected so a subclass can choose which classes are
	 * checked.
	 */
	protected boolean isComponentAPage(Class componentClass) {
		return BaseWebPage.class.isAssignableFrom(componentClass);
	}
}
