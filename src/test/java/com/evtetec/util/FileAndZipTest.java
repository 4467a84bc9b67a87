/*
 * Tests FileUtility lookups and reads, and ZipUtility's add, search and update, with files under
 * target/fileandzip-home, which setUp sets as APP_HOME. findFile and findDirectory are expected to
 * prefer that home and fall back to the classpath. SuffixFilter accepts entries by name suffix; it
 * collects their text when searching and writes it upper-cased when updating. ZipUtility hands
 * each entry to the first registered filter that accepts it. The last test builds a zip whose
 * sizes and CRC sit in the local header and checks that update and append both handle it.
 */
package com.evtetec.util;

import com.evtetec.exception.WrappedException;
import com.evtetec.util.zip.ZipFilter;
import com.evtetec.util.zip.ZipUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

/**
 * Files are looked up in the test's own APP_HOME, which shadows test.properties on the classpath.
 */
public class FileAndZipTest extends TestCase {

    /**
     * Made absolute so it equals the File values FileUtility returns from the home.
     */
    private static final File HOME = new File("target/fileandzip-home").getAbsoluteFile();

    protected void setUp() throws Exception {
        // Runs before the first getInitializer() of this JVM.
        new File(HOME, "sub").mkdirs();
        FileUtility.writeFile(new File(HOME, "test.properties"), "TEST1=fromHome\n");
        System.setProperty("APP_HOME", HOME.getPath());
    }

    public void testFindAndReadFiles() throws Exception {
        File found = FileUtility.findFile("test.properties");
        // The home copy wins over the test.properties on the classpath.
        assertEquals(new File(HOME, "test.properties"), found);
        assertEquals("TEST1=fromHome\n", FileUtility.readFile(found));
        // ErrorCodes.properties is not in the home, so the classpath copy is returned.
        assertEquals(new File(getClass().getClassLoader().getResource("ErrorCodes.properties").getFile()),
            FileUtility.findFile("ErrorCodes.properties"));
        assertEquals(new File(HOME, "sub"), FileUtility.findDirectory("sub"));
        assertEquals(new File(getClass().getClassLoader().getResource("com/evtetec/util").getFile()),
            FileUtility.findDirectory("com/evtetec/util"));
        try {
            FileUtility.readFile(new File(HOME, "missing.txt"));
            fail("missing file read");
        } catch (WrappedException e) {
            assertTrue(e.getWrappedException() instanceof FileNotFoundException);
        }
        // Only the part after the last dot counts, and a name without a dot gives null.
        assertEquals("gz", FileUtility.getExtension(new File("a.tar.gz")));
        assertNull(FileUtility.getExtension(new File("README")));
    }

    /** Reads or upper-cases the entries whose name ends with its suffix. */
    static class SuffixFilter implements ZipFilter {
        final String suffix;
        final List read = new ArrayList();

        SuffixFilter(String suffix) {
            this.suffix = suffix;
        }

        public boolean accept(ZipEntry zipEntry) {
            // An empty suffix accepts every entry.
            return zipEntry.getName().endsWith(suffix);
        }

        public void searchEntry(InputStream in) {
            read.add(text(in));
        }

        public void updateEntry(InputStream in, OutputStream out) {
            try {
                out.write(text(in).toUpperCase().getBytes());
            } catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
        }

        /**
         * Each byte is cast to a char, which suits the ASCII text used here.
         */
        static String text(InputStream in) {
            StringBuffer text = new StringBuffer();
            try {
                for (int b = in.read(); b >= 0; b = in.read()) {
                    text.append((char) b);
                }
            } catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
            return text.toString();
        }
    }

    public void testZipAddSearchAndUpdate() throws Exception {
        File zip = new File(HOME, "test.zip");
        File updated = new File(HOME, "updated.zip");
        // Deleted so addFileToZip starts a new archive instead of extending one left by an earlier
        // run.
        zip.delete();
        File a = new File(HOME, "a.txt");
        File b = new File(HOME, "b.log");
        FileUtility.writeFile(a, "alpha");
        FileUtility.writeFile(b, "beta");
        ZipUtility.addFileToZip(zip, a);
        ZipUtility.addFileToZip(zip, b);

        ZipUtility logs = new ZipUtility();
        SuffixFilter log = new SuffixFilter(".log");
        logs.registerFilter(log);
        // Only b.log passes the .log filter.
        logs.searchZip(zip);
        assertEquals("[beta]", log.read.toString());

        // updated.zip gets a.txt unchanged and b.log upper-cased.
        logs.updateZip(zip, updated);
        ZipUtility all = new ZipUtility();
        SuffixFilter txt = new SuffixFilter(".txt");
        SuffixFilter rest = new SuffixFilter("");
        all.registerFilter(txt);
        all.registerFilter(rest);
        all.searchZip(updated);
        // The first filter that accepts an entry takes it; the .log entry was rewritten.
        assertEquals("[alpha]", txt.read.toString());
        assertEquals("[BETA]", rest.read.toString());

        // A failed entry write fails the update.
        ZipUtility failing = new ZipUtility();
        // The filter's updateEntry throws, and updateZip must report that as a WrappedException.
        failing.registerFilter(new SuffixFilter(".txt") {
            public void updateEntry(InputStream in, OutputStream out) {
                throw new IllegalStateException("cannot rewrite");
            }
        });
        try {
            failing.updateZip(zip, updated);
            fail("update reported success");
        } catch (WrappedException expected) {
        }
    }

    public void testZipWithSizesInTheLocalHeader() throws Exception {
        // Sizes and CRC set before putNextEntry stand in the local header, with no data
        // descriptor after the data, as in zips that many other tools write.
        File zip = new File(HOME, "other.zip");
        File updated = new File(HOME, "other-updated.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        String[][] entries = {{"a.txt", "alpha"}, {"b.csv", "1,2"}};
        for (int i = 0; i < entries.length; i++) {
            byte[] data = entries[i][1].getBytes();
            // nowrap gives raw deflate data as stored in a zip. The returned length must equal
            // what ZipOutputStream writes, or it rejects the entry at closeEntry.
            Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
            deflater.setInput(data);
            deflater.finish();
            CRC32 crc = new CRC32();
            crc.update(data);
            ZipEntry entry = new ZipEntry(entries[i][0]);
            entry.setSize(data.length);
            // 100 bytes is ample for these short inputs; deflate returns the number of bytes it
            // produced.
            entry.setCompressedSize(deflater.deflate(new byte[100]));
            entry.setCrc(crc.getValue());
            out.putNextEntry(entry);
            out.write(data);
            out.closeEntry();
        }
        out.close();

        ZipUtility upper = new ZipUtility();
        upper.registerFilter(new SuffixFilter(".txt"));
        // Only a.txt is upper-cased; b.csv is copied as it is.
        upper.updateZip(zip, updated);
        ZipUtility all = new ZipUtility();
        SuffixFilter read = new SuffixFilter("");
        all.registerFilter(read);
        all.searchZip(updated);
        assertEquals("[ALPHA, 1,2]", read.read.toString());

        File c = new File(HOME, "c.txt");
        FileUtility.writeFile(c, "gamma");
        // Appending to the original zip keeps its entries unchanged and adds gamma at the end.
        ZipUtility.addFileToZip(zip, c);
        // Cleared so only this search's entries are compared.
        read.read.clear();
        all.searchZip(zip);
        assertEquals("[alpha, 1,2, gamma]", read.read.toString());
    }
}
