package com.evtetec.xml;

import com.evtetec.exception.WrappedException;

/**
 * This Exception is thrown when processing XML data.
 * 
 */
public class XmlException extends WrappedException {

	/**
	 * Message-only form, used where no cause exists.
	 */
	public XmlException(String message) {
		super(message);
	}

	public XmlException(String message, Throwable th) {
		super(message, th);
	}
}
