/*
 * An exception that carries a description, an optional wrapped throwable and an optional
 * ErrorCode. The wrapped throwable is held in its own field rather than passed to the superclass,
 * and the printStackTrace overrides print it after this exception's own trace, which
 * BundledException then extends with its nested list. Description and message start from the same
 * text, but they can differ, because setDescription leaves the message as it was.
 */
package com.evtetec.exception;

import com.evtetec.logging.audit.ErrorCode;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception is designed to be generic enough that it can wrap other
 * exceptions.
 *
 */
public class WrappedException extends Exception {
    
    /**
     * Holds the caller's own text without the wrapped-exception suffix that the message may carry.
     */
    private String description;
    private Throwable wrappedException = null;
    private ErrorCode errorCode = null;
    
    /**
     * String description constructor.
     */
    public WrappedException(String description) {
        super(description);
        this.description = description;
    }

    /**
     * String description and ErrorCode constructor.
     */
    public WrappedException(String description, ErrorCode errorCode) {
        super(description);
        this.description = description;
        this.errorCode = errorCode;
    }

    /**
     * String description and Exception.
     */
    public WrappedException(String description, Throwable t) {
        // Builds the message from both parts, for example "Load failed" with an IOException whose
        // message is "x" gives "Load failed -- Wrapped Exception: java.io.IOException: x".
        this(description + " -- Wrapped Exception: " + t);
        // Needed because the delegated constructor stored the combined message as the description;
        // this puts back the caller's plain text.
        this.description = description;
        wrappedException = t;
    }

    /**
     * String description, Exception and ErrorCode.
     */
    public WrappedException(String description, Throwable t, ErrorCode errorCode) {
        // Reuses the throwable constructor so the message and description are built the same way,
        // then adds the code.
        this(description, t);
        this.errorCode = errorCode;
    }

    public void printStackTrace() {
        // The no-argument form writes to standard output, not standard error.
        printStackTrace(System.out);
    }

    public void printStackTrace(PrintStream stream) {
        if (wrappedException == null) {
            super.printStackTrace(stream);
        } else {
            // Prints this exception's trace first, then a header with the wrapped throwable's
            // class and toString, then its trace between "----" lines.
            stream.println("Stack trace of top-level exception of type WrappedException:");
            stream.println("----");
            super.printStackTrace(stream);
            stream.println("Stack trace of wrapped-exception of type "
                + wrappedException.getClass()
                + " : "
                + wrappedException.toString());
            stream.println("----");
            wrappedException.printStackTrace(stream);
            stream.println("----");
        }
    }

    public void printStackTrace(PrintWriter writer) {
        if (wrappedException == null) {
            super.printStackTrace(writer);
        } else {
            writer.println("Stack trace of top-level exception of type WrappedException:");
            writer.println("----");
            super.printStackTrace(writer);
            writer.println("Stack trace of wrapped-exception of type "
                + wrappedException.getClass()
                + " : "
                + wrappedException.toString());
            writer.println("----");
            wrappedException.printStackTrace(writer);
            writer.println("----");
        }
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Only the stored description changes; getMessage keeps the text fixed at construction.
        this.description = description;
    }

    public Throwable getWrappedException() {
        return wrappedException;
    }

    public void setWrappedException(Throwable exception) {
        this.wrappedException = exception;
    }

    public ErrorCode getWrappedErrorCode() {
        // Null unless one of the constructors taking an ErrorCode was used.
        return errorCode;
    }
}
