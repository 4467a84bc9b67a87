package com.evtetec.util.office;

import com.evtetec.logging.SystemLogger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * 
 * <p>
 * Utility class for easily writing to a MS Excel (XLS) file.
 * </p>
 */
public class SpreadsheetWriter {
	/* WRITER region */
	private static final int WIDTH_MULTIPLIER = 256;
	private WritableWorkbook workbook;
	/**
	 * Only stored and returned here; writing does not use it.
	 */
	private int headerStartsOnLine = 1;
	private int currentRow = 0;
	private WritableSheet sheet = null;
	/* END WRITER region */
	private String xlsFileName = null;
	
	public SpreadsheetWriter(final String xlsFileName, String sheetName) throws IOException {
		this(new File(xlsFileName), null, sheetName);
	}
	
	public SpreadsheetWriter(String fname) throws IOException {
		this(new File(fname));
	}
	
	public SpreadsheetWriter(File xlsFile) throws IOException {
		this(xlsFile, null, null);
	}
	
	/**
	 * Instantiate SpreadsheetWriter utility for specified Excel file and sheet name.
	 *
	 * @param xlsFile The excel file to load.
	 * @param existing An existing workbook to copy into the new one, or null.
	 * @param sheetName The name of the sheet within the Excel book to load or create.
	 */
	public SpreadsheetWriter(final File xlsFile, Workbook existing, String sheetName) {
		try {
			this.xlsFileName = xlsFile.getAbsolutePath();
			this.workbook = existing != null
					? Workbook.createWorkbook(xlsFile, existing)
				    : Workbook.createWorkbook(xlsFile);
			// With no name an unnamed sheet is created at index 0; with a name an existing sheet
			// from the copied workbook is reused.
			this.sheet = sheetName == null
				? this.workbook.createSheet("", 0)
				: this.workbook.getSheet(sheetName);
			// A name not found in the workbook creates a new sheet with that name at index 0,
			// ahead of any copied sheets.
			this.sheet = this.sheet == null
			    ? this.workbook.createSheet(sheetName, 0)
				: this.sheet;
		}
		catch(java.io.IOException ioe) {
			SystemLogger.error("Error trying to create Spreadsheet writer.", ioe);
			throw new RuntimeException(new StringBuffer("ERROR:").append(ioe).toString());
		}
	}

	/**
	 * Generate a header column.
	 * 
	 * @param colNdx The column index.
	 * @param rowNdx The row index.
	 * @param column The data for this cell.
	 * 
	 * @return A new filled cell.
	 * 
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCell newHeaderCell(int colNdx, int rowNdx, String column) throws WriteException {
		return newHeaderCell(colNdx, rowNdx, column, Colour.AQUA, BorderLineStyle.THIN);
	}

	/**
	 * Generate a header column.
	 * 
	 * @param colNdx The column index.
	 * @param rowNdx The row index.
	 * @param column The data for this cell.
	 * 
	 * @return A new filled cell.
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCell newHeaderCell(int colNdx, int rowNdx, String column, Colour background, BorderLineStyle lineStyle) throws WriteException {
		// A fresh format is made for every cell so that setting background and border on it does
		// not alter other cells.
		WritableCellFormat format = defaultFormat();
		format.setBackground(background);
		format.setBorder(Border.ALL, lineStyle);
		return new Label(colNdx, rowNdx, column, format);
	}

	/**
	 * Generate a body column.
	 * 
	 * @param colNdx The column index.
	 * @param rowNdx The row index.
	 * @param column The data for this cell.
	 * 
	 * @return A new filled cell.
	 * 
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCell newBodyCell(int colNdx, int rowNdx, final Object column) throws WriteException {
		// A null background leaves the format's own default background in place.
		return newBodyCell(colNdx, rowNdx, column, null, BorderLineStyle.THIN);
	}

	/**
	 * Generate a body column.
	 * 
	 * @param colNdx The column index.
	 * @param rowNdx The row index.
	 * @param column The data for this cell.
	 * 
	 * @return A new filled cell.
	 * 
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCell newBodyCell(int colNdx, int rowNdx, final Object column, Colour background) throws WriteException {
		return newBodyCell(colNdx, rowNdx, column, background, BorderLineStyle.THIN);
	}

	/**
	 * Generate a body column.
	 * 
	 * @param colNdx The column index.
	 * @param rowNdx The row index.
	 * @param column The data for this cell.
	 * 
	 * @return A new filled cell.
	 * 
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCell newBodyCell(int colNdx, int rowNdx, final Object column, Colour background, BorderLineStyle lineStyle) throws WriteException {
		// A null value fails here with a NullPointerException before any format is built.
		Class columnType = column.getClass();

		// The match is on the exact class, so subclasses, Long, Float and other Number types fall
		// through to a text label built from toString.
		if(columnType == Double.class) {
			Double dbl = (Double)column;
			WritableCellFormat format = defaultNumberFormat();
			format.setBorder(Border.ALL, lineStyle);
			if(background != null)
				format.setBackground(background);
			return new jxl.write.Number(colNdx, rowNdx, dbl.doubleValue(), format);
		}
		else {
			if(columnType == Integer.class) {
				Integer integer = (Integer)column;
				WritableCellFormat format = defaultNumberFormat();
				format.setBorder(Border.ALL, lineStyle);
				if(background != null)
					format.setBackground(background);
				// The int is widened to double, since every spreadsheet number is stored as a
				// double.
				return new jxl.write.Number(colNdx, rowNdx, integer.intValue(), format);
			}
			else {
				// Only exactly java.util.Date matches; subclasses such as java.sql.Timestamp
				// become text labels.
				if(columnType == Date.class) {
					Date date = (Date)column;
					WritableCellFormat format = defaultDateFormat();
					format.setBorder(Border.ALL, lineStyle);
					if(background != null)
						format.setBackground(background);
					return new DateTime(colNdx, rowNdx, date, format);
				}
				else {
					WritableCellFormat format = defaultLabelFormat();
					format.setBorder(Border.ALL, lineStyle);
					if(background != null)
						format.setBackground(background);
					return new Label(colNdx, rowNdx, column.toString(), format);
				}
			}
		}
	}
	
	/**
	 * Default cell format for the Excel spreadsheet for column headings throughout this library.
	 * 
	 * @return The default format.
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCellFormat defaultFormat() throws WriteException {
 	  WritableCellFormat format = new WritableCellFormat();
	  format.setWrap(true);
	  return format;
 	}
	
	/**
	 * Default label cell format for the Excel spreadsheet throughout this library.
	 * 
	 * @return The default format.
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCellFormat defaultLabelFormat() throws WriteException {
 	  return defaultFormat();
 	}
	
	/**
	 * Default number cell format for the Excel spreadsheet throughout this library.
	 * 
	 * @return The default format.
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCellFormat defaultNumberFormat() throws WriteException {
 	  return new WritableCellFormat(NumberFormats.DEFAULT);
 	}
	
	/**
	 * Default date cell format for the Excel spreadsheet throughout this library.
	 * 
	 * @return The default format.
	 * @throws WriteException Problem creating cell.
	 */
	public static WritableCellFormat defaultDateFormat() throws WriteException {
 	  return new WritableCellFormat(DateFormats.DEFAULT);
 	}	

	/**
	 * Return the write instance of the open Excel spreadsheet.
	 * 
	 * @return An instance of an open Excel spreadsheet.
	 */
	public WritableWorkbook getWorkbook() {
		return this.workbook;
	}
	
	/**
	 * Writing the header with the passed column headings.
	 * 
	 * @param columns The columns to include.
	 */
	public void writeHeader(String[] columns) {
		try {
			int colNdx = 0; 
			while(columns != null && colNdx < columns.length) {
				String column = columns[colNdx];
				// Headings go on the current row, which starts at 0; headerStartsOnLine does not
				// affect where they are written.
				this.sheet.addCell(newHeaderCell(colNdx, currentRow, column));
				adjustColumnView(colNdx, column);
				colNdx += 1;
			}
			// Advances one row even when columns is null or empty.
			currentRow += 1;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException("ERROR");
		}
	}
	
	private void adjustColumnView(int colNdx, String columnValue) {
		CellView view = this.sheet.getColumnView(colNdx);
		
		int colWidth = view.getSize();
		// Width is in 1/256ths of a character: a 10-character heading gives (10+1)*256 = 2816, one
		// extra character of room.
		int width = (columnValue.length()+1)*WIDTH_MULTIPLIER;
				
		// Columns are only widened, never narrowed, so the widest heading written so far wins.
		if(width > colWidth) {
			view.setSize(width);
			this.sheet.setColumnView(colNdx, view);
		}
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
		this.headerStartsOnLine = headerStartsOnLine;
	}
	
	/**
	 * Write out the workbook and close it.
	 * 
	 * @throws IOException Problem writing out the book.
	 */
	public void commit() throws IOException {
		// Nothing reaches the file until write; close follows even if write fails, and after
		// commit the writer cannot be used again.
		try {
			this.workbook.write();
		} finally {
			this.workbook.close();
		}
	}
}
