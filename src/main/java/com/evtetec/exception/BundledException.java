/*
 * Collects any number of throwables under one exception so that failures can be gathered and
 * thrown together. Nested throwables come in through the array constructors or addException and
 * addExceptions; enforce throws this same instance only once the list is non-empty. getExceptions,
 * the printStackTrace overrides and toString then report the list after whatever the
 * WrappedException base reports. The list is kept apart from the single wrapped throwable the base
 * class holds.
 */
package com.evtetec.exception;

import com.evtetec.logging.audit.ErrorCode;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Bundles a number of nested exceptions into a single exception.
 *
 */
public class BundledException extends WrappedException {

    /**
     * Starts empty and is only appended to in the shown code, so the emptiness checks below choose
     * between bundled output and the base class's plain output.
     */
    private List exceptions = new ArrayList();

    /**
     * String description constructor.
     */
    public BundledException(String description) {
        super(description);
    }

    /**
     * String description and ErrorCode constructor.
     */
    public BundledException(String description, ErrorCode errorCode) {
        super(description, errorCode);
    }

    /**
     * String description and Array of Exceptions.
     */
    public BundledException(String description, Throwable[] th) {
        super(description);
        // Arrays.asList on a null array throws NullPointerException, so callers must pass an
        // array, though an empty one adds nothing.
        exceptions.addAll(Arrays.asList(th));
    }

    /**
     * String description, Array of Exceptions and ErrorCode.
     */
    public BundledException(String description, Throwable[] th, ErrorCode errorCode) {
        super(description, errorCode);
        exceptions.addAll(Arrays.asList(th));
    }

    /**
     * Gets all nested Exceptions, not including this instance's wrapped Exception.
     * 
     * @return Throwable[] or null if there are none
     */
    public Throwable[] getExceptions() {
        // An empty list gives null rather than a zero-length array, so callers must check for null
        // before looping.
        if (exceptions != null && exceptions.size() > 0) {
            // toArray fills a new array, so changing the returned array does not change the nested
            // list.
            return (Throwable[]) exceptions.toArray(new Throwable[0]);
        }
        return null;
    }

    /**
     * Add Exception to nested exception List.
     */
    public void addException(Throwable th) {
        exceptions.add(th);
    }

    /**
     * Add List of Exceptions to this nested exception List.
     */
    public void addExceptions(Throwable[] th) {
        exceptions.addAll(Arrays.asList(th));
    }

    /**
     * Throw exception iff nestedExceptions has some exceptions.
     * @throws BundledException
     */
    public void enforce() throws BundledException {
        // Lets a caller add failures in a loop and throw once at the end, for example two
        // addException calls followed by enforce throw this instance with both nested; with
        // nothing added it returns normally.
        if (exceptions != null && !exceptions.isEmpty()) {
            throw this;
        }
    }

    public void printStackTrace() {
        // The no-argument form writes to standard output, not standard error.
        printStackTrace(System.out);
    }

    public void printStackTrace(PrintStream s) {
        if (!exceptions.isEmpty()) {
            s.println("Stack trace of top-level exception of type BundledApplicationException:");
            s.println("----");
            // This goes through WrappedException's printing, which also prints its single wrapped
            // throwable if one was set, before the nested list is printed.
            super.printStackTrace(s);

            Iterator iter = exceptions.iterator();
            while (iter.hasNext()) {
            	Throwable wrapped = (Throwable) iter.next();

                s.println("Stack trace of nested-exception of type "
                    + wrapped.getClass()
                    + " : "
                    + wrapped.toString());
                s.println("----");
                wrapped.printStackTrace(s);
                s.println("----");
            }
        } else {
            // With nothing nested the output is exactly that of the base class.
            super.printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s) {
        if (!exceptions.isEmpty()) {
            s.println("Stack trace of top-level exception of type BundledApplicationException:");
            s.println("----");
            // Same layout as the PrintStream version, so both output paths print the same text.
            super.printStackTrace(s);

            Iterator iter = exceptions.iterator();
            while (iter.hasNext()) {
                Throwable wrapped = (Throwable) iter.next();

                s.println("Stack trace of nested-exception of type "
                    + wrapped.getClass()
                    + " : "
                    + wrapped.toString());
                s.println("----");
                wrapped.printStackTrace(s);
                s.println("----");
            }
        } else {
            super.printStackTrace(s);
        }
    }

    public String toString() {
        // super.toString gives the class name and message; each nested throwable then adds one
        // "NestedException:" line, so two nested throwables give three lines in all.
        StringBuffer buffer = new StringBuffer(super.toString());

        Iterator iter = exceptions.iterator();
        while (iter.hasNext()) {
        	Throwable t = (Throwable) iter.next();
            buffer.append("\nNestedException: ");
            buffer.append(t.toString());
        }
        return buffer.toString();
    }

}
