/*
 * Builds cells of an HSSF sheet. Header cells get plain text. Value cells take their column's
 * style, and the application's converter locator writes the value. Date and Calendar values
 * instead get a date style cloned from the column style and cached per column style, so the
 * workbook gains at most one extra style per column style.
 */
package es.ralranor.web.wicket.resource.xls;

import es.ralranor.web.wicket.AbstractBaseApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Crea las celdas de una hoja XLS. Los valores se escriben con el CellValueConverterLocator de la
 * aplicación y las celdas conservan el estilo de su columna; las fechas, además, con formato de
 * fecha.
 */
public class CellFactory {

	private final HSSFWorkbook workbook;

	private final Locale locale;

	/** Estilo de fecha por estilo de columna */
	private final Map<Short, HSSFCellStyle> dateStyles = new HashMap<Short, HSSFCellStyle>();

	public CellFactory(final HSSFWorkbook workbook, final Locale locale) {
		this.workbook = workbook;
		this.locale = locale;
	}

	/**
	 * Celda de cabecera con el texto dado.
	 */
	public HSSFCell createCell(final HSSFRow row, final int column, final String header) {
		final HSSFCell cell = row.createCell(column);
		// No column style is applied, so the header keeps the default cell look.
		cell.setCellValue(header);
		return cell;
	}

	public HSSFCell createCell(final HSSFRow row, final int column, final Object value, final String text) {
		final HSSFCell cell = row.createCell(column);
		final HSSFCellStyle columnStyle = row.getSheet().getColumnStyle(column);
		if (value instanceof Date || value instanceof Calendar) {
			cell.setCellStyle(getDateStyle(columnStyle));
		} else if (columnStyle != null) {
			cell.setCellStyle(columnStyle);
		}
		AbstractBaseApplication.getApp().getCellValueConverterLocator().setCellValue(cell, value, text);
		return cell;
	}

	private HSSFCellStyle getDateStyle(final HSSFCellStyle columnStyle) {
		// Columns without a style share the key -1.
		final Short key = columnStyle == null ? -1 : columnStyle.getIndex();
		HSSFCellStyle style = dateStyles.get(key);
		if (style == null) {
			style = workbook.createCellStyle();
			if (columnStyle != null) {
				style.cloneStyleFrom(columnStyle);
			}
			style.setDataFormat(workbook.createDataFormat().getFormat(
					Locale.US.getLanguage().equals(locale.getLanguage()) ? "m/d/yyyy" : "dd/mm/yyyy"));
			dateStyles.put(key, style);
		}
		return style;
	}
}
