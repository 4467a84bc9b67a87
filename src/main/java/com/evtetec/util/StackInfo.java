/*
 * Holds the file, line, class and method of one stack frame, each set on its own and read back
 * unchanged.
 */
package com.evtetec.util;

/**
 * One parsed line of a stack trace, as filled by PrintStack.
 */
public class StackInfo {

    private String fileName;

    /**
     * Kept as text, so nothing here parses the value, and any string or null is accepted.
     */
    private String lineNumber;

    private String className;

    private String methodName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
