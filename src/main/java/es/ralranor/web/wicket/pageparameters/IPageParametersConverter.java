package es.ralranor.web.wicket.pageparameters;

import org.apache.wicket.PageParameters;

/**
 * Interfaz común para convertir desde/a objetos de clase T a parámetros en un PageParameters
 * 
 * @param <T>
 *            El tipo del objeto que se quiere convertir
 */
public interface IPageParametersConverter<T> {

	/**
	 * Convierte un objeto a un nuevo objeto PageParameters que contiene sus parámetros.
	 */
	PageParameters toPageParameters(T object);

	/**
	 * Convierte parámetros a un objeto
	 * 
	 * @return Un objeto T con sus valores seleccionados desde valores en parámetros
	 */
	T fromPageParameters(PageParameters parameters);
}
