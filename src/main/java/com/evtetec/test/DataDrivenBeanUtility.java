package com.evtetec.test;

import com.evtetec.logging.SystemLogger;
import com.evtetec.util.office.SpreadsheetReader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import jxl.Cell;

/**
 * This is a specialized JavaBean test utility that is data driven from a spreadsheet.
 * In addition to loading entire beans and associated java beans, it also has ability
 * only load beans that have data.
 *
 */
public class DataDrivenBeanUtility {
	
	File spreadSheetFile;
	
	/**
	 * Constructor for Data Driven Bean Utility
	 */
	public DataDrivenBeanUtility(File spreadsheetFile)
	{
		spreadSheetFile = spreadsheetFile;
	}
	
	/**
     * Creates a scenario for every data row of the given sheet.
     */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DataDrivenScenario[] loadScenarios(File spreadsheetFile, Class dataClass, String sheetName)
	{
        // One scenario per data row, in sheet order; rows with %PROCESS% false are still returned
        // here and filtered by the suite.
        List scenarios = new ArrayList();
        SpreadsheetReader reader = new SpreadsheetReader(spreadsheetFile, sheetName);
        Cell[] header = reader.readHeader();
        Iterator rows = reader.readRows().iterator();
        while (rows.hasNext()) {
        	Cell[] row = (Cell[])rows.next();
            DataDrivenScenario scenario = populateScenario(dataClass, header, row);
            scenarios.add(scenario);
        }
        return (DataDrivenScenario[])scenarios.toArray(new DataDrivenScenario[scenarios.size()]);
    }
	
	/**
     * Creates a scenario based on a row of data populated in class.
     */
    @SuppressWarnings({ "rawtypes" })
	private DataDrivenScenario populateScenario(Class dataClass, Cell[] header, Cell[] row)
    {
        String name = null;
        boolean shouldProcess = true;
        // The bean is built before the control columns are read, so a failing row throws before
        // its name is known.
        Object value = populateClass(dataClass, header, row);
        try{
	        for (int i = 0; i < header.length; i++) {
	            String fieldName = header[i].getContents();
	            // Short rows are padded with "", so trailing empty cells never index past the row.
	            String fieldValue = row.length > i ? row[i].getContents() : "";
	            if ((fieldName == null) || (fieldName.trim().length() == 0))
	                continue;
	            if ("%SCENARIO%".equalsIgnoreCase(fieldName)) {
	                name = fieldValue;
	            }
	            else if ("%PROCESS%".equalsIgnoreCase(fieldName)) {
	            	// Any value other than "true" (ignoring case), including an empty cell, turns
	            	// processing off for that row.
	            	shouldProcess = Boolean.valueOf(fieldValue);
	            }
	        }
        } catch(final Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error creating " + dataClass.getName() + " for row: " + row + " -- " + e);
        }
        return new DataDrivenScenario(name, value, shouldProcess);
    }
	
    /**
     * Populates a class based on a row of data.
     * @param dataClass
     *      What class to create
     * @param header
     *      The header row - what fields to set
     * @param row
     *      The values to set the fields to
     * @return
     *      A populated instance of dataClass
     */
    @SuppressWarnings({ "rawtypes" })
	private Object populateClass(Class dataClass, Cell[] header, Cell[] row)
    {
    	Object value = null;
    	// Attempt to use a public bean constructor.
    	// Use the field setting only as a last resort
        try{
	        // Needs a public no-arg constructor; otherwise the whole row fails with a
	        // RuntimeException.
	        value = dataClass.newInstance();
	        for (int i = 0; i < header.length; i++) {
	            String fieldName = header[i].getContents();
	            String fieldValue = row.length > i ? row[i].getContents() : "";
	            if ((fieldName == null) || (fieldName.trim().length() == 0))
	                continue;
	            // Don't consider field names surrounded by %'s
	            if (fieldName.startsWith("%") && fieldName.endsWith("%"))
	            	continue;	        	
	            // if this is a Map - add the value to the map
	            if(value instanceof Map) {
	            	Map map = (Map)value;
	            	// Map beans keep every non-control column as a String, with no type
	            	// conversion.
	            	map.put(fieldName, fieldValue);
	            } else if (fieldValue.startsWith("%LINK%")) {
	            	// if this is a LINK item call the setter of the enclosed class instead
	            	callLinkSetMethod(dataClass, value, fieldName, fieldValue);
	            } else {
		            // Try to call the setters first
		            boolean unset = callSetMethod(dataClass, value, fieldName, fieldValue);
		            // A field is only written directly when no one-argument setter took the value.
		            if (unset)
		            	setField(dataClass, value, fieldName, fieldValue);
	            }
	        }
        } catch(final Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error creating " + dataClass.getName() + " for row: " + row + " -- " + e);
        }
        return value;
    }
    
    /**
     * This method is used as a JavaBean setter method.
     * It attempts to use the locate the appropriate setter method and if so set
     * its value.
     * @param dataClass
     *      the class to query
     * @param value
     *      the instance of dataClass
     * @param fieldName
     *      the field name of the field to set
     * @param fieldValue
     *      the field value of the field to set
     * @return
     *      true if no setter could be called or false otherwise
     */
    @SuppressWarnings("rawtypes")
	public static boolean callSetMethod(Class dataClass, Object value, String fieldName, String fieldValue) {
    	boolean unset = true;
    	try {
	    	// The match ignores case, so a header "name" finds setName; the first one-argument
	    	// overload in getMethods order wins.
	    	final String methodName = "set" + fieldName;
	    	Method[] methods = dataClass.getMethods();
	    	for(int m=0; m < methods.length; m++) {
	    		if(methods[m].getName().equalsIgnoreCase(methodName)) {
	    			Class[] args = methods[m].getParameterTypes();
	    			// so far we only allow one parameter
	    			if(args.length == 1) {
	    				// A conversion failure here is swallowed below and reported as unset, so
	    				// setField then retries with a public field.
	    				final Object[] params = {valueOf(fieldValue, args[0])};
	    				methods[m].invoke(value, params);
	    				unset = false;
	    				break;
	    			}
	    		}
	    	}

    	} catch(final Exception e) {  } // ignore this exception
    	return unset;
    }

    /**
     * This method is used as a JavaBean setter method.
     * It attempts to use the locate the appropriate setter method and if so set
     * its value.
     * @param dataClass
     *      the class to query
     * @param value
     *      the instance of dataClass
     * @param fieldName
     *      the field name of the field to set
     * @param fieldValue
     *      the field value of the field to set
     * @return
     *      true if no setter could be called or false otherwise
     */
    @SuppressWarnings("rawtypes")
	public boolean callLinkSetMethod(Class dataClass, Object value, String fieldName, String fieldValue) {
    	boolean unset = true;
    	try {
	    	final String methodName = "set" + fieldName;	    	
	    	Method[] methods = dataClass.getMethods();
	    	for(int m=0; m < methods.length; m++) {
	    		if(methods[m].getName().equalsIgnoreCase(methodName)) {
	    			Class[] args = methods[m].getParameterTypes();
	    			// so far we only allow one parameter
	    			if(args.length == 1) {
	    				// use a different instantiation method than valueOf	    			
	    				final Object[] params = {valueOfLinkField(fieldValue, args[0])};
	    				methods[m].invoke(value, params);
	    				unset = false;
	    				break;
	    			}
	    		}
	    	}
    	} catch(final Exception e) {  
    		/** ignore this exception */ 
    	}
    	if(unset) {
    		// Only a warning is logged; the row is still created without the linked objects.
    		SystemLogger.warn("Could not set link field: " + fieldName);
    	}
    	return unset;
    }
    /**
     * This method is used as a JavaBean set method.  It automatically attempts to convert
     * the value as the type of the field to be set.  There are is a converter method for every
     * type.
     * @param dataClass
     *      What class to process
     * @param value
     *      The instance of dataClass to call set methods on
     * @param fieldName
     *      The name of the field to set
     * @param fieldValue
     *      The string representation to convert to a field type
     */
    @SuppressWarnings("rawtypes")
	public static void setField(Class dataClass, Object value, String fieldName, String fieldValue) {
        try{
			// Only public fields are found; an empty cell that cannot convert fails silently, a
			// non-empty one is logged.
			final Field field = dataClass.getField(fieldName);
            final Object objectValue = valueOf(fieldValue, field.getType());
            field.set(value, objectValue);
        } catch(final Exception e) { 
        	if (fieldValue != null && fieldValue.length() > 0) {
        		SystemLogger.error("Error trying to set field: " + fieldName + " with value: " + fieldValue, e);
        	}
        }   
	}

    /**
     * A convenience method to dynamically convert "value" to an instance of "type"
     */
    @SuppressWarnings("rawtypes")
	private static Object valueOf(String value, Class type) 
    	throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        if(type.isPrimitive()) {
            if(type.equals(boolean.class)) 
                return Boolean.valueOf(value);
            else if(type.equals(char.class)) 
                return new Character(value.toCharArray()[0]);
            else if(type.equals(byte.class)) 
                return Byte.valueOf(value);
            else if(type.equals(short.class)) 
                return Short.valueOf(value);
            else if(type.equals(int.class)) 
                return Integer.valueOf(value);
            else if(type.equals(long.class)) 
                return Long.valueOf(value);
            else if(type.equals(float.class)) 
                return Float.valueOf(value);
            else if(type.equals(double.class)) 
                return Double.valueOf(value);
            else if(type.equals(void.class)) 
                return null;
            else
                throw new RuntimeException("Cannot convert type " + type);
        } else {
        	Method converter = getConverterMethod(type);
        	final Object[] args = { value };
        	// The valueOf method is static, so the receiver passed to invoke is ignored.
        	return converter.invoke(type, args);
        }
	}    
    
    /**
     * Reads a collection of classes of the type provided by the column %CLASS%
     * @param value
     * 		the link definition
     * @param type
     * 		the parameter type of the setter
     * @return
     * 		A populate collection of classes
     */
	@SuppressWarnings({"rawtypes", "unchecked" })
	private Object valueOfLinkField(String value, Class type) {
		// format: %LINK%:sheetName:default-class:row-list
		// e.g.: %LINK%:personal:com.evtetec.core.util.Car:2-5,7
    	StringTokenizer tokens = new StringTokenizer(value, ":");
    	// Needs all four colon-separated parts; fewer throws NoSuchElementException and aborts the
    	// row.
    	tokens.nextToken(); // skip link
    	String sheetName = tokens.nextToken();
    	String defaultClassName = tokens.nextToken();
    	String rowStr = tokens.nextToken();
    	List rowList = new ArrayList();
    	StringTokenizer rowTokens = new StringTokenizer(rowStr, ",");
    	// read the rows and ranges
    	while(rowTokens.hasMoreTokens()) {
    		final String rowValue = rowTokens.nextToken();
    		final int dashIndex = rowValue.indexOf("-");
    		// dashIndex > 0 keeps a leading minus sign from being read as a range; "2-5,7" gives
    		// rows 2, 3, 4, 5 and 7.
    		if(dashIndex > 0) {
    			final int fromRow = Integer.parseInt(rowValue.substring(0, dashIndex));
    			final int toRow = Integer.parseInt(rowValue.substring(dashIndex+1));
    			for(int i=fromRow; i<=toRow; i++) {
    				rowList.add(new Integer(i));
    			}
    		} else {
	    		rowList.add(Integer.valueOf(rowValue));	    		
    		}
    	}
    	// read the sheet
        SpreadsheetReader reader = new SpreadsheetReader(spreadSheetFile, sheetName);
        Cell[] header = reader.readHeader();
        List rows = reader.readRows();
        List objects = new ArrayList();        
        for(int i=0; i<rows.size(); i++) {
        	// i+2 because 0 indexed and first row is the header
        	if(rowList.contains(new Integer(i+2))) {
        		final Cell[] row = (Cell[])rows.get(i);
        		try {
        			String className = getClassValue(header, row);
        			// A non-empty per-row %CLASS% cell overrides the default class from the link definition.
        			className = (className != null && className.trim().length() > 0) ? className : defaultClassName;
        			final Object object = populateClass(Class.forName(className), header, row);
        			objects.add(object);
        		} catch (ClassNotFoundException cnfe) {
        			throw new RuntimeException(cnfe);
        		}
        	}
        }
        return objects;
	}    

	/**
     * Returns the value of the %CLASS% column, or null if the sheet has none.
     */
	private String getClassValue(Cell[] header, Cell[] row) {
        for (int i = 0; i < header.length; i++) {
            String fieldName = header[i].getContents();
            String fieldValue = row.length > i ? row[i].getContents() : "";
            if ((fieldName == null) || (fieldName.trim().length() == 0))
                continue;
            // Unlike the %SCENARIO% and %PROCESS% checks, this match is case sensitive.
            if ("%CLASS%".equals(fieldName)) {
                return fieldValue; 
            }
        }
        return null;
	}

    /**
     * Locates the method "valueOf"
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private static Method getConverterMethod(Class type) throws NoSuchMethodException {
		try {
			final Class[] signature = { String.class };
			// Falls back to valueOf(Object), e.g. String.valueOf, when no String overload exists.
			return type.getMethod("valueOf", signature);
		} catch (NoSuchMethodException e) {
			final Class[] signature = { Object.class };
			return type.getMethod("valueOf", signature);
		}
	}

}
