package es.ralranor.web.wicket.resource.xls.converter;

import java.io.Serializable;

import org.apache.poi.ss.usermodel.Cell;

/**
 * Escribe los valores en las celdas del XLS con el tipo de celda que corresponde a su clase.
 */
public interface ICellValueConverterLocator extends Serializable {

	/**
	 * @param value valor de la propiedad, puede ser null
	 * @param text  el valor ya convertido a texto
	 */
	void setCellValue(Cell cell, Object value, String text);
}
