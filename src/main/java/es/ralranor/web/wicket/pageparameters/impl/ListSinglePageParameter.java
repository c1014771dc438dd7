package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;

import java.util.List;

/**
 * Esta clase de convertidor no realmente hacer la conversión. Actúa como un
 * pegamento de un "SimplePageParameter" al "IPageParameterValueConverter<List<T>>" que trata
 * de una lista de elementos usando un convertidor de elemento IPageParametersValueConverter.
 * (pero para crear el nombre del parámetro es necesario pasar el nombre como argumentos)
 */
public class ListSinglePageParameter<T> extends SinglePageParameter<List<T>> {

	/**
	 * Wraps the item converter in a ListPageParameterValueConverter, so the list value passed with
	 * paramName is the items joined with "|".
	 */
	public ListSinglePageParameter(String paramName, IPageParameterValueConverter<T> itemValueConverter) {
		super(paramName, new ListPageParameterValueConverter<T>(itemValueConverter));
	}
}
