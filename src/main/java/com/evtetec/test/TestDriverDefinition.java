/*
 * Pairs a scenario data class with a source name and an optional sheet name, and all three fields
 * are final. FileDrivenTestSuite reads the name as a directory to search and the sheet name as a
 * required file-name suffix.
 */
package com.evtetec.test;

public class TestDriverDefinition {
    private final Class dataClass;
    private final String filename;
    private final String sheetname;

    /**
     * With a null sheet name, FileDrivenTestSuite accepts every regular file in the directory.
     */
    public TestDriverDefinition(Class dataClass, String filename) {
        super();

        this.dataClass = dataClass;
        this.filename = filename;
        sheetname = null;
    }

    public TestDriverDefinition(Class dataClass, String filename, String sheetname) {
        super();

        this.dataClass = dataClass;
        this.filename = filename;
        this.sheetname = sheetname;
    }

    public Class getDataClass() {
        return dataClass;
    }

    public String getFilename() {
        return filename;
    }

    public String getSheetname() {
        return sheetname;
    }

}
