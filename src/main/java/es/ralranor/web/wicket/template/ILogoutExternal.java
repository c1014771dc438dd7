/*
 * Hook for ending a login outside Wicket, given the current request and response.
 */
package es.ralranor.web.wicket.template;

import org.apache.wicket.Request;
import org.apache.wicket.Response;

public interface ILogoutExternal {
	
	public void logout(Request request, Response response);
}
