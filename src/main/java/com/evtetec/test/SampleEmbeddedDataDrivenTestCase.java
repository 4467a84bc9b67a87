/*
 * Applies the same check as SampleDataDrivenTestCase, but its row type is a static nested class.
 * The driver definition therefore names the nested class, and the data type is kept inside this
 * test case.
 */
package com.evtetec.test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.Test;

public class SampleEmbeddedDataDrivenTestCase extends DataDrivenTestCase {
    private static final int MAX_VALUE = 20;

    public SampleEmbeddedDataDrivenTestCase(String name, Object scenario) {
        super(name, scenario);
    }

    public SampleEmbeddedDataDrivenTestCase(String name) {
        super(name);
    }

    public static Test suite() {
        // The two-argument definition leaves the sheet name null.
        TestDriverDefinition driverDef = new TestDriverDefinition(SampleEmbeddedDataClass.class, "sample.xls");

        return new DataDrivenTestSuite(SampleEmbeddedDataDrivenTestCase.class, driverDef);
    }

    public void testSampleBusinessService(SampleEmbeddedDataClass data) {
        System.out.println(new StringBuffer("SampleEmbeddedDataClass ==> ").append(data).toString());
        // Val 19 passes; 20 or more fails.
        assertTrue("Val too high.", data.getVal() < MAX_VALUE);
    }


    /**
     * Embedding a nested, static class as a means to encapsulate test scenario
     * test data should probably only be done when a test scenario can apply to a single
     * parent test case class.  Sharing a data class should be handled with a full class.
     */
    public static class SampleEmbeddedDataClass {
        /**
         * Day-first pattern, matching SampleDataClass.
         */
        private static final String DDMMYYYY = "dd/MM/yyyy";

        public String name;
        private String value;
        public int id;
        private int val;
        private Date date;

        public boolean expected;

        public SampleEmbeddedDataClass() {
            super();
        }

        public String getValue() {
            return value;
        }

        public void setValue(String string) {
            value = string;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int i) {
            val = i;
        }

        /**
         * A fresh formatter is built per call so no SimpleDateFormat instance is shared. Lenient
         * parsing turns "31/02/2020" into 2 March, and unparseable text throws ParseException.
         */
        public void setDate(String dateStr) throws ParseException {
            SimpleDateFormat format = new SimpleDateFormat(DDMMYYYY);
            this.date = format.parse(dateStr);
        }

        public Date getDate() {
            return date;
        }

        public void setName(String string) {
            // Passing "x" stores "name[x]"; writes made directly to the public field are not
            // wrapped.
            name = new StringBuffer("name[").append(string).append(']').toString();
        }

        /**
         * A null name, value or date prints as "null", and the date uses Date's default text
         * rather than the dd/MM/yyyy pattern.
         */
        public String toString() {
            StringBuffer buff = new StringBuffer("Data<<");

            buff.append(new StringBuffer("name=").append(name).toString());
            buff.append(new StringBuffer(",value=").append(value).toString());
            buff.append(new StringBuffer(",id=").append(id).toString());
            buff.append(new StringBuffer(",val=").append(val).toString());
            buff.append(new StringBuffer(",date=").append(date).toString());
            buff.append(new StringBuffer(",expected=").append(expected).toString());
            buff.append(">>");

            return buff.toString();
        }

    }

}
