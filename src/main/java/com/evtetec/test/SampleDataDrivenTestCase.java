/*
 * Runs each sample.xls scenario, typed as SampleDataClass, through one test method that prints the
 * row and requires val to be below 20.
 */
package com.evtetec.test;

import junit.framework.Test;

public class SampleDataDrivenTestCase extends DataDrivenTestCase {
    private static final int MAX_VALUE = 20;

    public SampleDataDrivenTestCase(String name, Object scenario) {
        super(name, scenario);
    }

    public SampleDataDrivenTestCase(String name) {
        super(name);
    }

    public static Test suite() {
        TestDriverDefinition driverDef = new TestDriverDefinition(SampleDataClass.class, "sample.xls");

        return new DataDrivenTestSuite(SampleDataDrivenTestCase.class, driverDef);
    }

    public void testSampleBusinessService(SampleDataClass data) {
        System.out.println(new StringBuffer("SampleDataClass ==> ").append(data).toString());
        // The comparison is strict, so val 19 passes while 20 fails with "Val too high.".
        assertTrue("Val too high.", data.getVal() < MAX_VALUE);
    }

}
