/*
 * Converts between Boolean values and locale-specific words, loading the accepted words for each
 * locale from a resource bundle named after the runtime class. Parsing accepts any word in the
 * locale's yes or no list. Formatting picks the single word at the position given by the
 * instance's type. The lists are built lazily per locale and cached in two maps that both
 * directions share, with access to the maps serialized through synchronized getters.
 */
package es.ralranor.web.wicket.util.convert.converters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.wicket.util.convert.ConversionException;
import org.apache.wicket.util.convert.converters.AbstractConverter;
import org.apache.wicket.util.string.StringValueConversionException;

public class I18nBooleanConverter extends AbstractConverter {

	private static final long serialVersionUID = 1L;

	public static int TYPE_YES_NO = 0;
	
	public static int TYPE_ON_OFF = 1;
	
	public static int TYPE_TRUE_FALSE = 2;

	public static final I18nBooleanConverter INSTANCE_YES_NO = new I18nBooleanConverter(TYPE_YES_NO);
	
	public static final I18nBooleanConverter INSTANCE_ON_OFF = new I18nBooleanConverter(TYPE_ON_OFF);
	
	public static final I18nBooleanConverter INSTANCE_TRUE_FALSE = new I18nBooleanConverter(TYPE_TRUE_FALSE);

	private final Map<Locale, List<String>> yesLists = new HashMap<Locale, List<String>>();

	private final Map<Locale, List<String>> noLists = new HashMap<Locale, List<String>>();

	/**
	 * Position read from each list by convertToString: 0 picks the yes/no word, 1 on/off, 2
	 * true/false, 3 y/n, 4 t/f and 5 the digit; any other value throws IndexOutOfBoundsException.
	 */
	private final int type;
	
	public I18nBooleanConverter(int type) {
		this.type = type;
	}

	public Object convertToObject(final String value, final Locale locale) {
		try {
			if (value == null) {
				return null;
			}

			// check if it's in our 'yes' list
			List<String> yesList = getYesList(locale);
			// Matching uses String.equals, so it is exact and case-sensitive; the untranslated "1"
			// and "0" are accepted in every locale.
			if (yesList.contains(value)) {
				return new Boolean(true);
			}
			// check if it's in our 'no' list
			List<String> noList = getNoList(locale);
			if (noList.contains(value)) {
				return new Boolean(false);
			}
			// Text found in neither list is rejected with a ConversionException.
			throw newConversionException(value, locale);
		} catch (StringValueConversionException e) {
			throw newConversionException(value, locale);
		}
	}

	private ConversionException newConversionException(final String value,
			final Locale locale) {
		return newConversionException("Cannot convert '" + value
				+ "' to Boolean", value, locale);
	}

	public String convertToString(final Object value, final Locale locale) {
		Boolean b = (Boolean) value;
		if (b == null) {
			return null;
		} else if (b.booleanValue()) {
			return getYesList(locale).get(type);
		} else {
			return getNoList(locale).get(type);
		}
	}

	private synchronized List<String> getYesList(final Locale locale) {
		List<String> yesList = yesLists.get(locale);
		if (yesList == null) {
			// addLists fills both maps at once, so the first call to either getter also prepares
			// the other list; it runs while this lock is held.
			addLists(locale);
			yesList = yesLists.get(locale);
		}
		return yesList;
	}

	private synchronized List<String> getNoList(final Locale locale) {
		List<String> noList = noLists.get(locale);
		if (noList == null) {
			addLists(locale);
			noList = noLists.get(locale);
		}
		return noList;
	}

	private void addLists(final Locale locale) {
		// A missing bundle or key surfaces as a MissingResourceException from ResourceBundle.
		ResourceBundle translation = ResourceBundle.getBundle(getClass()
				.getName(), locale);
		List<String> yesList = new ArrayList<String>();
		yesList.add(translation.getString("yes"));
		yesList.add(translation.getString("on"));
		yesList.add(translation.getString("true"));
		yesList.add(translation.getString("y"));
		yesList.add(translation.getString("t"));
		yesList.add("1");
		yesLists.put(locale, yesList);
		List<String> noList = new ArrayList<String>();
		noList.add(translation.getString("no"));
		noList.add(translation.getString("off"));
		noList.add(translation.getString("false"));
		noList.add(translation.getString("n"));
		noList.add(translation.getString("f"));
		noList.add("0");
		noLists.put(locale, noList);
	}

	protected Class<Boolean> getTargetType() {
		return Boolean.class;
	}

	public String toString() {
		return "I18nBooleanConverter[" + type + "]";
	}

}
