/*
 * Writes a two-sheet Excel workbook and a folder of text files into a temporary directory. It puts
 * that directory on the thread's context class loader and runs data-driven suites against them.
 * setUp builds the fixtures before each test, and tearDown restores the loader and deletes every
 * file, so each test starts fresh. The spreadsheet test expects one test per processed row plus
 * the plain method. The link test loads scenarios directly to inspect the beans built from a
 * %LINK% cell. The file test expects one test per file with the given suffix.
 */
package com.evtetec.test;

import com.evtetec.util.FileUtility;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class DataDrivenSuiteRunTest extends TestCase {
    /**
     * The bare name is resolved on the classpath, so it is found only while the loader set in
     * setUp is current.
     */
    private static final String BOOK = "ddsuite-run-book.xls";
    private static final String FOLDER = "ddsuite-run-files";

    private File dir;
    private ClassLoader savedLoader;

    /** Row bean of the test workbook; lines is filled through a %LINK% cell. */
    public static class Order {
        /**
         * Filled from the val column. The high row's 20 is what makes testRow fail for that
         * scenario.
         */
        public int val;
        private List lines;

        public void setLines(List lines) {
            this.lines = lines;
        }
    }

    public static class RowCase extends DataDrivenTestCase {
        public RowCase(String name) {
            super(name);
        }

        public RowCase(String name, Object scenario) {
            super(name, scenario);
        }

        /**
         * A method without a parameter runs once, not per row, which is why the spreadsheet suite
         * counts three tests.
         */
        public void testPlain() {
        }

        /**
         * Runs once per processed row. For low, val 5 passes; for high, val 20 fails, giving the
         * single failure testRow[high].
         */
        public void testRow(Order order) {
            assertTrue("Val too high.", order.val < 20);
        }
    }

    public static class FileCase extends DataDrivenTestCase {
        public FileCase(String name) {
            super(name);
        }

        public FileCase(String name, Object scenario) {
            super(name, scenario);
        }

        /**
         * Compares the whole file content. two.txt holds "fail", so it is the only failing file;
         * three.dat is never run.
         */
        public void testFile(String text) {
            assertEquals("pass", text);
        }
    }

    protected void setUp() throws Exception {
        // The workbook and folder are found on the classpath through the context class loader.
        dir = Files.createTempDirectory("ddsuite").toFile();
        // Saved so tearDown can put it back. The new loader delegates to it, so the existing
        // classpath still resolves.
        savedLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(
                new URLClassLoader(new URL[] { dir.toURI().toURL() }, savedLoader));

        WritableWorkbook book = Workbook.createWorkbook(new File(dir, BOOK));
        // Row 0 is the header. %SCENARIO% names each row, and %PROCESS% false keeps the off row
        // out of the suite.
        addSheet(book, "orders", 0, new String[][] {
                { "%SCENARIO%", "%PROCESS%", "val", "lines" },
                { "low", "true", "5", "%LINK%:lines:com.evtetec.test.SampleDataClass:3-5" },
                { "high", "true", "20" },
                { "off", "false", "99" } });
        // Counting the header as row 1, the range 3-5 in the link cell selects y, z and w and
        // skips x. Each linked row names its bean class in the %CLASS% column.
        addSheet(book, "lines", 1, new String[][] {
                { "%CLASS%", "name", "val" },
                { "com.evtetec.test.SampleDataClass", "x", "1" },
                { "com.evtetec.test.SampleDataClass", "y", "2" },
                { "com.evtetec.test.SampleEmbeddedDataDrivenTestCase$SampleEmbeddedDataClass", "z", "3" },
                { "", "w", "4" } });
        // The workbook must be written and closed before any suite reads it.
        book.write();
        book.close();

        File folder = new File(dir, FOLDER);
        folder.mkdir();
        // Two .txt files, one passing and one failing, plus a .dat file that the suffix filter
        // should leave out.
        FileUtility.writeFile(new File(folder, "one.txt"), "pass");
        FileUtility.writeFile(new File(folder, "two.txt"), "fail");
        FileUtility.writeFile(new File(folder, "three.dat"), "fail");
    }

    protected void tearDown() {
        Thread.currentThread().setContextClassLoader(savedLoader);
        File[] files = new File(dir, FOLDER).listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        new File(dir, FOLDER).delete();
        new File(dir, BOOK).delete();
        // The directory goes last, because File.delete does not remove a directory that still
        // holds files.
        dir.delete();
    }

    /**
     * jxl's Label takes column then row, both zero-based, so cell rows[r][c] lands at column c of
     * row r.
     */
    private static void addSheet(WritableWorkbook book, String name, int index, String[][] rows) throws Exception {
        WritableSheet sheet = book.createSheet(name, index);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
    }

    /** Runs the suite and checks its counts: one failed test, named failedName, and no errors. */
    private static void assertRun(TestSuite suite, int runCount, String failedName) {
        TestResult result = new TestResult();
        suite.run(result);
        assertEquals(runCount, result.runCount());
        assertEquals(1, result.failureCount());
        assertEquals(0, result.errorCount());
        // Only one failure was asserted above, so the first element is that failure.
        TestFailure failure = (TestFailure) result.failures().nextElement();
        // The name carries the scenario or file in brackets, for example testRow[high] or
        // testFile[two.txt].
        assertEquals(failedName, ((TestCase) failure.failedTest()).getName());
    }

    public void testSpreadsheetSuiteRunsOneTestPerProcessedRow() {
        // testPlain, testRow[low] and testRow[high]; the row with %PROCESS% false is left out.
        assertRun(new DataDrivenTestSuite(RowCase.class, new TestDriverDefinition(Order.class, BOOK, "orders")),
                3, "testRow[high]");
    }

    public void testLinkCellBuildsBeansOfTheClassColumn() {
        File book = FileUtility.findFile(BOOK);
        // Index 0 is expected to be the low row, the only row with a link cell.
        DataDrivenScenario[] scenarios = new DataDrivenBeanUtility(book).loadScenarios(book, Order.class, "orders");

        assertEquals("low", scenarios[0].getName());
        List lines = ((Order) scenarios[0].getValue()).lines;
        // Rows 3-5 of the linked sheet; row 2 is not linked. Row 5 has no class, so it takes the default.
        assertEquals(3, lines.size());
        // The first linked bean is row y, with val 2.
        assertEquals(2, ((SampleDataClass) lines.get(0)).getVal());
        assertEquals("name[y]", ((SampleDataClass) lines.get(0)).name);
        assertEquals(3, ((SampleEmbeddedDataDrivenTestCase.SampleEmbeddedDataClass) lines.get(1)).getVal());
        assertEquals(4, ((SampleDataClass) lines.get(2)).getVal());
    }

    public void testFileSuiteRunsOneTestPerMatchingFile() {
        // one.txt and two.txt; three.dat does not end with the suffix.
        assertRun(new FileDrivenTestSuite(FileCase.class, new TestDriverDefinition(String.class, FOLDER, ".txt")),
                2, "testFile[two.txt]");
    }
}
