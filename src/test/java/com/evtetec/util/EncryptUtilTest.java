/*
 * Captures System.out around EncryptUtil.main to check both of its modes, then round-trips
 * multi-line text.
 */
package com.evtetec.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * Runs EncryptUtil's main in both modes and round-trips text long enough to wrap.
 */
public class EncryptUtilTest extends TestCase {

    private static String runMain(String[] args) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            EncryptUtil.main(args);
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    public void testMainAndRoundTrip() throws Exception {
        String sep = System.getProperty("line.separator");
        // With one argument, main encrypts it, then decrypts the result, printing each line in
        // that order.
        assertEquals("encrypted=aGVsbG8=" + sep + "decrypted=hello" + sep, runMain(new String[] {"hello"}));
        // With a second argument, the first argument is taken as encrypted text: the decrypted
        // line comes first, then the encrypted one.
        assertEquals("decrypted=hello" + sep + "encrypted=aGVsbG8=" + sep, runMain(new String[] {"aGVsbG8=", "x"}));

        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 20; i++) {
            text.append("line ").append(i).append(" of some text\n");
        }
        String encrypted = EncryptUtil.encrypt(text.toString());
        // Twenty lines of text make the encrypted form long enough to contain a line break, and
        // decrypt must still return the text unchanged.
        assertTrue(encrypted, encrypted.indexOf('\n') > 0);
        assertEquals(text.toString(), EncryptUtil.decrypt(encrypted));
    }
}
