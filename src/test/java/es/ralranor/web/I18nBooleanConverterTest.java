/*
 * Checks that I18nBooleanConverter writes true and false using words from the locale's bundle and
 * parses such words back, and that unknown text raises a ConversionException.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.ralranor.web.wicket.util.convert.converters.I18nBooleanConverter;

import java.util.Locale;

import org.apache.wicket.util.convert.ConversionException;
import org.junit.Test;

public class I18nBooleanConverterTest {

	private static final Locale ES = new Locale("es", "ES");

	@Test
	public void convertsBundleWordsBothWays() {
		final I18nBooleanConverter yesNo = I18nBooleanConverter.INSTANCE_YES_NO;
		// Each INSTANCE_ constant selects a word pair: yes/no, on/off or true/false.
		assertEquals("S\u00ed", yesNo.convertToString(Boolean.TRUE, ES));
		assertEquals("No", yesNo.convertToString(Boolean.FALSE, ES));
		assertEquals("Activado", I18nBooleanConverter.INSTANCE_ON_OFF.convertToString(Boolean.TRUE, ES));
		assertEquals("Falso", I18nBooleanConverter.INSTANCE_TRUE_FALSE.convertToString(Boolean.FALSE, ES));
		assertEquals("off", I18nBooleanConverter.INSTANCE_ON_OFF.convertToString(Boolean.FALSE, Locale.ENGLISH));

		// Parsing is broader than output: it accepts words from other pairs, a single letter, or
		// "1" and "0", in either locale.
		assertEquals(Boolean.TRUE, yesNo.convertToObject("Verdadero", ES));
		assertEquals(Boolean.FALSE, yesNo.convertToObject("N", ES));
		assertEquals(Boolean.TRUE, yesNo.convertToObject("1", ES));
		assertEquals(Boolean.FALSE, yesNo.convertToObject("0", Locale.ENGLISH));
		assertEquals(Boolean.TRUE, yesNo.convertToObject("yes", Locale.ENGLISH));
	}

	@Test
	public void refusesOtherText() {
		try {
			I18nBooleanConverter.INSTANCE_YES_NO.convertToObject("quiz\u00e1s", ES);
			fail();
		} catch (ConversionException expected) {
			// The exception carries the rejected input as its source value.
			assertEquals("quiz\u00e1s", expected.getSourceValue());
		}
	}
}
