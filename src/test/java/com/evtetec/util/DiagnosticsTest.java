/*
 * Sets a system property whose key sorts last, captures System.out while Diagnostics.main runs,
 * and restores it in finally.
 */
package com.evtetec.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * Runs Diagnostics' main and checks the memory lines come first, then the sorted properties.
 */
public class DiagnosticsTest extends TestCase {

    public void testMainPrintsMemoryThenSortedProperties() {
        System.setProperty("zz.diagnostics.test", "last");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            Diagnostics.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString();

        assertTrue(text, text.startsWith("free memory="));
        int total = text.indexOf("\ntotal memory=");
        int fileSep = text.indexOf("\nfile.separator=");
        int version = text.indexOf("\njava.version=" + System.getProperty("java.version") + "\n");
        int mine = text.indexOf("\nzz.diagnostics.test=last\n");
        // The memory lines must come first, then the properties in key order. So file.separator
        // precedes java.version, and the zz key comes after both.
        assertTrue(text, 0 < total && total < fileSep && fileSep < version && version < mine);
    }
}
