/*
 * Two header behaviors a page adds to load and configure an analytics tool.
 */
package es.ralranor.web.analytics;

import org.apache.wicket.behavior.IBehavior;

public interface IAnalyticsToolProvider {

	public IBehavior getTextTemplateHeaderContributor(Class classloader);

	public IBehavior getJSLocationHeaderContributor();

}
