package com.evtetec.javabean;

import com.evtetec.logging.SystemLogger;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.Loader;

import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class JavaBeanHelper {
	
	private static final String COMMA = ",";
	private static final String JAVABEAN = "JAVABEAN_";
	/**
	 * Built eagerly when the class loads, so AbstractInitializer's properties must be ready before
	 * this class is first used.
	 */
	private static final JavaBeanHelper instance = new JavaBeanHelper();
	/** Maps each configured class to its PersistenceDelegate. */
	private final Map delegates = new HashMap();
	
	private JavaBeanHelper() {
		init();
	}

	public static JavaBeanHelper getInstance() {
		return instance;
	}
	
    /**
     * Reads the PersistenceDelegates configured in the properties. Each
     * key JAVABEAN_&lt;delegate class&gt; maps to a comma separated list of
     * classes; the delegates are kept and set on every encoder that
     * writeObject() makes, since each encoder holds its own delegates.
     */
	private void init() {
		Properties props = AbstractInitializer.getInitializer().getProps();
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith(JAVABEAN)) {
				String pdClassName = key.substring(JAVABEAN.length()).trim();
				PersistenceDelegate pd = null;
				try {
                    Class pdClass = Loader.loadClass(pdClassName);
					// The delegate class needs a public no-argument constructor. Failures are
					// logged and that key is skipped.
					pd = (PersistenceDelegate) pdClass.newInstance();
				} catch (Exception e1) {
					SystemLogger.error("Error trying to create JavaBean PersistenceDelegate: " + pdClassName, e1);
				}
			 	if (pd != null) {
					// One delegate instance is shared by every class listed under the key. A class
					// listed under two keys keeps whichever key the enumeration reaches last.
					StringTokenizer classNames = new StringTokenizer(props.getProperty(key), COMMA);
					while (classNames.hasMoreTokens()) {
						String className = classNames.nextToken();
						try {
                            Class clazz = Loader.loadClass(className);
							delegates.put(clazz, pd);
						} catch (Exception e2) {
							// A class that cannot be loaded is logged and skipped, and the other
							// classes in the list still get the delegate.
							SystemLogger.error("Error trying to find JavaBean PersistenceDelegate type: " + className, e2);
						}
					}
				}
			}
		}
	}

	/**
	 * Converts an object into a JavaBean XML representation
	 * @param o Object to encode
	 * @return String with XML representation
	 */
	public String writeObject(Object o) {
		if (o == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeObject(o, out);
		return out.toString();
	}

	/**
	 * Converts an object into a JavaBean XML representation
	 * @param o Object to encode
	 * @param out OutputStream on which to write to
	 */
	public void writeObject(Object o, OutputStream out) {
		if (o == null) {
			return;
		}

		XMLEncoder encoder = new XMLEncoder(out);
		Iterator entries = delegates.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			// Delegates are set per encoder, so every call registers them again.
			encoder.setPersistenceDelegate((Class) entry.getKey(), (PersistenceDelegate) entry.getValue());
		}
		encoder.writeObject(o);
		encoder.flush();
		// Closing the encoder writes the closing tags and also closes the caller's stream.
		encoder.close();
	}
	
	/**
	 * Converts a JavaBean XML representation back to an object instance
	 * @param text String representation of XML to be converted back
	 * @return Object representation of the JavaBean XML
	 */
	public Object readObject(String text) {
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes());
		return readObject(text, in);
	}

	/**
	 * Converts a JavaBean XML representation back to an object instance
	 * @param text String representation of XML to be converted back
	 * @param in Stream from which the XML is read
	 * @return Object representation of the JavaBean XML
	 */
	public Object readObject(String text, InputStream in) {
		XMLDecoder decoder = new XMLDecoder(in);
		return decoder.readObject();
	}
}
