/*
 * Supplies two Wicket header behaviors for an analytics tool. One fills a packaged JavaScript
 * template with variables and renders it, and the other adds a reference to an external script
 * URL. Subclasses supply the template name, the variables model and the script location.
 */
package es.ralranor.web.analytics;

import java.io.Serializable;
import java.util.Map;

import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.JavascriptPackageResource;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.template.TextTemplateHeaderContributor;

public abstract class AbstractAnalyticsToolProvider implements IAnalyticsToolProvider, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public IBehavior getTextTemplateHeaderContributor(Class classloader) {
		return TextTemplateHeaderContributor.forJavaScript(classloader, getJavascriptFileName(), getVariablesModel());
	}

	@Override
	public IBehavior getJSLocationHeaderContributor() {
		return JavascriptPackageResource.getHeaderContribution(getJSLocation());
	}

	protected abstract String getJavascriptFileName();

	protected abstract IModel<Map<String, Object>> getVariablesModel();

	protected abstract String getJSLocation();
}
