/*
 * User, tenant id and portal description held by an application session.
 */
package es.ralranor.web.wicket;

import es.ralranor.auth.User;

public interface SessionModel {
	
	User getUser();
	
	String getTenantId();
	
	String getMonographPortalShortDesc();
	
}
