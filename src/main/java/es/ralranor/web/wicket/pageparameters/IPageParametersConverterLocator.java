/*
 * Contract for looking up the page-parameters converter for a class.
 */
package es.ralranor.web.wicket.pageparameters;

public interface IPageParametersConverterLocator {

	IPageParametersConverter<?> get(final Class<?> type);
}
