/*
 * Resolves value converters by field type. Its default factory, newDefaultLocator, builds a
 * converter that encodes and decodes through a Wicket IConverter when the inner table holds one
 * for that type. Otherwise it goes through a key=value pairs converter built from the class-level
 * converter that the constructor's locator returns for the type. Both directions use the same
 * fixed Spanish locale.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.utils.registry.ClassRegistryLocator;
import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverterLocator;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.convert.converters.BigDecimalConverter;
import org.apache.wicket.util.convert.converters.BooleanConverter;
import org.apache.wicket.util.convert.converters.ByteConverter;
import org.apache.wicket.util.convert.converters.CharacterConverter;
import org.apache.wicket.util.convert.converters.DateConverter;
import org.apache.wicket.util.convert.converters.DoubleConverter;
import org.apache.wicket.util.convert.converters.FloatConverter;
import org.apache.wicket.util.convert.converters.IntegerConverter;
import org.apache.wicket.util.convert.converters.LongConverter;
import org.apache.wicket.util.convert.converters.ShortConverter;
import org.apache.wicket.util.convert.converters.SqlDateConverter;
import org.apache.wicket.util.convert.converters.SqlTimeConverter;
import org.apache.wicket.util.convert.converters.SqlTimestampConverter;

/**
 * Implementacion por defecto para los campos del tipo mediante wicket converter
 */
class PageParametersFieldTypeValueConverterLocator extends
		ClassRegistryLocator<IPageParameterValueConverter<?>> implements
		IPageParameterValueConverterByFieldTypeLocator {

	/**
	 * Per-type converter that prefers a Wicket IConverter and otherwise delegates to the fallback
	 * it was given.
	 */
	private static final class PageParametersValueConverterWicketIConverter implements
			IPageParameterValueConverter<Object> {

		/**
		 * Primitive TYPE and wrapper class are both registered, so int and Integer fields resolve
		 * to the same Wicket converter.
		 */
		@SuppressWarnings("serial")
		ClassRegistryLocator<IConverter> wicketConverterLocator = new ClassRegistryLocator<IConverter>() {
			{
				set(Boolean.TYPE, BooleanConverter.INSTANCE);
				set(Boolean.class, BooleanConverter.INSTANCE);
				set(Byte.TYPE, ByteConverter.INSTANCE);
				set(Byte.class, ByteConverter.INSTANCE);
				set(Character.TYPE, CharacterConverter.INSTANCE);
				set(Character.class, CharacterConverter.INSTANCE);
				set(Double.TYPE, DoubleConverter.INSTANCE);
				set(Double.class, DoubleConverter.INSTANCE);
				set(Float.TYPE, FloatConverter.INSTANCE);
				set(Float.class, FloatConverter.INSTANCE);
				set(Integer.TYPE, IntegerConverter.INSTANCE);
				set(Integer.class, IntegerConverter.INSTANCE);
				set(Long.TYPE, LongConverter.INSTANCE);
				set(Long.class, LongConverter.INSTANCE);
				set(Short.TYPE, ShortConverter.INSTANCE);
				set(Short.class, ShortConverter.INSTANCE);
				set(Date.class, new DateConverter());
				set(java.sql.Date.class, new SqlDateConverter());
				set(Time.class, new SqlTimeConverter());
				set(Timestamp.class, new SqlTimestampConverter());
				set(BigDecimal.class, new BigDecimalConverter());
				set(String.class, new IConverter() {

					private static final long serialVersionUID = 1L;

					/**
					 * @see org.apache.wicket.util.convert.IConverter#convertToObject(String,
					 *      java.util.Locale)
					 */
					@Override
					public String convertToObject(String value, Locale locale) {
						return value;
					}

					/**
					 * @see org.apache.wicket.util.convert.IConverter#convertToString(Object,
					 *      java.util.Locale)
					 */
					@Override
					public String convertToString(Object value, Locale locale) {
						// Encoding uses toString and decoding returns the text unchanged, so a
						// String value passes through as is.
						return value.toString();
					}

				});

			}
		};

		/**
		 * A fixed locale rather than the request's keeps number and date text identical between
		 * encode and decode, whoever makes the request.
		 */
		private final Locale locale = new Locale("es", "ES");

		/**
		 * Held weakly, so this converter does not by itself keep the field type's class reachable.
		 */
		private final WeakReference<Class<?>> type;

		private final IPageParameterValueConverter<Object> fallbackValueConverter;

		PageParametersValueConverterWicketIConverter(Class<?> type,
				IPageParameterValueConverter<Object> fallbackValueConverter) {
			this.type = new WeakReference<Class<?>>(type);
			this.fallbackValueConverter = fallbackValueConverter;
		}

		public Object toPageParameterValue(Object object) {
			IConverter wicketConverter = getWicketConverter();
			// A null lookup means no Wicket converter for the type; the value then goes through
			// the fallback, so an object whose class converter yields id=3 and name=x becomes text
			// such as "id=3:name=x", in the parameter map's order.
			if (wicketConverter != null) {
				return wicketConverter.convertToString(object, locale);
			} else {
				return fallbackValueConverter.toPageParameterValue(object);
			}
		}

		public Object fromPageParameterValue(Object value) {
			IConverter wicketConverter = getWicketConverter();
			if (wicketConverter != null) {
				// Decoding reads the value as text first, so any object whose toString holds the
				// encoded form is accepted.
				return wicketConverter.convertToObject(value.toString(), locale);
			} else {
				return fallbackValueConverter.fromPageParameterValue(value);
			}
		}

		/**
		 * The lookup runs on every call rather than once in the constructor.
		 */
		private IConverter getWicketConverter() {
			return wicketConverterLocator.get(type.get());
		}
	}

	/**
	 * Source of class-level converters for the fallback; PageParametersConverter passes itself
	 * here.
	 */
	private final IPageParametersConverterLocator converterLocator;

	PageParametersFieldTypeValueConverterLocator(IPageParametersConverterLocator converterLocator) {
		this.converterLocator = converterLocator;
	}

	/**
	 * Wraps the type's class-level converter in a key=value pairs encoder and hands that to the
	 * Wicket-based converter as fallback; the fallback is built even for types the Wicket table
	 * covers.
	 */
	@SuppressWarnings("boxing")
	protected IPageParameterValueConverter<?> newDefaultLocator(Class<?> type) {
		IPageParametersConverter<Object> itemConverter = (IPageParametersConverter<Object>) converterLocator
				.get(type);
		PageParameterValueConverterKeyValuePairs<Object> fallbackValueConverter = new PageParameterValueConverterKeyValuePairs<Object>(
				itemConverter);

		IPageParameterValueConverter<Object> converter = new PageParametersValueConverterWicketIConverter(
				type, fallbackValueConverter);
		return converter;
	}
}
