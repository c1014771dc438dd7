package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverter;

import java.util.Map;
import java.util.StringTokenizer;

import org.apache.wicket.PageParameters;
import org.apache.wicket.WicketRuntimeException;

/**
 * Convertidor de IPageParameterValueConverter que construye un value para hacer un pocoo de con
 * un IPageParametersConverter Para construir un objeto de un nombreador IPagePArametersConverter.
 * 
 * El "Value" es una serie de campos separados por dos puntos (:) y cada campo es una pareja
 * de nombre/valor separado por igual (=)
 * 
 * Por ejemplo:
 *      <name1=<value1>:<name2>=<value2>
 */
public class PageParameterValueConverterKeyValuePairs<T> implements IPageParameterValueConverter<T> {

	private static final String FIELD_SEPARATOR = ":";
	private static final String KEY_VALUE_SEPARATOR = "=";

	private final IPageParametersConverter<T> itemConverter;

	public PageParameterValueConverterKeyValuePairs(IPageParametersConverter<T> itemConverter) {
		this.itemConverter = itemConverter;
	}

	/**
	 * Flattens the object's own parameters into one string. For example, a=1 and b=2 give
	 * "a=1:b=2". Field order follows the PageParameters iteration order.
	 */
	public Object toPageParameterValue(T object) {
		PageParameters itemParams = itemConverter.toPageParameters(object);
		StringBuilder itemStringBuilder = new StringBuilder();
		for (Map.Entry<String, Object> param : itemParams.entrySet()) {
			if (itemStringBuilder.length() > 0) {
				itemStringBuilder.append(FIELD_SEPARATOR);
			}
			// A value containing ":" or "=" is rejected, because parseItem would split it apart
			// when reading it back.
			validatePageParameter(param);
			itemStringBuilder.append(param.getKey());
			itemStringBuilder.append(KEY_VALUE_SEPARATOR);
			itemStringBuilder.append(param.getValue());
		}
		return itemStringBuilder.toString();
	}

	private void validatePageParameter(Map.Entry<String, Object> param) {
		checkNotContains(param, FIELD_SEPARATOR);
		checkNotContains(param, KEY_VALUE_SEPARATOR);
	}

	private void checkNotContains(Map.Entry<String, Object> param, final String invalid) {
		String value = param.getValue().toString();
		if (value.indexOf(invalid) >= 0) {
			throw new WicketRuntimeException("Parameter value " + param
					+ " mustn't contain the " + invalid + " separator.");
		}
	}

	/**
	 * Inverse of toPageParameterValue. The value must not be null.
	 */
	public T fromPageParameterValue(Object value) {
		PageParameters params = parseItem(value.toString());
		return itemConverter.fromPageParameters(params);
	}

	private PageParameters parseItem(String item) {
		PageParameters params = new PageParameters();
		// Empty fields between separators are skipped, so "" gives empty parameters.
		StringTokenizer fieldTokenizer = new StringTokenizer(item, FIELD_SEPARATOR);
		while (fieldTokenizer.hasMoreElements()) {
			String field = fieldTokenizer.nextToken();
			parseField(params, field);
		}
		return params;
	}

	private void parseField(PageParameters params, String field) {
		String[] keyValue = field.split(KEY_VALUE_SEPARATOR, -1);
		// Each field must be exactly key=value with a key. "a=" gives an empty value, while "=1"
		// and "a=1=2" fail here.
		if (keyValue.length != 2 || keyValue[0].length() == 0) {
			throw new WicketRuntimeException("Field value '" + field + "' can't be parsed.");
		}
		params.add(keyValue[0], keyValue[1]);
	}
}
