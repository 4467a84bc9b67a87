package com.evtetec.util;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * This class holds useful static methods for retrieving information on the current call stack.
 * Most useful is the getTrace method (defaulting to the current position) which
 * parses the line in the stack trace and returns a StackInfo object.
 */
public class PrintStack {


    /**
     * This returns the stack line of the caller, level frames further up the current stack
     */
    public static String getLine(int level) {

        // A negative level returns null, while any failure below returns the partial result,
        // usually an empty string.
        if (level < 0) return null;

        BufferedReader br = null;
        String line = "";

        try {
            //parse thru to get the line that deals with getLine
            br = new BufferedReader(new StringReader(getTraceString(new Throwable())));
            String tempStr = "";

            // The first line is the Throwable's own description, not a frame.
            br.readLine(); //trash the first line

            //skip ahead to the getLine frame

            while (tempStr.indexOf("getLine") == -1) tempStr = br.readLine();

            // The next frame is level 0, the caller of getLine; getTrace passes level+1 to land on
            // its own caller.
            for (int j = 0; j < level; j++) br.readLine();

            line = br.readLine();

            // Frames are printed as "\tat pkg.Class.method(File.java:12)", so the text after "at "
            // is kept.
            int start = line.indexOf("at ") + 3;
            line = line.substring(start).trim();
        } catch (Throwable ne) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ex) {
                }
            }
        }

        return line;
    }//end getLine


    /**
     * This returns the first stack line of a Throwable's stack trace
     */
    public static String getLine(Throwable t) {

        BufferedReader br = null;
        String line = "";

        try {
            br = new BufferedReader(new StringReader(getTraceString(t)));

            //trash the first line
            br.readLine();

            int start = -1;
            // Lines without "at " give start = -1 + 3 = 2, so the loop skips them until a real
            // frame, where start is at least 3.
            while (start < 2) {
                line = br.readLine();
                start = line.indexOf("at ") + 3;
            }

            line = line.substring(start).trim();
        } catch (Throwable ne) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ex) {
                }
            }
        }

        return line;
    }//end getLine


    /**
     * This returns a parsed StackInfo object of the current position of the program
     */
    public static StackInfo getTrace(int level) {
        //+1 for this line.
        return parseLine(getLine(++level));
    }//end getTrace


    /**
     * This returns a parsed StackInfo object of a Throwable
     */
    public static StackInfo getTrace(Throwable t) {
        return parseLine(getLine(t));
    }//end getTrace


    /**
     * This returns a string of a Throwables stack trace
     */
    public static String getTraceString() {
        Throwable t = new Throwable();
        return getTraceString(t);
    }//end getTraceString



    /**
     * This returns a string of a Throwables stack trace
     */
    public static String getTraceString(Throwable stack_thrower) {
        StringWriter sw = new StringWriter();
        stack_thrower.printStackTrace(new PrintWriter(sw));
        String str = sw.toString();
        // Angle brackets are replaced by square brackets, so "<init>" reads as "[init]" in every
        // trace string.
        str = str.replace('<', '[');
        str = str.replace('>', ']');
        // Closing a StringWriter has no effect, so the null return is not reached in practice.
        try {
            sw.close();
        } catch (Exception e) {
            return null;
        }//end try catch
        return str;
    }//end getTraceString



    //Testing method
    public static void main(String[] args) {
        System.out.println("**********get current position********");
        System.out.println(getLine(0));
        StackInfo si = getTrace(0);
        System.out.println("\n\n\n");
        System.out.println(new StringBuffer("File: ").append(si.getFileName()).toString());
        System.out.println(new StringBuffer("line: ").append(si.getLineNumber()).toString());
        System.out.println(new StringBuffer("Method: ").append(si.getMethodName()).toString());
        System.out.println(new StringBuffer("Class: ").append(si.getClassName()).toString());

        System.out.println("\n");
        System.out.println(getTraceString());


        Throwable t = new Throwable();

        System.out.println("*********parse a Throwable**********");
        //test execution
        t.printStackTrace();

        si = getTrace(t);
        System.out.println("\n\n\n");
        System.out.println(new StringBuffer("whole line: ").append(getLine(t)).toString());
        System.out.println(new StringBuffer("File: ").append(si.getFileName()).toString());
        System.out.println(new StringBuffer("line: ").append(si.getLineNumber()).toString());
        System.out.println(new StringBuffer("Method: ").append(si.getMethodName()).toString());
        System.out.println(new StringBuffer("Class: ").append(si.getClassName()).toString());

        Exception tt = new Exception("ASASASASSSASASASASASASAAS");

        System.out.println("*********parse a Exception ");
        //test execution
        tt.printStackTrace();

        si = getTrace(tt);
        System.out.println("\n\n\n");
        System.out.println(new StringBuffer("whole line: ").append(getLine(tt)).toString());
        System.out.println(new StringBuffer("File: ").append(si.getFileName()).toString());
        System.out.println(new StringBuffer("line: ").append(si.getLineNumber()).toString());
        System.out.println(new StringBuffer("Method: ").append(si.getMethodName()).toString());
        System.out.println(new StringBuffer("Class: ").append(si.getClassName()).toString());
    }//end test harness main



    /**
     * This converts the PrintStack Format of a stack line into a tokenized StackInfo object.
     */
    private static StackInfo parseLine(String line) {
        StackInfo si = new StackInfo();

        try {
            // For "a.B.m(B.java:12)" this yields file "B.java", line "12", class "a.B" and method
            // "m".
            int end = 0, start = line.indexOf("(") + 1;

            end = line.indexOf(":");
            // The comma branch handles frames whose location uses a comma instead of a colon.
            if (end == -1)
                end = line.indexOf(",");

            // With no separator, start stays after "(", so the line number becomes text such as
            // "Unknown Source".
            if (end == -1)
                si.setFileName("unknown");
            else {
                si.setFileName(line.substring(start, end));
                start = end + 1;
            }

            end = line.indexOf(")");
            si.setLineNumber(line.substring(start, end).trim());

            //class and method name precede the opening parenthesis
            end = line.indexOf("(");
            String classAndMethod = line.substring(0, end);
            end = classAndMethod.lastIndexOf('.');
            si.setClassName(classAndMethod.substring(0, end));
            si.setMethodName(classAndMethod.substring(end + 1));
        } catch (Throwable ne) {
            // catch this silently
        }
        return si;
    }//end parseLine

}//end PrintStack class
