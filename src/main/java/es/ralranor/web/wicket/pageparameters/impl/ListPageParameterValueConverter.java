/*
 * Encodes a whole list as one parameter value by converting each item with the item value
 * converter and joining the results with a pipe; decoding splits on the pipe and converts each
 * piece back with the same item converter.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Convertidor de IPageParameterValueConverter que convierte una lista de items serializados
 * usando un IPageParameterConverter en un String
 */
public class ListPageParameterValueConverter<T> implements IPageParameterValueConverter<List<T>> {

	private static final String ITEM_SEPARATOR = "|";

	private final IPageParameterValueConverter<T> itemValueConverter;

	public ListPageParameterValueConverter(IPageParameterValueConverter<T> itemValueConverter) {
		this.itemValueConverter = itemValueConverter;
	}

	/**
	 * The separator goes only between items, so [a, b] becomes "a|b" and an empty list becomes "".
	 */
	public Object toPageParameterValue(List<T> list) {
		StringBuilder itemsStringBuilder = new StringBuilder();
		for (T item : list) {
			if (itemsStringBuilder.length() > 0) {
				itemsStringBuilder.append(ITEM_SEPARATOR);
			}
			itemsStringBuilder.append(itemToPageParameterValue(item));
		}
		return itemsStringBuilder.toString();
	}

	private Object itemToPageParameterValue(T item) {
		return itemValueConverter.toPageParameterValue(item);
	}

	@SuppressWarnings("unchecked")
	public List<T> fromPageParameterValue(Object webParameter) {
		List<T> list = new LinkedList<T>();
		// Solo nos importa 'roundtrip'. No hay separador si la lista es vacia.
		if (null != webParameter) {
			// StringTokenizer drops empty tokens, so "" yields an empty list, and an item encoded
			// as empty text, or as text containing a pipe, does not come back as the same single
			// item.
			StringTokenizer itemTokenizer = new StringTokenizer(webParameter.toString(),
					ITEM_SEPARATOR);
			while (itemTokenizer.hasMoreElements()) {
				String item = itemTokenizer.nextToken();
				list.add(pageParameterValueToItem(item));
			}
		}
		return list;
	}

	private T pageParameterValueToItem(String item) {
		return itemValueConverter.fromPageParameterValue(item);
	}
}
