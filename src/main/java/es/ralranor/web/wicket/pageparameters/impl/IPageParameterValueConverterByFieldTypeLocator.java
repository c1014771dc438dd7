/*
 * Looks up and registers value converters keyed only by a field's type, such as int.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;

interface IPageParameterValueConverterByFieldTypeLocator {

	IPageParameterValueConverter<?> get(final Class<?> fieldType);

	void set(final Class<?> fieldType, IPageParameterValueConverter<?> converter);
}
