package com.evtetec.util.office;

import com.evtetec.logging.SystemLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * <p>
 * Utility class for easily accessing a MS Excel Spreadsheet.
 * </p>
 * 
 */
public class SpreadsheetReader {
	
	/* READER region */
	private Workbook workbook;
	/**
	 * Stored 0-based; the default 0 means the header is the first row of the sheet.
	 */
	private int headerStartsOnLine = 0;
	private Cell[] header = null;
	private Sheet sheet = null;
	private String xlsFileName = null;
	/* END READER region */
	
	/**
	 * Instantiate SpreadsheetReader utility for specified Excel file and sheet name.
	 *
	 * @param xlsFileName The excel file to load.
	 * @param sheetName The name of the sheet within the Excel book to load.
	 * 
	 * @throws BiffException A problem loading the workbook.
	 * @throws IOException An IO error reading the workbook.
	 */
	public SpreadsheetReader(String xlsFileName, String sheetName) throws BiffException, IOException {
		this(new File(xlsFileName), sheetName);
	}
	
	public SpreadsheetReader(String xlsFileName) {
		this(new File(xlsFileName));
	}
	
	public SpreadsheetReader(File xlsFile) {
		this(xlsFile, null);
	}
	
	/**
	 * Instantiate SpreadsheetReader utility for specified Excel file and sheet name.
	 *
	 * @param file The excel file to load.
	 * @param sheetName The name of the sheet within the Excel book to load.
	 */
	public SpreadsheetReader(final File file, String sheetName) {
		try {
			// Kept only to name the file in sheet warnings.
			this.xlsFileName = file.getAbsolutePath();
			this.workbook = Workbook.getWorkbook(file);
			this.establishSheet(sheetName);
		}
		catch(BiffException be) {
			be.printStackTrace();
			throw new RuntimeException("ERROR");
		}
		catch(java.io.IOException ioe) {
			ioe.printStackTrace();
			throw new RuntimeException("ERROR");
		}
	}
	
	/**
	 * For example, if you have two sheets within the spreadsheet and both have their own header.
	 * 
	 * @param sheetName The name of the new sheet.
	 * @param startingRowNumber The starting row number where the header is.
	 */
	public void changeSheet(String sheetName, int startingRowNumber) {
		// The header row is set before switching, so readHeader on the new sheet uses the new row.
		this.setHeaderStartsOnLine(startingRowNumber);
		this.establishSheet(sheetName);
	}
	
	/**
	 * Getting access to new sheet within same Workbook.
	 * 
	 * @param sheetName The name of the sheet to change to.
	 */
	private void establishSheet(String sheetName) {
		this.establishSheet(sheetName, false);
	}
	
	/**
	 * Getting access to new sheet within same Workbook.
	 * 
	 * @param sheetName The name of the sheet to change to.
	 * @param throwException TRUE if an exception should be thrown if the specified sheet name is invalid, FALSE if just a warning should be written to the logger.
	 */
	private void establishSheet(String sheetName, boolean throwException) {
		// A null name selects the first sheet; a name that matches no sheet leaves sheet null.
		// The header of an earlier sheet is dropped, so it is not taken for this sheet's.
		this.header = null;
		this.sheet = (sheetName == null) 
				? this.workbook.getSheet(0)
				: this.workbook.getSheet(sheetName);

		// The constructors reach this with throwException false, so a bad sheet name only logs a
		// warning and later reads return null or empty results.
		if(this.sheet == null) {
			StringBuffer message = new StringBuffer(this.xlsFileName);
			message.append(" - No Sheets or Invalid Sheet Name (");
			message.append(sheetName);
			message.append(')');

			if(throwException)
				throw new RuntimeException(message.toString());
			else
				SystemLogger.warn(new StringBuffer("WARNING: ").append(message.toString()).toString());
		}	
	}
	
	/**
	 * Return the instance of the open Excel spreadsheet.
	 * 
	 * @return An instance of an open Excel spreadsheet.
	 */
	public Workbook getWorkbook() {
		return this.workbook;
	}
	
	/**
	 * Return the header row of the currently loaded sheet.
	 */
	public Cell[] readHeader() {
		if(this.sheet != null){
			int rowNdx = this.getHeaderStartsOnLine();			
			// The header is cached; if the sheet is null, the last header read from this sheet, or
			// null, is returned.
			this.header = this.sheet.getRow(rowNdx);
		}
		
		return this.header;
	}

    /** 
     * Return all rows starting after the header.
     * 
     * @return The list of rows starting after the header.
     */
    public List readRows() {
    	List rows = new ArrayList();

    	// Data rows start one below the header row; with the header at index 2, rows 3 up to
    	// getRows()-1 are returned.
    	int i = this.getHeaderStartsOnLine()+1;
		// A null sheet yields an empty list instead of failing.
		while(this.sheet != null && i < this.sheet.getRows()) {
			rows.add(this.sheet.getRow(i));
			i += 1;
		}

		return rows;
    }
	
	/**
	 * @return Returns the headerStartsOnLine.
	 */
	public int getHeaderStartsOnLine() {
		return headerStartsOnLine;
	}
	/**
	 * @param headerStartsOnLine The headerStartsOnLine to set.
	 */
	public void setHeaderStartsOnLine(final int headerStartsOnLine) {
		// The setter takes a 1-based row number and stores it 0-based, so passing 3 makes the
		// header row index 2; the getter then returns 2, not 3.
		this.headerStartsOnLine = headerStartsOnLine-1;
	}
	
	/**
	 * Return the column index of the header cell with the given name.
	 */
	public int columNdxFor(final String columnName) {
		Cell[] header = this.readHeader();
		for(int i = 0; (header != null) && (i < header.length); i += 1) {
			Cell cell = header[i];
			// Matching is exact and case-sensitive against the cell text, and the first match wins
			// for duplicate names.
			if(columnName.equals(cell.getContents()))
				return cell.getColumn();
		}

		// Also reached when the header is null, so a missing sheet surfaces here as an invalid
		// column name.
		throw new RuntimeException(new StringBuffer("Invalid column name (").append(columnName).append(") for spreadsheet").toString());
	}
}
