package es.ralranor.web.wicket.pageparameters;

/**
 * Convertidor el tipo T de un simple PageParameter (par nombre/valor). <TODO> se podría
 * mantener redundancia entre este convertidor y el IPageParametersValueConvertidor..
 * 
 * @param <T>
 *            El tipo que quiere convertir
 */
public interface IPageParameterConverter<T> {

	/** Convierte a un PageParameter */
	IPageParameter toPageParameter(T object);

	/** Convierte desde un PageParameter */
	T fromPageParameter(IPageParameter pageParameter);

	/** @return ¿Sea cierto si este PageParameter fue generado por este convertidor? */
	boolean isValidPageParameter(IPageParameter pageParameter);
}
