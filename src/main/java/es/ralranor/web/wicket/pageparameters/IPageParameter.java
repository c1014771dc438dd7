package es.ralranor.web.wicket.pageparameters;

/** Representa un simple par nombre/valor en un PageParameters. */
public interface IPageParameter {

	/**
	 * Obtiene el nombre del parámetro en PageParameter
	 */
	String getKey();

	/** Obtiene el valor del parámetro en PageParameter */
	Object getValue();
}
