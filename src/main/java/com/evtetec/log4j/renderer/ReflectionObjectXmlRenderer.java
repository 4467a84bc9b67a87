package com.evtetec.log4j.renderer;

import com.evtetec.logging.SystemLogger;
import com.evtetec.xml.XmlException;
import com.evtetec.xml.XmlWriter;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This is the Renderer used to render a JavaBean object
 * as an XML for log4j.  Reflection is used to generate
 * the XML components: every public no-argument getter is
 * invoked and its result rendered as a nested tag named after
 * the getter (without the 'get' prefix).  Lists, arrays and Maps
 * are rendered item by item.  Simple types (ie. Strings, Numbers,
 * Dates, Booleans) are rendered with their value in a 'value'
 * attribute.  Care is taken to prevent objects being displayed
 * multiple times.  If an object is to be displayed more than once,
 * only the first instance is displayed completely; all
 * further instances will simply exist as empty tags whose
 * name carries the suffix '-ref'.  If rendering fails, the
 * toString() of the Object is returned instead.
 *
 */
public class ReflectionObjectXmlRenderer implements ObjectRenderer
{
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

	/**
	 * @see org.apache.log4j.or.ObjectRenderer#doRender(Object)
	 */
	public String doRender(Object object)
	{
		try 
		{
			// Create new XmlWriter instance for processing...
			XmlWriter writer = XmlWriter.getInstance();

			//  Start generating XML Object, starting at the root tag...
			doRender(object, null, writer, new ArrayList());
			
			//  return completed XML
			return writer.toXml(true);
		}
		catch (Exception e) 
		{
			// Any failure, including in the writer, falls back to toString(), and null input
			// yields null.
			return object == null ? null : object.toString();
		}
	}

	/**
	 * Method used to render contents of Object in attempt
	 * to reasonably restore its contents in XML format.
	 * @param object
	 * @param objname
	 * @param writer
	 * @param objects
	 */
	private void doRender(Object object, String objname, XmlWriter writer, List objects)
		throws XmlException
	{
		//  test if already processed...
		boolean duplicate = false;
		// Only non-simple objects are tracked; repeated strings or numbers are written in full
		// each time.
		if (!isSimpleType(object)) 
		{
			// contains() uses equals(), so two distinct but equal objects also count as
			// duplicates.
			if (objects.contains(object)) 
			{
				duplicate = true;
			}
			else 
			{
				// first time to see object
				objects.add(object);
			}
		}

		//  Assign a tag name.  If none, then simply assign 'root', otherwise use tag name
		String tempname = objname == null ? "root" : objname;
		// A repeated object becomes an empty "-ref" tag, which stops cycles from recursing
		// forever.
		String name = duplicate ? new StringBuffer(tempname).append("-ref").toString() : tempname;

		//  Start XML Tag...
		writer.start(name);

		// Null still gets a tag, with no class or hashCode attributes.
		if (object != null)
		{
			//  Capture Class Name...
			Class clazz = object.getClass();
			writer.attribute("class", clazz.getName());

			//  Capture HashCode - this allows us to associate with toString(), if needed
			int hashcode = object.hashCode();
			writer.attribute("hashCode", String.valueOf(hashcode));
		}

		//  If Simple Type or a Duplicate - don't parse method contents, as would fall into infinite loop
		if (isSimpleType(object))
		{
			String value = null;
			if (object instanceof Date)
			{
				try 
				{
					// A new formatter per call, since SimpleDateFormat instances are not
					// thread-safe.
					SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
					value = format.format((Date) object);
				}
				catch (Exception e)
				{
				}
			}
			// Falls back to toString() when formatting fails, and yields "null" for a null object.
			if (value == null)
			{
				value = String.valueOf(object);
			}
			writer.attribute("value", value);
		}
		else if (!duplicate)
		{
			//  if object is instance of a list...
			if (object instanceof List) 
			{
				List list = (List) object;
				int num = 0;
				Iterator it = list.iterator();
				while (it.hasNext())
				{
					String nextName = new StringBuffer("ListItem").append(num++).toString();
					Object next = it.next();
					doRender(next, nextName, writer, objects);
				}
			}
			else if (object.getClass().isArray()) 
			{
				// if object is instance of an array, primitive arrays included ...
				List list = new ArrayList();
				for (int j = 0; j < Array.getLength(object); j++)
				{
					list.add(Array.get(object, j));
				}
				int num = 0;
				Iterator it = list.iterator();
				while (it.hasNext())
				{
					String nextName = new StringBuffer("ArrayItem").append(num++).toString();
					Object next = it.next();
					doRender(next, nextName, writer, objects);
				}
			}
			//  If Map...
			else if (object instanceof Map) 
			{
				Map m = (Map) object;
				//  Assign each key...
				Iterator it = m.keySet().iterator();
				while (it.hasNext())
				{
					//  Start Parent KeyValuePair Tag
					writer.start("KeyValuePair");

					//  Process Key...
					Object key = it.next();
					doRender(key, "Key", writer, objects);

					//  Process Value...
					Object value = m.get(key);
					doRender(value, "Value", writer, objects);

					//  End Parent - KeyValuePair Tag
					writer.end("KeyValuePair");
				}
			} 
			else
			{ 
				//  Not Simple ~ so, parse methods for its contents...
				Class clazz = object.getClass();
				// getMethods() lists public methods, inherited ones included, in no guaranteed
				// order, so tag order may vary.
				Method[] m = clazz.getMethods();
				for (int i=0; i < m.length; i++) {
					Method method = m[i];
					callMethod(object, writer, objects, method);
				}
			}
		}

		//  End Tag
		writer.end(name);
	}


	private void callMethod(Object object, XmlWriter writer, List objects, Method method) 
	{
		String methodName = method.getName();
		//  Don't Render 'getClass()' methods....
		if (!"getClass".equals(methodName)) {
			//  Get parameter info
			Class[] p = method.getParameterTypes();
		
			//  Only process Get methods with 0 parameters
			if (methodName.startsWith("get") && (p == null || p.length == 0))
			{
				try 
				{
					//  Invoke the getter on the Object
					Object[] args = null;
					// Any exception from a getter, including a wrapped one, is logged and that
					// property skipped without stopping the render.
					Object retVal = method.invoke(object, args);
					//  If Object is NON-null (theoretically)...
					if (retVal != null)
					{
						//  strip Get from name...
						String retName = methodName.substring(3);
						// Example: getName becomes tag "Name"; null results are left out entirely.
						doRender(retVal, retName, writer, objects);
					}
				}
				catch (Exception e)
				{
					//  Log exceptions - ignore the method
					SystemLogger.error(new StringBuffer("Error trying to Render: ")
										.append(object).append("... method: ")
										.append(methodName).append(" --> ")
										.append(e).toString());
					//  proceed to next method
				}
			}
		}
	}

	/**
	 * Returns true if Object represents a Simple Java Type (or is null)...
	 * @param object
	 * @return true if the Object is null, a String, Number, Date or Boolean
	 */
	private boolean isSimpleType(Object object)
	{
		if (object == null || (object instanceof String) ||
			(object instanceof Number) || (object instanceof Date) ||
			(object instanceof Boolean))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
