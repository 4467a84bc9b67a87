package com.evtetec.log4j.renderer;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This is the Renderer used to render a Java Map object
 * as data for log4j.
 *
 */
public class MapTextRenderer implements ObjectRenderer
{
	private static final String QUOTE = "'";
	private static final String ASSIGN = "=";
	private static final String SEPARATOR = ",";

	/**
	 * @see org.apache.log4j.or.ObjectRenderer#doRender(Object)
	 */
	public String doRender(Object object)
	{
		//  Handle null Object...
		if (object == null) 
		{
			return "[null]";
		}

		//  Handle Object NOT of Type Map...
		if (!( object instanceof Map)) 
		{
			// Non-Map input is wrapped with a marker instead of being rejected.
			return new StringBuffer("[NON Map Object Received: ").append(object.toString()).append("]").toString();
		}

	    //  Convert Object to Map...
	    Map map = (Map) object;
	    StringBuffer s = new StringBuffer("[");

	    // Assign each key/value pair...
	    Iterator keys = map.keySet().iterator();
	    while (keys.hasNext())
	    {
	    	Object keyObj = keys.next();
	    	// Null keys and values are written as the text "null", so they cannot be told apart
	    	// from the string "null".
	    	String key = (keyObj == null ? "null" : keyObj.toString());
	    	Object valObj = map.get(keyObj);
	    	String val = (valObj == null ? "null" : valObj.toString());

	    	s.append(new StringBuffer(QUOTE).append(key).append(QUOTE).toString());
	    	s.append(ASSIGN);
	    	s.append(new StringBuffer(QUOTE).append(val).append(QUOTE).toString());

	    	// The separator goes only between pairs; an empty Map renders as "[]".
	    	if (keys.hasNext()) 
	    	{
	    		s.append(SEPARATOR);
	    	}
	    }

		    //  end brace
		    s.append("]");

		    return s.toString();
	}

}
