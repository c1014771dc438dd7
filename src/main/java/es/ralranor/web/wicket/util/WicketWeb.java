/*
 * Turns Wicket page parameters into a URL query string, joining key=value pairs with ampersands
 * and URL-encoding only the values, as UTF-8.
 */
package es.ralranor.web.wicket.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.wicket.PageParameters;
import org.apache.wicket.WicketRuntimeException;

public class WicketWeb {

	public static String paramsToUrl(PageParameters params) {

		// A null parameter set gives null, while an empty one gives an empty string.
		if (null == params) {
			return null;
		}

		try {
			StringBuffer urlParams = new StringBuffer();
			Iterator iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object entryValue = entry.getValue();
				final String[] values;
				// Array values repeat the key once per element, so a=["1","x y"] becomes
				// a=1&a=x+y.
				if (entryValue.getClass().isArray()) {
					values = (String[]) entryValue;
				} else {
					values = new String[] { entryValue.toString() };
				}
				final String key = entry.getKey().toString();
				for (int i = 0; i < values.length; i++) {
					if (urlParams.length() > 0) {
						urlParams.append('&');
					}
					String encodedParam = URLEncoder.encode(values[i], "UTF-8");
					urlParams.append(key).append('=').append(encodedParam);
				}
			}
			return urlParams.toString();
		} catch (UnsupportedEncodingException e) {
			// Every Java platform is required to support UTF-8, so this wrapping is not expected
			// to run.
			throw new WicketRuntimeException(e);
		}
	}
}
