/*
 * Converts between an object of one fixed class and Wicket PageParameters by reflecting over the
 * class's declared fields and reading or writing the matching bean properties. Each field's
 * parameter name comes from the name-converter locator, and its value converter is looked up by
 * field name first, then by field type. Both directions share the field list, eligibility rule and
 * lookups, so names match on a round trip.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.wicket.PageParameters;
import org.apache.wicket.WicketRuntimeException;

class SimplePageParametersConverter implements IPageParametersConverter<Object> {

	private final WeakReference<Class<?>> type;

	private final IPageParameterNameConverterLocator nameConverterLocator;

	private final IPageParameterValueConverterByFieldNameLocator fieldNameValueLocator;

	private final IPageParameterValueConverterByFieldTypeLocator fieldTypeValueLocator;

	/**
	 * Every argument is mandatory; a null one raises WicketRuntimeException.
	 */
	public SimplePageParametersConverter(Class<?> type,
			IPageParameterNameConverterLocator nameLocator,
			IPageParameterValueConverterByFieldTypeLocator fieldTypeValueLocator,
			IPageParameterValueConverterByFieldNameLocator fieldNameValueLocator) {
		if (type == null) {
			throw new WicketRuntimeException("Class cannot be null");
		}
		if (nameLocator == null) {
			throw new WicketRuntimeException(
					"IPageParametersNameConverterLocator cannot be null");
		}
		if (fieldNameValueLocator == null) {
			throw new WicketRuntimeException(
					"IPageParametersFieldValueConverterLocator cannot be null");
		}

		if (fieldTypeValueLocator == null) {
			throw new WicketRuntimeException(
					"IPageParametersTypeValueConverterLocator cannot be null");
		}

		this.type = new WeakReference<Class<?>>(type);
		this.nameConverterLocator = nameLocator;
		this.fieldNameValueLocator = fieldNameValueLocator;
		this.fieldTypeValueLocator = fieldTypeValueLocator;
	}

	/**
	 * A null object yields empty parameters, and null property values are omitted. Any reflection
	 * or converter failure, such as a field without a public getter, is wrapped in a
	 * RuntimeException.
	 */
	@Override
	public PageParameters toPageParameters(Object object) {

		PageParameters params = new PageParameters();

		if (null != object) {

			Field[] fields = getTypeFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					Field field = fields[i];
					if (isFieldAccessible(field)) {
						Object fieldValue = PropertyUtils.getProperty(object,
								field.getName());
						if (fieldValue != null) {
							// obtain page param name for field
							String paramName = getParamNameForField(field);
							// The property is read again inside getParamValueForField; the value
							// above only decides whether to skip the field.
							Object paramValue = getParamValueForField(field, object);

							params.put(paramName, paramValue);
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

			}

		}

		return params;
	}

	/**
	 * Excludes only fields that are both static and final, e.g. serialVersionUID; static non-final
	 * fields and final instance fields still pass.
	 */
	private boolean isFieldAccessible(Field field) {
		return !Modifier.isFinal(field.getModifiers())
				|| !Modifier.isStatic(field.getModifiers());
	}

	protected String getParamNameForField(Field field) {
		String fieldName = field.getName();
		return nameConverterLocator.get(type.get(), fieldName).getParameterName();
	}

	protected Object getParamValueForField(Field field, Object object)
			throws Exception {
		IPageParameterValueConverter<Object> valueConverter = getValueConverterForField(field);
		Object fieldValue = PropertyUtils.getProperty(object, field.getName());
		return valueConverter.toPageParameterValue(fieldValue);
	}

	@SuppressWarnings("unchecked")
	private IPageParameterValueConverter<Object> getValueConverterForField(
			Field field) {
		// A converter registered for this class and field name wins; only if that lookup returns
		// null is one chosen by declared type, e.g. a Date field falls back to the Date converter.
		IPageParameterValueConverter<?> valueConverter = this.fieldNameValueLocator
				.get(type.get(), field.getName());
		if (valueConverter == null) {
			Class<?> fieldType = field.getType();
			valueConverter = this.fieldTypeValueLocator.get(fieldType);
		}
		return (IPageParameterValueConverter<Object>) valueConverter;
	}

	/**
	 * Null or empty parameters are rejected with IllegalArgumentException, so no default-valued
	 * instance is returned.
	 */
	@Override
	public Object fromPageParameters(PageParameters params) {
		if (params == null || params.size() == 0) {
			throw new IllegalArgumentException(
					"PageParameters cannot be null");
		}
		try {
			Object object = newInstance();
			Field[] fields = getTypeFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// obtain page param name for field
				String key = getParamNameForField(field);
				// Fields whose key is absent keep the values the no-argument constructor gave
				// them; present values are read as strings, converted, then set through the bean
				// setter.
				if (isFieldAccessible(field) && params.containsKey(key)) {
					String paramValue = params.getString(key);
					Object fieldValue = getValueConverterForField(field).fromPageParameterValue(paramValue);
					setProperty(object, field, fieldValue);
				}
			}

			return object;
		} catch (InstantiationException e) {
			throw new WicketRuntimeException("Class " + type.get().getName()
					+ " must have an accesible constructor with no parameters.",
					e);
		} catch (IllegalAccessException e) {
			throw new WicketRuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new WicketRuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new WicketRuntimeException(e);
		}
	}

	protected void setProperty(Object object, Field field, Object fieldValue)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		PropertyUtils.setProperty(object, field.getName(), fieldValue);
	}

	protected Object newInstance() throws InstantiationException, IllegalAccessException {
		Class<?> c = type.get();
		return c.newInstance();
	}

	/**
	 * Only fields declared on the class itself are returned, private ones included; inherited
	 * fields are ignored.
	 */
	private Field[] getTypeFields() {
		return type.get().getDeclaredFields();
	}

}
