/*
 * Runs the two sample data-driven suites through junit.textui.TestRunner, which prints their
 * results. It checks that each suite runs three tests and that all of them pass against the
 * shipped sample.xls.
 */
package com.evtetec.test;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.textui.TestRunner;

public class SampleSuitesRunTest extends TestCase {

    public void testSamplesPassOnShippedWorkbook() {
        // The samples read sample.xls from the base directory, as junit.textui.TestRunner runs them.
        TestResult plain = TestRunner.run(SampleDataDrivenTestCase.suite());
        TestResult embedded = TestRunner.run(SampleEmbeddedDataDrivenTestCase.suite());

        assertEquals(3, plain.runCount());
        assertTrue(plain.wasSuccessful());
        assertEquals(3, embedded.runCount());
        assertTrue(embedded.wasSuccessful());
    }
}
