package com.evtetec.test;

import junit.framework.Test;

public class SampleDataDrivenTestCase extends DataDrivenTestCase {
    private static final int MAX_VALUE = 20;

    static Class dataClassCache;
    static Class testClassCache;

    public SampleDataDrivenTestCase(String name, Object scenario) {
        super(name, scenario);
    }

    public SampleDataDrivenTestCase(String name) {
        super(name);
    }

    /**
     * Resolves classes by name and caches them in static fields; a missing class surfaces as
     * NoClassDefFoundError.
     */
    public static Test suite() {
        Class cls = dataClassCache;
        if (cls == null) {
            try {
                cls = Class.forName("com.evtetec.test.SampleDataClass");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            dataClassCache = cls;
        }

        // No sheet name is given, so the suite reads the workbook's default sheet handling.
        TestDriverDefinition driverDef = new TestDriverDefinition(cls, "sample.xls");

        Class suiteCls = testClassCache;
        if (suiteCls == null) {
            try {
                suiteCls = Class.forName("com.evtetec.test.SampleDataDrivenTestCase");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            testClassCache = suiteCls;
        }

        return new DataDrivenTestSuite(suiteCls, driverDef);
    }

    public void testSampleBusinessService(SampleDataClass data) {
        System.out.println(new StringBuffer("SampleDataClass ==> ").append(data).toString());
        // The bound is exclusive: a row with val 20 fails.
        assertTrue("Val too high.", data.getVal() < MAX_VALUE);
    }

}
