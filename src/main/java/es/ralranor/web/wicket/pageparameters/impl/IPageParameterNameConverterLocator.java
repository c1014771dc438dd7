/*
 * Looks up and registers, per class and field name, the parameter-name converter.
 */
package es.ralranor.web.wicket.pageparameters.impl;

interface IPageParameterNameConverterLocator {

	IPageParametersNameConverter get(final Class<?> type, final String fieldName);

	void set(final Class<?> type, final String fieldName, IPageParametersNameConverter converter);
}
