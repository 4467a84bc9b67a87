/*
 * Turns an Event into a multi-line plain-text block for log4j, starting with an "<EVENT>" header
 * and TYPE line. MESSAGE, WHEN, LOG LEVEL and WHERE are always written, while CODE,
 * TRANSACTION_INFO, TRACE_INFO and STACK_TRACE lines appear only when their values are non-null;
 * any other object falls back to its own toString().
 */
package com.evtetec.log4j.renderer;

import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.MessageInfo;
import com.evtetec.logging.audit.TraceInfo;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This is the Renderer used to render an Event object
 * as data for log4j.  This Renderer renders a plain text version of the Object.
 *
 */
public class EventTextRenderer implements ObjectRenderer
{
	/**
	 * @see org.apache.log4j.or.ObjectRenderer#doRender(Object)
	 */
	public String doRender(Object object)
	{
	    if (object instanceof Event) 
	    {
	      Event ev = (Event) object;
	      StringBuffer output = new StringBuffer();

	      output.append(new StringBuffer("<EVENT>\nTYPE: ")
		  	.append(ev.getType()).toString());
	      // A null code is left out entirely, whereas the unconditional fields below print a null
	      // value as the text "null", since StringBuffer.append writes "null" for a null
	      // reference.
	      if (ev.getCode() != null) {
		      output.append(new StringBuffer("\nCODE: ")
		      	.append(ev.getCode()).toString());
	      }
		  
	      output.append(new StringBuffer("\nMESSAGE: ")
	      	.append(ev.getMessage()).toString());
	      output.append(new StringBuffer("\nWHEN: ")
	      	.append(ev.getCreationDate()).toString());
	      output.append(new StringBuffer("\nLOG LEVEL: ")
	      	.append(ev.getLogLevel()).toString());
	      output.append(new StringBuffer("\nWHERE: ")
	      	.append(ev.getWhere()).toString());
	      MessageInfo txInfo = ev.getMessageInfo();
	      if (txInfo != null)
	      {
		      // MessageInfo and TraceInfo are rendered through their own toString(), so their
		      // layout is decided by those classes.
		      output.append(new StringBuffer("\nTRANSACTION_INFO: ")
					.append(txInfo.toString()).toString());
	      }
	      TraceInfo tcInfo = ev.getTraceInfo();
	      if (tcInfo != null)
	      {
		      output.append(new StringBuffer("\nTRACE_INFO: ")
					.append(tcInfo.toString()).toString());
	      }
	      String stackTrace = ev.getStackTrace();
	      if (stackTrace != null)
	      {
		      output.append(new StringBuffer("\nSTACK_TRACE: ")
					.append(stackTrace).toString());
	      }

	      // The block always ends with a newline, and no closing tag matches the opening
	      // "<EVENT>".
	      output.append("\n");
	      return output.toString();
	    } 

	    return object.toString();

	}

}
