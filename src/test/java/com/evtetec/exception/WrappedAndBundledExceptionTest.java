/*
 * Checks WrappedException, which keeps a cause and an error code and folds the cause into its
 * message and stack trace. Also checks BundledException, which collects nested throwables and
 * throws itself from enforce() only once it holds some.
 */
package com.evtetec.exception;

import com.evtetec.logging.audit.ErrorCode;

import java.io.PrintWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

public class WrappedAndBundledExceptionTest extends TestCase {

    public void testWrappedException() {
        IllegalStateException cause = new IllegalStateException("broken");
        WrappedException e = new WrappedException("outer", cause, ErrorCode.XML_PARSE_EXCEPTION);
        assertSame(cause, e.getWrappedException());
        assertSame(ErrorCode.XML_PARSE_EXCEPTION, e.getWrappedErrorCode());
        // The message is the outer text, then " -- Wrapped Exception: ", then the cause's
        // toString.
        assertEquals("outer -- Wrapped Exception: java.lang.IllegalStateException: broken", e.getMessage());
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        assertTrue(trace.toString().indexOf("Stack trace of wrapped-exception of type class java.lang.IllegalStateException") > 0);
    }

    public void testBundledException() throws Exception {
        BundledException bundle = new BundledException("several", ErrorCode.GENERAL_EXCEPTION);
        // With nothing added, enforce returns normally and getExceptions stays null rather than
        // empty.
        bundle.enforce();
        assertNull(bundle.getExceptions());
        Exception first = new Exception("one");
        Exception second = new Exception("two");
        bundle.addException(first);
        // Both add methods append to one list in call order, so second lands at index 1.
        bundle.addExceptions(new Throwable[] {second});
        assertEquals(2, bundle.getExceptions().length);
        assertSame(second, bundle.getExceptions()[1]);
        // Each nested throwable adds a line, "NestedException: " plus its toString, at the end of
        // toString.
        assertTrue(bundle.toString().endsWith("\nNestedException: java.lang.Exception: one\nNestedException: java.lang.Exception: two"));
        try {
            bundle.enforce();
            fail("enforce with nested exceptions");
        } catch (BundledException thrown) {
            // enforce throws the bundle itself.
            assertSame(bundle, thrown);
        }
    }
}
