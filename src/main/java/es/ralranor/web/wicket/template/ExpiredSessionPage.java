/*
 * Error page with a link to the home page that answers with HTTP status 500, is not versioned and
 * reports itself as an error page.
 */
package es.ralranor.web.wicket.template;

import javax.servlet.http.HttpServletResponse;

public class ExpiredSessionPage extends AbstractBasePage {

    private static final long serialVersionUID = 1L;

    public ExpiredSessionPage() {
        super("Error de aplicación");
        add(homePageLink("homePageLink"));
    }

    /**
     * Sets 500 after the base response setup so it overrides the status set there.
     */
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
