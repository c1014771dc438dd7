package es.ralranor.web.wicket.resource.xls.decorator.decorators;

import es.ralranor.web.wicket.resource.xls.decorator.ISheetDecorator;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.ss.util.RegionUtil;

/**
 * 
 * This class decorates the sheet or workbook and it's called after the data is <br>
 * provided and just before generate the excel. <br><br>
 * 
 * This class add a border arond each cell with data and the header row.<br><br>
 * 
 * The colors are provided by the subclasses.
 * 
 * 
 *
 */
public abstract class AbstractTableSheetDecorator implements ISheetDecorator {

	private static final long serialVersionUID = 6537802195356912520L;
	
	/**
	 * @return border color index
	 */
	protected abstract short getBorderColorIndex();
	
	/**
	 * @return header font color index
	 */
	protected abstract short getHeaderFontColorIndex();
	
	/**
	 * @return header background color index
	 */
	protected abstract short getHeaderBackgroundColorIndex();

	/**
	 * @return row data background color
	 */
	protected abstract short getRowDataBackgroundColorIndex();
	
	/**
	 * Create the custom colors
	 * @param workbook The excel file.
	 */
	protected abstract void createCustomColors(HSSFWorkbook workbook);
	
	/**
	 * Decorate the header cell style.
	 * 
	 * @param workbook The excel file.
	 * @param sheet The sheet with the data. 
	 * @param firstDataRow First data row
	 * @param firstDataColumn First data column
	 * @param lastDataColumn Last data column
	 */
	@Override
	public void decorateHeaderCellStyle(HSSFWorkbook workbook, HSSFSheet sheet, int firstDataRow, int firstDataColumn,
			int lastDataColumn) {
		
		// Built once, outside the loop, because every getHeaderStyle call adds a new style and
		// font to the workbook. HSSF workbooks hold a limited number of cell styles.
		CellStyle styleHeader = getHeaderStyle(workbook);
		for (int c = firstDataColumn ; c <= lastDataColumn ; c++) {
			// CellUtil creates the row and cell when they are missing, so header columns without a
			// value are still styled.
			Cell cellColumnName = CellUtil.getCell(CellUtil.getRow(firstDataRow, sheet), c);
			cellColumnName.setCellStyle(styleHeader);
		}
	}
	
	/**
	 * Decorate the default column style.
	 *  
	 * @param workbook The excel file.
	 * @param sheet The sheet with the data. 
	 * @param firstDataColumn First data column
	 * @param lastDataColumn Last data column
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void decorateDefaultColumnStyle(HSSFWorkbook workbook, HSSFSheet sheet, int firstDataColumn,
			int lastDataColumn) {
		
		// One shared style for all columns. It has top and bottom borders only, so rows get
		// horizontal separators. The outer left and right edges come from decorate.
		CellStyle styleRowData = getRowDataStyle(workbook);
        for (int c = firstDataColumn ; c <= lastDataColumn ; c ++) {
        	// The (short) cast loses nothing within HSSF's 256-column limit.
        	sheet.setDefaultColumnStyle((short)c, styleRowData);
        }
	}
	
	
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
	@Override
	public void decorate(HSSFWorkbook workbook, HSSFSheet sheet, int firstDataRow, int lastDataRow, int firstDataColumn,
			int lastDataColumn) {
		
		// Gridlines are hidden so that only the borders drawn below and in the styles show.
		sheet.setDisplayGridlines(false);
		
		// Custom Colors
		createCustomColors(workbook);
        
        // createCustomColors runs first. It redefines the palette slots behind the index getters,
        // and every style in the workbook using those indexes shows the new colors.
        BorderStyle border = getBorderStyle();
        // All four bounds are inclusive, and the region also covers the header row when
        // firstDataRow is the header row, as in decorateHeaderCellStyle.
        CellRangeAddress region = new CellRangeAddress(firstDataRow, lastDataRow, firstDataColumn, lastDataColumn);
        
        // RegionUtil draws only the outer edges of the region, not lines between inner cells.
        RegionUtil.setBorderTop(border, region, sheet);
        RegionUtil.setBorderBottom(border, region, sheet);
        RegionUtil.setBorderLeft(border, region, sheet);
        RegionUtil.setBorderRight(border, region, sheet);
        
        // Widened to int because the RegionUtil colour setters take an int. It is narrowed back to
        // short in getRowDataStyle.
        int borderColorIndex = getBorderColorIndex();
        RegionUtil.setTopBorderColor(borderColorIndex, region, sheet);
        RegionUtil.setBottomBorderColor(borderColorIndex, region, sheet);
        RegionUtil.setLeftBorderColor(borderColorIndex, region, sheet);
        RegionUtil.setRightBorderColor(borderColorIndex, region, sheet);
		
	}
	
	/**
	 * @param workbook workbook
	 * @return a style for the content of the cell
	 */
	@SuppressWarnings("deprecation")
	protected CellStyle getRowDataStyle(HSSFWorkbook workbook) {
		
        int borderColorIndex = getBorderColorIndex();
        
		// A new style per call, so this should be called once per sheet, not once per cell.
		CellStyle styleRowData =workbook.createCellStyle();
		
		styleRowData.setFillForegroundColor(getRowDataBackgroundColorIndex());
		styleRowData.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		
		styleRowData.setBorderTop(getBorderStyle());
       styleRowData.setTopBorderColor((short)borderColorIndex);
       
       styleRowData.setBorderBottom(getBorderStyle());
       styleRowData.setBottomBorderColor((short)borderColorIndex);
		
		return styleRowData;
	}
	
    
	/**
	 * @param workbook the workbook
	 * @return a new CellSyle for the header
	 */
	protected CellStyle getHeaderStyle(HSSFWorkbook workbook) {
		
		// Creates a new style and a new font on every call. The fill only shows because the
		// pattern is SOLID_FOREGROUND.
		CellStyle styleHeader = workbook.createCellStyle();
		styleHeader.setFillForegroundColor(getHeaderBackgroundColorIndex());
		styleHeader.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // Wrapping plus vertical centring keeps long column names readable inside a fixed column
        // width.
        styleHeader.setWrapText(true);
        styleHeader.setVerticalAlignment(VerticalAlignment.CENTER);
        
        Font font = workbook.createFont();
        font.setColor(getHeaderFontColorIndex());
        styleHeader.setFont(font);
        
		return styleHeader;
	}
	
    /**
     * @return border style
     */
    protected BorderStyle getBorderStyle(){
    	
    	// Overriding this changes both the outer region outline and the row separator lines.
    	return BorderStyle.THIN;
    }

}
