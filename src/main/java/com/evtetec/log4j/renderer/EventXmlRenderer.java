package com.evtetec.log4j.renderer;

import com.evtetec.logging.audit.Event;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This is the Renderer used to render an Event object
 * as data for log4j.  This Renderer renders an XML representation of the Object.
 *
 */
public class EventXmlRenderer implements ObjectRenderer
{
	/**
	 * @see org.apache.log4j.or.ObjectRenderer#doRender(Object)
	 */
	public String doRender(Object object)
	{
	    if (object instanceof Event) 
	    {
	      Event e = (Event) object;
	      // Newlines inside the XML become spaces so each event takes exactly one line, ended by
	      // the appended newline.
	      return new StringBuffer(e.toXML().replace('\n', ' '))
	      				.append('\n')
	      				.toString();
	    } 
	    else 
	    {
	      return object.toString();
	    }
	}

}
