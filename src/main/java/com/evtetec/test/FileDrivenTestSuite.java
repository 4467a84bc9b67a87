package com.evtetec.test;

import com.evtetec.exception.WrappedException;
import com.evtetec.util.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one scenario per file in a directory instead of reading a single workbook; files that
 * fail to load become warning tests rather than aborting the suite.
 */
public class FileDrivenTestSuite extends DataDrivenTestSuite {

    public FileDrivenTestSuite(Class theClass, TestDriverDefinition driverDef) {
        super(theClass, driverDef);
    }

    /** Obtain the TestScenarios from the appropriate file source. */
    protected DataDrivenScenario[] loadScenarios() {
        // Create a collection for the scenarios.
        List scenarios = new ArrayList();

        // Identify the directory from which test files should be loaded.
        File dir = FileUtility.findDirectory(driverDef.getFilename());

        // A path that is not a directory yields an empty scenario array, not an error.
        if (dir.isDirectory()) {
            // Obtain the list of test files in this directory.
            File[] files = dir.listFiles();

            for (int i=0; i < files.length; i++) {
                // Is this a test file?
                if (isTestFile(files[i])) {
                    String name = files[i].getName();

                    try {
                        // Load the file contents into a string.
                        String data = FileUtility.readFile(files[i]);

                        // Instantiate a scenario with which it can be unmarshalled.
                        DataDrivenScenario scenario = new DataDrivenScenario(name, data);

                        // Add the scenario to the collection.
                        scenarios.add(scenario);
                    }
                    catch (WrappedException e) {
                        // The file could not be read; report it as a warning test.
                        addTest(warning("Couldn't load test file: " + name ));
                    }
                }
            }
        }

        // Translate the collection into an array and return it for processing.
        return (DataDrivenScenario[]) scenarios.toArray(new DataDrivenScenario[scenarios.size()]);
    }

    /**
     * The definition's sheetname is reused here as a file-name suffix filter; a null suffix
     * accepts every regular file.
     */
    private boolean isTestFile(File file) {
        boolean isTestFile = file.isFile();

        if (isTestFile) {
            String suffix = driverDef.getSheetname();

            // Subdirectories are excluded by the isFile check above, even when the suffix matches.
            isTestFile = suffix == null || file.getName().endsWith(suffix);
        }

        return isTestFile;
    }
}
