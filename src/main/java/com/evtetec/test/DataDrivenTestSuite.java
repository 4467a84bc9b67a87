/*
 * Builds a JUnit suite from a test class in two passes. First, each public no-argument test method
 * becomes one test through the class's (String) constructor. Then each method taking the driver
 * definition's data class becomes one test per processed spreadsheet scenario, through the
 * (String, Object) constructor. Problems such as a missing constructor or a non-public class or
 * method are added to the suite as failing "warning" tests rather than thrown.
 */
package com.evtetec.test;

import com.evtetec.util.FileUtility;
import com.evtetec.util.PrintStack;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This is clone of JUnit's TestSuite except that it can support my specialized data driven
 * method.
 *
 */
public class DataDrivenTestSuite extends TestSuite {

    /** The driver definition which indicates which test cases are data driven */
    protected TestDriverDefinition driverDef = null;
	
	public DataDrivenTestSuite() {
		super();
	}

	/**
	 * Constructs a TestSuite from the given class. Adds all the methods
	 * starting with "test" as test cases to the suite.
	 */
	public DataDrivenTestSuite(Class theClass, TestDriverDefinition driverDef) {
		// Names the suite after the class. driverDef must be assigned before addDataTestMethods,
		// which reads it for the data class and for the file and sheet in loadScenarios.
		this(theClass.getName());
		
		// Set the driver definition
		this.driverDef = driverDef;
		
		// Add the regular (no-arg) tests
		addNoArgTestMethods(theClass);
		
		// Add the data-driven tests
		addDataTestMethods(theClass);
	
	}
	public DataDrivenTestSuite(String name) {
		super(name);
	}
	
    protected void addNoArgTestMethods(Class theClass) {

    	Constructor constructor = null;
    	try {
    		constructor = getConstructor(theClass);
    	} catch (NoSuchMethodException e) {
    		// Returning here skips the whole no-argument pass, but the data-driven pass still
    		// runs.
    		addTest(warning("Class " + theClass.getName() + " has no public constructor TestCase(String name)")); 
    		return;
    	}

    	if (!Modifier.isPublic(theClass.getModifiers())) {
    		addTest(warning("Class " + theClass.getName() + " is not public"));
    		return;
    	}

    	Class superClass= theClass;
    	Vector names= new Vector();
		// Walks up each superclass that is still a Test, so inherited test methods are found.
		// Subclass methods are seen first, so names makes an overridden method count once.
		while (Test.class.isAssignableFrom(superClass)) {
			Method[] methods= superClass.getDeclaredMethods();
			for (int i= 0; i < methods.length; i++) {
				addTestMethod(methods[i], names, constructor);
			}
			superClass= superClass.getSuperclass();
		}
    }
    
    protected void addDataTestMethods(Class theClass) {
    	Constructor constructor = null;
    	try {
    		constructor = getDataDrivenConstructor(theClass);
    	} catch (NoSuchMethodException e) {
    		addTest(warning("Class " + theClass.getName() + " has no public constructor DataDrivenTestCase(String name, Object scenario)")); 
    		return;
    	}

    	if (!Modifier.isPublic(theClass.getModifiers())) {
    		addTest(warning("Class " + theClass.getName() + " is not public"));
    		return;
    	}

    	// Load the scenarios
    	DataDrivenScenario scenarios[] = loadScenarios();
    	
    	Class superClass= theClass;
    	// This names list is separate from the no-argument pass, so testX() and testX(Data) both
    	// become tests.
    	Vector names= new Vector();
		while (DataDrivenTestCase.class.isAssignableFrom(superClass)) {
			Method[] methods= superClass.getDeclaredMethods();
			for (int i= 0; i < methods.length; i++) {
				// The data class must equal the method's parameter type exactly. A method whose
				// parameter is a supertype of it is not picked up.
				addDataDrivenTestMethod(methods[i], names, constructor, driverDef.getDataClass(), scenarios);
			}
			superClass= superClass.getSuperclass();
		}
    }

	private void addTestMethod(Method m, Vector names, Constructor constructor) {
		String name= m.getName();
		if (names.contains(name))
			return;
		if (isPublicTestMethod(m)) {
			names.addElement(name);
			try {
				Object args[]= new Object[] { name };
				Test test= (Test)constructor.newInstance(args);
				addTest(test);
			} catch (InstantiationException e) {
				addTest(warning("Cannot instantiate test case: "+name+" ("+exceptionToString(e)+')'));
			} catch (InvocationTargetException e) {
				addTest(warning("Exception in constructor: "+name+" ("+exceptionToString(e.getTargetException())+')'));
			} catch (IllegalAccessException e) {
				addTest(warning("Cannot access test case: "+name+" ("+exceptionToString(e)+')'));
			}
		} else if (isTestMethod(m)){ // almost a test method
			addTest(warning("Test method isn't public: "+m.getName()));
		}
	}
    
	private void addDataDrivenTestMethod(Method m, Vector names, Constructor constructor, Class dataClass, DataDrivenScenario[] scenarios) {
		String name= m.getName();
		if (names.contains(name))
			return;
		if (isDataDrivenPublicTestMethod(m, dataClass)) {
			names.addElement(name);
			// inc counts only scenarios that are processed, and it feeds the fallback names. For
			// scenarios [unnamed, skipped], [unnamed] and ["A"], the tests are name[Unknown0] and
			// name[A], and inc ends at 2.
			int inc = 0;
			for(int i=0; i<scenarios.length; i++) {
				final DataDrivenScenario scn = scenarios[i];
				if (scn.shouldProcess()) {
					addScenario(scn, constructor, name, inc++);
				}
			}
		}
		else if (isDataDrivenTestMethod(m, dataClass)) {
			addTest(warning("Test method isn't public: "+m.getName()));
		}
	}

	private void addScenario(DataDrivenScenario scenario, Constructor constructor, String name, int inc)
	{
		try {
			// We encode the scenario name that is used for the testcase name so if the scenario name
			// is null we will have some index based naming scheme.
			String scenName = (scenario.getName() == null || scenario.getName().trim().length() == 0) ? "Unknown" + inc : scenario.getName();
			String testName = name + '[' + scenName + ']';
			Object args[]= new Object[] { testName, scenario.getValue() };
			final Test test = (Test)constructor.newInstance(args);
			addTest(test);
		} catch (InstantiationException e) {
			addTest(warning("Cannot instantiate test case: "+name+" ("+exceptionToString(e)+')'));
		} catch (InvocationTargetException e) {
			addTest(warning("Exception in constructor: "+name+" ("+exceptionToString(e.getTargetException())+')'));
		} catch (IllegalAccessException e) {
			addTest(warning("Cannot access test case: "+name+" ("+exceptionToString(e)+')'));
		}
		
	}
	
	private boolean isPublicTestMethod(Method m) {
		return isTestMethod(m) && Modifier.isPublic(m.getModifiers());
	}
	 
	private boolean isTestMethod(Method m) {
		String name= m.getName();
		Class[] parameters= m.getParameterTypes();
		Class returnType= m.getReturnType();
		return parameters.length == 0 && name.startsWith("test") && returnType.equals(Void.TYPE);
	}

	private boolean isDataDrivenPublicTestMethod(Method m, Class dataClass) {
		return isDataDrivenTestMethod(m, dataClass) && Modifier.isPublic(m.getModifiers());
	}

	private boolean isDataDrivenTestMethod(Method m, Class dataClass) {
		String name= m.getName();
		Class[] parameters= m.getParameterTypes();
		Class returnType= m.getReturnType();
		return parameters.length == 1 && parameters[0].equals(dataClass) && name.startsWith("test") && returnType.equals(Void.TYPE);
	}

	/**
	 * The failure runs as an ordinary test named "warning", so the message is reported with the
	 * suite's results.
	 */
	protected Test warning(final String message) {
		return new TestCase("warning") {
			protected void runTest() {
				fail(message);
			}
		};
	}
	private String exceptionToString(Throwable t) {
		return PrintStack.getTraceString(t);
	}
	
	private Constructor getConstructor(Class theClass) throws NoSuchMethodException {
		final Class[] args= { String.class };
		return theClass.getConstructor(args);
	}
	
	private Constructor getDataDrivenConstructor(Class theClass) throws NoSuchMethodException {
		final Class[] args= { String.class, Object.class };
		return theClass.getConstructor(args);
	}
    
    protected DataDrivenScenario[] loadScenarios() {
        // This runs during suite building. The file found here is used both for the main sheet and
        // for any %LINK% sheets that DataDrivenBeanUtility reads later.
        File spreadsheetFile = FileUtility.findFile(driverDef.getFilename());
        DataDrivenBeanUtility dataDrivenBeanUtil = new DataDrivenBeanUtility(spreadsheetFile);
        DataDrivenScenario[] scenarios = dataDrivenBeanUtil.loadScenarios(spreadsheetFile, driverDef.getDataClass(), driverDef.getSheetname());
        return scenarios;
    }
    
}
