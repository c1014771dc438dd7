/*
 * ILogoutExternal whose logout ignores its request and response and does nothing.
 */
package es.ralranor.web.wicket.template;

import org.apache.wicket.Request;
import org.apache.wicket.Response;

public class LogoutExternalDummy implements ILogoutExternal {
	@Override
	public void logout(Request request, Response response) {}
}
