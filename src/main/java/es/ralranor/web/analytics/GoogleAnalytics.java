/*
 * Builds gtag calls that send a GA4 event, either as a plain string or as a header contribution
 * that renders the call as inline JavaScript when the page head is rendered. A WebAnalyticEvent's
 * name and params go into trackGA4Event. That method escapes each part, quotes it and joins the
 * parts into one statement.
 */
package es.ralranor.web.analytics;

import es.ralranor.utils.Args;

import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.behavior.HeaderContributor;
import org.apache.wicket.markup.html.IHeaderContributor;
import org.apache.wicket.markup.html.IHeaderResponse;

public class GoogleAnalytics {

    public static HeaderContributor onViewPageTrackEvent(WebAnalyticEvent event) {
        return headerContributorTracGA4Event(event.name(), event.params());
    }

    /**
     * The anonymous contributor keeps the map reference, so each head render rebuilds the script
     * from whatever the map holds at that moment.
     */
    private static HeaderContributor headerContributorTracGA4Event(String eventName, Map<String, String> params) {
        return new HeaderContributor(new IHeaderContributor() {

            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(final IHeaderResponse response) {
                String trackEventJS = trackGA4Event(eventName, params);
                response.renderJavascript(trackEventJS, null);
            }
        });
    }

    public static String trackGA4Event(WebAnalyticEvent event) {
        return trackGA4Event(event.name(), event.params());
    }

    /**
     * Example: name purchase with params {item=a'b} yields gtag('event', 'purchase', {'item':
     * 'a\'b'}); and an empty map yields an empty object. Entries follow the map's iteration order.
     */
    public static String trackGA4Event(String eventName, Map<String, String> params) {
        Args.requireNonNull(eventName, "eventName");
        Args.requireNonNull(params, "params");
        StringBuilder sb = new StringBuilder();
        sb.append("gtag('event', '").append(escapeJs(eventName)).append("', {");
        String paramStr = params
                .entrySet()
                .stream()
                .map(entry -> "'" + escapeJs(entry.getKey()) + "': '" + escapeJs(entry.getValue()) + "'")
                .collect(Collectors.joining(", "));
        sb.append(paramStr);
        sb.append("});");
        return sb.toString();
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                escaped.append("\\\\");
                break;
            case '\'':
                escaped.append("\\'");
                break;
            case '"':
                escaped.append("\\\"");
                break;
            case '\n':
                escaped.append("\\n");
                break;
            case '\r':
                escaped.append("\\r");
                break;
            // Angle brackets become hex escapes so that a value such as </script> cannot close the
            // enclosing script element when the call is rendered inline.
            case '<':
                escaped.append("\\x3c");
                break;
            case '>':
                escaped.append("\\x3e");
                break;
            // U+2028 and U+2029 are escaped because older JavaScript engines treat them as line
            // terminators inside string literals.
            case '\u2028':
                escaped.append("\\u2028");
                break;
            case '\u2029':
                escaped.append("\\u2029");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
