package es.ralranor.web.wicket.resource.xls.decorator;

import java.io.Serializable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Bounds are zero-based POI indexes and inclusive: AbstractTableSheetDecorator loops up to
 * lastDataColumn with <=, and decorate builds a CellRangeAddress from them. Implementations must
 * be serializable because this interface extends Serializable.
 */
public interface ISheetDecorator extends Serializable{
	
	/**
	 * Decorate the header cell style.
	 * 
	 * @param workbook The excel file.
	 * @param sheet The sheet with the data. 
	 * @param firstDataRow First data row
	 * @param firstDataColumn First data column
	 * @param lastDataColumn Last data column
	 */
	void decorateHeaderCellStyle(HSSFWorkbook workbook, HSSFSheet sheet, int firstDataRow, int firstDataColumn, int lastDataColumn);
	
	/**
	 * Decorate the default column style.
	 *  
	 * @param workbook The excel file.
	 * @param sheet The sheet with the data. 
	 * @param firstDataColumn First data column
	 * @param lastDataColumn Last data column
	 */
	void decorateDefaultColumnStyle(HSSFWorkbook workbook, HSSFSheet sheet, int firstDataColumn, int lastDataColumn);
	
	/**
	 * Decorate the sheet.
	 * 
	 * @param workbook The excel file.
	 * @param sheet The sheet with the data.
	 * @param firstDataRow First data row
	 * @param lastDataRow Last data row
	 * @param firstDataColumn First data column
	 * @param lastDataColumn Last data column
	 */
	void decorate(HSSFWorkbook workbook, HSSFSheet sheet, int firstDataRow, int lastDataRow, int firstDataColumn, int lastDataColumn);

}
