package com.evtetec.test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import junit.framework.TestCase;

/**
 * This is a base class for all of data driven test cases.
 * It is clones of JUnit's TestCase except it supports passing a single
 * runtime based object to the test cases.
 *
 */
public class DataDrivenTestCase extends TestCase {
	
    /**
     * A scenario is essentially object instance (an instance of
     * the class represented by each row of data that represents the fields
     * of that class).
     */
    private Object scenario;

	public DataDrivenTestCase(String name) {
		super(name);
	}
	
	public DataDrivenTestCase(String name, Object scenario) {
		super(name);
		this.scenario = scenario;
	}
    
    /**
     * This is the base method that is called when a testcase is run.  It overrides the
     * assumption that a testcase has no arguments in JUnit and allows for data driven method to be
     * called.
     */
    protected void runTest() throws Throwable {
        Object[] args = new Object[0];
        String methodName = getName();
        Method runMethod = null;
        // Substring the method name out of the case name.
        int bracket = methodName.indexOf("[");
        // Data driven names look like "testFoo[row1]"; the bracket suffix is stripped before
        // lookup.
        if( bracket > 0 )
        	methodName = methodName.substring(0, bracket);
        
        // First attempt to locate the method without the scenario argument.
        try {
            // A no-arg method of the same name wins over the scenario overload.
            runMethod = getClass().getMethod(methodName, null);
        }
        catch (NoSuchMethodException ignore){
        	// ignore
        }

        // If the no-arg method is not found then attempt to
        // locate the method with the scenario argument.
        if( runMethod == null ) {
            try {
                // The lookup uses the scenario's runtime class, so a parameter declared as a
                // supertype is not found; a null scenario throws NullPointerException here.
                final Class[] params = new Class[] { scenario.getClass() };
                runMethod = getClass().getMethod(methodName, params);
                args = new Object[] { scenario };
            }
            catch (NoSuchMethodException e) {
            	fail("Method \"" + getName() + "\" not found");
            }        	
        }

        // getMethod only returns public methods, so this check never fails once a method is found.
        if (!Modifier.isPublic(runMethod.getModifiers())) {
            fail("Method \"" + getName() + "\" should be public");
        }	        

        try {
            runMethod.invoke(this, args);
        }
        catch (InvocationTargetException e) {
            e.fillInStackTrace();
            // Rethrows the test's own failure so JUnit reports the assertion, not the reflection
            // wrapper.
            throw e.getTargetException();
        }
        catch (IllegalAccessException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
}
