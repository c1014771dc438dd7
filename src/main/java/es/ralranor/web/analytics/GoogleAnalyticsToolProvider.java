/*
 * Configures Google Analytics for the abstract provider. The external gtag script URL is the fixed
 * base followed by the account value. The template res/googleAnalytics.tpl is filled with the
 * account and a flag for whether debug logging is enabled. Subclasses only supply the account
 * value.
 */
package es.ralranor.web.analytics;

import java.util.HashMap;
import java.util.Map;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GoogleAnalyticsToolProvider extends AbstractAnalyticsToolProvider {

    private static final Logger log = LoggerFactory.getLogger(GoogleAnalytics.class);

    private static final String GOOGLE_ANALYTICS_JS_LOCATION = "https://www.googletagmanager.com/gtag/js?id=";

    private static final String GOOGLE_ANALYTICS_FILE_NAME = "res/googleAnalytics.tpl";

    public abstract String getGoogleAnalyticsAccountValue();

    @Override
    protected String getJavascriptFileName() {
        return GOOGLE_ANALYTICS_FILE_NAME;
    }

    @Override
    protected IModel<Map<String, Object>> getVariablesModel() {
        return new AbstractReadOnlyModel<Map<String, Object>>() {

            private Map<String, Object> variables;

            // The map is built on the first read and then reused by this model instance. Later
            // changes to the account value or to the log level are not seen by it.
            @Override
            public Map<String, Object> getObject() {
                if (variables == null) {
                    variables = new HashMap<>(2);
                    variables.put("account", getGoogleAnalyticsAccountValue());
                    variables.put("debug_enabled", log.isDebugEnabled());
                }
                return variables;
            }
        };
    }

    @Override
    protected String getJSLocation() {
        return GOOGLE_ANALYTICS_JS_LOCATION + getGoogleAnalyticsAccountValue();
    }
}
