/*
 * Error page answering with HTTP status 500 and a home link; it shows a generic message, or a
 * message looked up from an exception's class name.
 */
package es.ralranor.web.wicket.template;

import javax.servlet.http.HttpServletResponse;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.Model;

public class InternalErrorPage extends AbstractBasePage {
	
	private static final long serialVersionUID = 1L;

	public InternalErrorPage() {
		super("Error de aplicación");
		add(homePageLink("homePageLink"));
		add(
				new Label("errorMessage", new Model<String>(
                        "Error de aplicación")));
	}

	public InternalErrorPage(Exception e) {
		super("Error de aplicación");
		add(homePageLink("homePageLink"));

		String exceptionMessage = getHumanExceptionMessage(e);
		add(
				new Label("errorMessage", new Model<String>(
						exceptionMessage)));
	}

	/**
	 * Walks the cause chain, using each simple class name as a resource key with the generic text
	 * as default, until a lookup differs from that default or no cause is left. For example, a
	 * RuntimeException with no key, wrapping an SQLException that has one, yields the SQLException
	 * text.
	 */
	private String getHumanExceptionMessage(Exception e) {
		Throwable cause = e;
		String exceptionMessage;
		do{
			String simpleName = cause.getClass().getSimpleName();
			exceptionMessage = getString(simpleName, null, "Error de aplicación");
			cause = cause.getCause();
		}while(null != cause && "Error de aplicación".equals(exceptionMessage));
		return exceptionMessage;
	}

	@Override
	protected void configureResponse() {
		super.configureResponse();
		getWebRequestCycle().getWebResponse().getHttpServletResponse()
				.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	}	

	public boolean isVersioned() {
		return false;
	}

	public boolean isErrorPage() {
		return true;
	}

}
