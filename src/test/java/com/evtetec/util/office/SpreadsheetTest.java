/*
 * Writes a one-sheet workbook with jxl through SpreadsheetWriter, then reads it back through
 * SpreadsheetReader to check that headers, cell types and values survive. The header takes row 0,
 * and body cells go straight into the writer's WritableSheet. commit() must run before the reader
 * opens the file.
 */
package com.evtetec.util.office;

import java.io.File;
import java.util.Date;
import java.util.List;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.write.WritableSheet;

import junit.framework.TestCase;

public class SpreadsheetTest extends TestCase {

    public void testWriteAndReadBack() throws Exception {
        File xls = new File("target/spreadsheet-test.xls");
        SpreadsheetWriter writer = new SpreadsheetWriter(xls, null, "Data");
        writer.writeHeader(new String[] {"Name", "Count", "Price", "When"});
        WritableSheet sheet = writer.getWorkbook().getSheet("Data");
        Object[] row = {"apple", new Integer(3), new Double(2.5), new Date()};
        for (int col = 0; col < row.length; col++) {
            // newBodyCell picks the cell kind from the value's class: the String reads back as a
            // label, the Integer and Double as numbers, the Date as a date.
            sheet.addCell(SpreadsheetWriter.newBodyCell(col, 1, row[col]));
        }
        writer.commit();

        SpreadsheetReader reader = new SpreadsheetReader(xls, "Data");
        Cell[] header = reader.readHeader();
        assertEquals(4, header.length);
        assertEquals("When", header[3].getContents());
        // Column indexes count from 0, so the third header, "Price", is 2.
        assertEquals(2, reader.columNdxFor("Price"));
        List rows = reader.readRows();
        // readRows leaves out the header row, so only the one body row comes back.
        assertEquals(1, rows.size());
        Cell[] cells = (Cell[]) rows.get(0);
        assertEquals("apple", cells[0].getContents());
        assertEquals(CellType.LABEL, cells[0].getType());
        assertEquals(3.0, ((NumberCell) cells[1]).getValue(), 0.0);
        assertEquals(2.5, ((NumberCell) cells[2]).getValue(), 0.0);
        assertEquals(CellType.DATE, cells[3].getType());
        try {
            reader.columNdxFor("Missing");
            fail("unknown column");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Invalid column name (Missing)"));
        }
    }
}
