/*
 * Prints JVM memory figures and every system property, sorted by key, to standard output, or
 * gathers the properties into one string for a caller. Both paths copy the property names into a
 * list, sort it, then look each value up again by name.
 */
package com.evtetec.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Properties;

/** This just prints useful diagnostic information */
public class Diagnostics {

    public void listProperties() {

		Runtime rte = Runtime.getRuntime();
		System.out.println(new StringBuffer("free memory=").append(rte.freeMemory()).toString());
		System.out.println(new StringBuffer("total memory=").append(rte.totalMemory()).toString());


	  Properties p = System.getProperties();
	  // propertyNames also yields names that exist only in the defaults of the Properties object,
	  // so the later lookups go through getProperty rather than get.
	  Enumeration names = p.propertyNames();

	  ArrayList al = new ArrayList();

	  String key = null;
	  while (names.hasMoreElements()) {
	      key = (String) names.nextElement();
	al.add(key);
	  }

	  Collections.sort(al);

	  ListIterator li = al.listIterator();

	  key = null;
	  while (li.hasNext()) {
	      key = (String) li.next();
	      // A name with no string value prints as <NOVALUE> instead of null.
	      System.out.println(new StringBuffer(String.valueOf(key)).append("=").append(p.getProperty(key, "<NOVALUE>")).toString());
	  }
    }

    public static void main(String[] args) {
	    Diagnostics diag = new Diagnostics();

	    // The two memory lines appear before the property block, because getPropertiesAsString
	    // writes them to standard output while it runs and only returns the properties.
	    System.out.println(diag.getPropertiesAsString());

    }

    public String getPropertiesAsString() {

		Runtime rte = Runtime.getRuntime();
		System.out.println(new StringBuffer("free memory=").append(rte.freeMemory()).toString());
		System.out.println(new StringBuffer("total memory=").append(rte.totalMemory()).toString());


	  Properties p = System.getProperties();
	  Enumeration names = p.propertyNames();

	  ArrayList al = new ArrayList();

	  String key = null;
	  while (names.hasMoreElements()) {
		key = (String) names.nextElement();
		al.add(key);
	  }

	  Collections.sort(al);

	  ListIterator li = al.listIterator();

	  key = null;
	  StringBuffer sb = new StringBuffer();

	  while (li.hasNext()) {
		key = (String) li.next();
		sb.append(new StringBuffer(String.valueOf(key)).append("=").append(p.getProperty(key, "<NOVALUE>")).append("\n").toString());
	  }
	  return sb.toString();
    }
}
