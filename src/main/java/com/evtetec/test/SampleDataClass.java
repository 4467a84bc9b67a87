/*
 * Holds one row of sample scenario values in public fields and bean-style accessors. Two setters
 * transform their input: the name setter brackets the text and the date setter parses a day-first
 * string. toString prints every field for test output.
 */
package com.evtetec.test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleDataClass {
    /**
     * The pattern is day first, so "03/04/2020" parses as 3 April.
     */
    private static final String DDMMYYYY = "dd/MM/yyyy";

    public String name;
    private String value;
    public int id;
    private int val;
    private Date date;

    public boolean expected;

    public SampleDataClass() {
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
     * A new formatter is built on each call so no SimpleDateFormat instance, which is not
     * thread-safe, is shared. The default lenient parse rolls "31/02/2020" over to 2 March, and
     * text that cannot be parsed throws ParseException.
     */
    public void setDate(String dateStr) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DDMMYYYY);
        this.date = format.parse(dateStr);
    }

    public Date getDate() {
        return date;
    }

    /**
     * Passing "x" stores "name[x]"; assigning the public field directly skips this wrapping.
     */
    public void setName(String string) {
        name = new StringBuffer("name[").append(string).append(']').toString();
    }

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
