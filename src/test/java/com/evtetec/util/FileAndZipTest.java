package com.evtetec.util;

import com.evtetec.exception.WrappedException;
import com.evtetec.util.zip.ZipFilter;
import com.evtetec.util.zip.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

import junit.framework.TestCase;

/**
 * Files are looked up in the test's own APP_HOME, which shadows test.properties on the classpath.
 */
public class FileAndZipTest extends TestCase {

    private static final File HOME = new File("target/fileandzip-home").getAbsoluteFile();

    protected void setUp() throws Exception {
        // Runs before the first getInitializer() of this JVM.
        new File(HOME, "sub").mkdirs();
        FileUtility.writeFile(new File(HOME, "test.properties"), "TEST1=fromHome\n");
        System.setProperty("APP_HOME", HOME.getPath());
    }

    public void testFindAndReadFiles() throws Exception {
        File found = FileUtility.findFile("test.properties");
        assertEquals(new File(HOME, "test.properties"), found);
        assertEquals("TEST1=fromHome\n", FileUtility.readFile(found));
        assertEquals(new File(getClass().getClassLoader().getResource("ErrorCodes.properties").getFile()),
            FileUtility.findFile("ErrorCodes.properties"));
        assertEquals(new File(HOME, "sub"), FileUtility.findDirectory("sub"));
        assertEquals(new File(getClass().getClassLoader().getResource("com/evtetec/util").getFile()),
            FileUtility.findDirectory("com/evtetec/util"));
        try {
            FileUtility.findFile("sub");
            fail("a directory is not a file");
        } catch (RuntimeException e) {
            assertEquals("Could not find file: sub", e.getMessage());
        }
        try {
            FileUtility.readFile(new File(HOME, "missing.txt"));
            fail("missing file read");
        } catch (WrappedException e) {
            assertTrue(e.getWrappedException() instanceof FileNotFoundException);
        }
        assertEquals("gz", FileUtility.getExtension(new File("a.tar.gz")));
        assertEquals("", FileUtility.getExtension(new File("name.")));
        assertNull(FileUtility.getExtension(new File("README")));
    }

    /** Reads or upper-cases the entries whose name ends with its suffix. */
    static class SuffixFilter implements ZipFilter {
        final String suffix;
        final Map read = new HashMap();

        SuffixFilter(String suffix) {
            this.suffix = suffix;
        }

        public boolean accept(ZipEntry zipEntry) {
            return zipEntry.getName().endsWith(suffix);
        }

        public void searchEntry(InputStream in) {
            read.put("entry" + read.size(), text(in));
        }

        public void updateEntry(InputStream in, OutputStream out) {
            try {
                out.write(text(in).toUpperCase().getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }

        static String text(InputStream in) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int b = in.read(); b >= 0; b = in.read()) {
                    out.write(b);
                }
                return out.toString();
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
    }

    public void testZipAddSearchAndUpdate() throws Exception {
        File zip = new File(HOME, "test.zip");
        File updated = new File(HOME, "updated.zip");
        zip.delete();
        File a = new File(HOME, "a.txt");
        File b = new File(HOME, "b.log");
        FileUtility.writeFile(a, "alpha");
        FileUtility.writeFile(b, "beta");
        ZipUtility.addFileToZip(zip, a);
        ZipUtility.addFileToZip(zip, b);

        ZipUtility search = new ZipUtility();
        SuffixFilter logs = new SuffixFilter(".log");
        search.registerFilter(logs);
        search.searchZip(zip);
        assertEquals("{entry0=beta}", logs.read.toString());

        search.updateZip(zip, updated);
        ZipUtility all = new ZipUtility();
        SuffixFilter txt = new SuffixFilter(".txt");
        SuffixFilter rest = new SuffixFilter("");
        all.registerFilter(txt);
        all.registerFilter(rest);
        all.searchZip(updated);
        // The first filter that accepts an entry takes it; the .log entry was rewritten.
        assertEquals("{entry0=alpha}", txt.read.toString());
        assertEquals("{entry0=BETA}", rest.read.toString());
        try {
            search.updateZip(zip, null);
            fail("update without output");
        } catch (WrappedException e) {
            assertTrue(e.getMessage().startsWith("Must provide both"));
        }
    }
}
