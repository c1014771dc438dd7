/*
 * Holds an analytics event name and its string parameters, assembled through Builder. The
 * EventName and Param interfaces supply the event name and parameter keys as strings, and
 * GoogleAnalytics turns the result into a gtag call.
 */
package es.ralranor.web.analytics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WebAnalyticEvent implements Serializable {

    public static Builder webAnalyticEvent(EventName event) {
        return new Builder(event);
    }

    private final String name;

    private final Map<String, String> params;

    private WebAnalyticEvent(Builder builder) {
        this.name = builder.event;
        // The builder's own map is used directly, not copied. Adding parameters to the builder
        // after build therefore also changes the params of events already built from it.
        this.params = builder.params;
    }

    public String name() {
        return name;
    }

    public Map<String, String> params() {
        return params;
    }

    public static final class Builder {

        private final String event;
        private final Map<String, String> params = new HashMap<>();

        private Builder(EventName event) {
            this.event = event.event();
        }

        public Builder withParams(Map<String, String> params) {
            // Duplicate keys overwrite earlier values, whether they were added here or through
            // withParam.
            this.params.putAll(params);
            return this;
        }

        public Builder withParam(Param param, String value) {
            return withParam(param.param(), value);
        }

        public Builder withParam(String param, String value) {
            this.params.put(param, value);
            return this;
        }

        public WebAnalyticEvent build() {
            return new WebAnalyticEvent(this);
        }

    }

    public interface EventName {

        public String event();
    }

    public interface Param {

        public String param();
    }
}
