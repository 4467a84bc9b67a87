package com.evtetec.log4j.renderer;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This is the Renderer used to render an HttpRequest
 * object as data for log4j.
 *
 */
public class HttpRequestTextRenderer implements ObjectRenderer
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
			// Null gets a fixed marker rather than throwing.
			return "HttpServletRequest:[null]";
		}

		//  If Object is NOT of Type HttpServletRequest, then simply return toString() of Object...
		if (!( object instanceof HttpServletRequest))
		{
			return object.toString();
		}

		//  Convert Object to HttpServletRequest...
		HttpServletRequest request = (HttpServletRequest) object;
		StringBuffer s = new StringBuffer("HttpServletRequest: ");

		//  Assign Session Attributes... 
		s.append(" Session[");
		// getSession() with no argument creates a session if none exists, so rendering can start
		// one.
		HttpSession session  = request.getSession();
		if (session != null)
		{
			Enumeration e = session.getAttributeNames();
			while (e.hasMoreElements())
			{
				String name = (String) e.nextElement();
				//  Automatically obscure Password, as for the request parameters...
				String value = name.equalsIgnoreCase("PASSWORD") ? "*******" : String.valueOf(session.getAttribute(name));
				//  Truncate long values to 25 characters, as for the request parameters...
				if (value.length() > 25) {
					value = new StringBuffer(value.substring(0, 25)).append("...").toString();
				}
				s.append(new StringBuffer(QUOTE).append(name).append(QUOTE).toString());
				s.append(ASSIGN);
				s.append(new StringBuffer(QUOTE).append(value).append(QUOTE).toString());
				if (e.hasMoreElements())
				{
					s.append(SEPARATOR);
				}
			}
		}
		s.append("]");

		//  Assign Request Parameters...
		s.append(" Parameters[");
		Enumeration e =  request.getParameterNames();
		while (e.hasMoreElements()) 
		{
			String name = (String) e.nextElement();
			String value = null;
			//  Automatically obscure Password...
			if (name.equalsIgnoreCase("PASSWORD")) 
			{
				value = "*******";
			}
			else 
			{
				value = request.getParameter(name);
			}
			//  Truncate long values to 25 characters...
			if (value != null && value.length() > 25) {
				value = new StringBuffer(value.substring(0, 25)).append("...").toString();
			}
			s.append(new StringBuffer(QUOTE).append(name).append(QUOTE).toString());
			s.append(ASSIGN);
			s.append(new StringBuffer(QUOTE).append(value).append(QUOTE).toString());
			// The separator goes only between pairs, so an empty section renders as
			// "Parameters[]".
			if (e.hasMoreElements())
			{
				s.append(SEPARATOR);
			}
		}
		s.append("]");

		return s.toString();
	}

}
