package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameter;
import es.ralranor.web.wicket.pageparameters.IPageParameterConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverter;

import java.util.LinkedList;
import java.util.List;

import org.apache.wicket.PageParameters;

/**
 * Convertidor de PageParameter que transforma una lista de items usando un convertidor de
 * item. Cada item se guarda como un parémtro individual <nombre del item>=<id del item>
 * Utilizar este convertidor cuando la identificación individual de cada elemento es
 * importante (ej. Listas de objetos persistentes)
 * 
 * <TODO> en lugar de crear IPageParameter individuales porque no se aprovechan bien las
 * capacidades del PageParameter.add Hay que hacer más herramientas en
 * PageParameterTransformer.
 */
public class ListPageParameterPerItem<T> implements IPageParametersConverter<List<T>> {

	private IPageParameterConverter<T> itemConverter;

	public ListPageParameterPerItem(IPageParameterConverter<T> itemConverter) {
		this.itemConverter = itemConverter;
	}

	/**
	 * Each item becomes its own key, so two items with the same key leave only the later value.
	 */
	public PageParameters toPageParameters(List<T> list) {
		PageParameters params = new PageParameters();
		for (T item : list) {
			IPageParameter pageParameter = itemConverter.toPageParameter(item);
			params.put(pageParameter.getKey(), pageParameter.getValue());
		}
		return params;
	}

	public List<T> fromPageParameters(PageParameters params) {
		List<T> list = new LinkedList<T>();
		// Only keys that the item converter recognises become items, so unrelated parameters are
		// skipped. The list order follows the key iteration order, not the order of the list that
		// was written.
		for (String key : params.keySet()) {
			IPageParameter itemParam = new PageParameter(key, params.getString(key));
			if (itemConverter.isValidPageParameter(itemParam)) {
				list.add(itemConverter.fromPageParameter(itemParam));
			}
		}
		return list;
	}

}
