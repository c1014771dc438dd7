/*
 * Looks up and registers value converters keyed by a declaring class plus one of its field names.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;

interface IPageParameterValueConverterByFieldNameLocator {

	IPageParameterValueConverter<?> get(final Class<?> type, final String fieldName);

	void set(final Class<?> type, final String fieldName,
			IPageParameterValueConverter<?> converter);
}
