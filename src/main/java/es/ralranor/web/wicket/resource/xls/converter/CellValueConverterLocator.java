/*
 * Writes a value by testing its runtime type in order. The caller's text is used only when no
 * typed branch matches.
 */
package es.ralranor.web.wicket.resource.xls.converter;

import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;

/**
 * Números como celdas numéricas, fechas como fechas, booleanos como booleanos y el resto como
 * texto.
 */
public class CellValueConverterLocator implements ICellValueConverterLocator {

	private static final long serialVersionUID = 1L;

	public void setCellValue(final Cell cell, final Object value, final String text) {
		if (value instanceof Number) {
			// Every Number, integer or decimal, is stored as a double.
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
		} else if (value instanceof Calendar) {
			cell.setCellValue((Calendar) value);
		} else if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
		} else {
			// Also reached for a null value, so the text stands in for missing values too.
			cell.setCellValue(text);
		}
	}
}
