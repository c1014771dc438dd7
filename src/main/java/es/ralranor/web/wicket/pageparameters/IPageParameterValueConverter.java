package es.ralranor.web.wicket.pageparameters;

/**
 * Interfaz para convertir de un clase T a un parametro individual de un PageParameters. Es
 * decir, este convertirdor solo es responsable del parámetro 'value', no del 'name'
 * 
 * @param <T>
 *            El clase que se quiere convertir
 */
public interface IPageParameterValueConverter<T> {

	/** Convierte de un objeto T a un object usable como 'value' en un PageParameters. */
	Object toPageParameterValue(T object);

	/** Convierte el valor 'value' de un PageParameters a un objeto T. */
	T fromPageParameterValue(Object value);
}
