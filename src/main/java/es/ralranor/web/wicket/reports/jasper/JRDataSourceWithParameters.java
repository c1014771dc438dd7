package es.ralranor.web.wicket.reports.jasper;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Esta interfaz la deberá implementar cualquier {@link JRDataSource} que 
 * pueda necesitar los parámetros que se le pasan al informe.
 * <p>
 * Por defecto no se envían los parámetros al {@link JRDataSource} porque muchas veces,
 * por su construcción, no se pueden estar enviando todo el rato los parámetros cuando
 * los cambiamos, etc. Y solo se le pasarán los parámetros cuando se implemente esta
 * interfaz.
 * <p>
 * Además, es recomendable que en el método {@link #setParams(Map)} se copie la referencia
 * para utilizar siempre una copia. Y siempre en el método {@link #next()} hay que obtener
 * los parámetros de esta copia.
 * <pre>
 * {@code
 * Map params = this.params;
 * }
 * </pre>
 * <p>
 * Esto es más importante todavía en el caso de querer implementar un {@link JRDataSourceProvider}
 * porque el {@link JRDataSourceProvider#create(net.sf.jasperreports.engine.JasperReport)} que
 * le pasemos será siempre el mismo, ya que suele usarse para pasarle solamente un dato fijo,
 * como por ejemplo un {@link DataSource} y no pueden ir pasándosele el valor de los parámetros
 * cuando cambien. Es por eso que tendremos que usar el primer {@link #setParams(Map)} para
 * copiar la referencia y asegurarnos de que se utilizan siempre los mismos parámetros cuando
 * se rellene el informe.
 *
 */
public interface JRDataSourceWithParameters extends JRDataSource {

	/**
	 * Este método se llama ANTES de "empezar a obtener registros"
	 * @param params
	 */
	void setParams(Map params);
	
}
