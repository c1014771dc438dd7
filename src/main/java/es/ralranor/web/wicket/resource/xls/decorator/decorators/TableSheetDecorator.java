package es.ralranor.web.wicket.resource.xls.decorator.decorators;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * 
 * This class decorates the sheet or workbook and it's called after the data is <br>
 * provided and just before generate the excel. <br><br>
 * 
 * This class add a border arond each cell with data and the header row.<br><br>
 * 
 * The normal color is blue the header of the row is with a dark blue background <br>
 * and white font and the data cells are with a light blue background.
 * 
 * 
 *
 */
public class TableSheetDecorator extends AbstractTableSheetDecorator {
	
	private static final long serialVersionUID = -6170676029135510202L;

	/**
	 * Create customs colors
	 */
	@Override
	protected void createCustomColors(HSSFWorkbook workbook){
	
		// These colours are set on the workbook palette, so every cell that uses the predefined
		// DARK_BLUE, BLUE or LIGHT_BLUE index shows these RGB values. Values above 127 still work:
		// (byte)149 stores -107, which has the same bit pattern.
		HSSFPalette palette = workbook.getCustomPalette();
        // replace existing color
		palette.setColorAtIndex(getHeaderBackgroundColorIndex(), (byte)79, (byte)129, (byte)189);
		palette.setColorAtIndex(getBorderColorIndex(), (byte)149, (byte)179, (byte)215);
		palette.setColorAtIndex(getRowDataBackgroundColorIndex(), (byte)219, (byte)229, (byte)241);
	}
	
	/**
	 * This is only a palette slot. The colour actually shown is the RGB triple written to it in
	 * createCustomColors.
	 */
	@Override
	protected short getRowDataBackgroundColorIndex() {
		
		return HSSFColor.HSSFColorPredefined.LIGHT_BLUE.getIndex();
	}


	@Override	
	protected short getHeaderBackgroundColorIndex(){
		return HSSFColor.HSSFColorPredefined.DARK_BLUE.getIndex() ;
	}


	@Override
	protected short getBorderColorIndex() {
		return HSSFColor.HSSFColorPredefined.BLUE.getIndex();
	}

	@Override
	protected short getHeaderFontColorIndex() {
		return HSSFColor.HSSFColorPredefined.WHITE.getIndex();
	}
  
    
}
