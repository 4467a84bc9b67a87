/*
 * Checks PrintStack's frame descriptions against line numbers taken from fresh Throwables, so the
 * expected values follow this method's own layout. getLine renders one frame as
 * class.method(File.java:line), getTrace splits the same frame into a StackInfo of strings, and
 * the Throwable overloads describe the frame where that Throwable was built.
 */
package com.evtetec.util;

import junit.framework.TestCase;

/**
 * Checks that PrintStack describes the caller's own frame and a Throwable's first frame.
 */
public class PrintStackTest extends TestCase {

    public void testCallerAndThrowableFrames() {
        String frame = "com.evtetec.util.PrintStackTest.testCallerAndThrowableFrames(PrintStackTest.java:";
        String line = PrintStack.getLine(0);
        // This Throwable sits one line below the getLine(0) call, so subtracting 1 gives that
        // call's line; putting anything between the two lines breaks the match.
        int here = new Throwable().getStackTrace()[0].getLineNumber() - 1;
        assertEquals(frame + here + ")", line);

        StackInfo si = PrintStack.getTrace(0);
        here = new Throwable().getStackTrace()[0].getLineNumber() - 1;
        assertEquals("PrintStackTest.java", si.getFileName());
        assertEquals(String.valueOf(here), si.getLineNumber());
        assertEquals("testCallerAndThrowableFrames", si.getMethodName());
        assertEquals("com.evtetec.util.PrintStackTest", si.getClassName());

        Throwable t = new Exception("<tag>");
        // The Throwable was built on the line above, so its first frame carries that line.
        int thrown = t.getStackTrace()[0].getLineNumber();
        assertEquals(frame + thrown + ")", PrintStack.getLine(t));
        si = PrintStack.getTrace(t);
        assertEquals("testCallerAndThrowableFrames", si.getMethodName());
        assertEquals(String.valueOf(thrown), si.getLineNumber());

        String trace = PrintStack.getTraceString(t);
        // The message's angle brackets come back square: "<tag>" reads as "[tag]", and no '<' is
        // left anywhere in the trace text.
        assertTrue(trace, trace.startsWith("java.lang.Exception: [tag]"));
        assertEquals(-1, trace.indexOf('<'));
    }
}
