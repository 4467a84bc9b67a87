package com.evtetec.xml;

import java.util.StringTokenizer;

/**
 * This class contains some Helper methods when dealing with XML Data.
 * 
 */
public class XmlHelper {

	// Make Sole Constructor Private; This Class will serve to group Static
	// utility methods.
	private XmlHelper() {
	}

	/**
	 * This method deciphers an XML String and returns the Core Root Element
	 * String Name.
	 * 
	 * Input: "<?xml version="1.0" encoding="UTF-8"?>
	 * <foo-baz>...</foo-baz> Output: "foo-baz" Input:
	 * "<transactions foo="baz">...</transactions>" Output: "transactions"
	 * 
	 */
	public static String getRootElement(String xmlData) throws XmlException {
		String root = null;

		try {
			// Splitting on "<" makes each token start at a tag name, e.g. "foo-baz>..." from
			// "<foo-baz>...".
			StringTokenizer elements = new StringTokenizer(xmlData, "<");
			while (root == null && elements.hasMoreElements()) {
				String nextElement = elements.nextToken();
				// An all-whitespace token is treated like '?' so that it is skipped.
				char firstChar = ((nextElement.trim().length() > 0) ? nextElement
						.trim().charAt(0)
						: '?');

				// Ignore Comments & ?xml elements.
				if (firstChar != '?' && firstChar != '!') {
					// Find End Element
					int firstSpace = nextElement.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ').indexOf(" "); // Attributes
																// More
					int firstClose = nextElement.indexOf(">"); // No Attributes
																// More

					if (firstSpace < 1 || firstClose < firstSpace) {
						// No Attributes, try to use firstClose.
						if (firstClose >= 1){
							root = nextElement.substring(0, firstClose);
						}
					} else {
						// Use First Space
						root = nextElement.substring(0, firstSpace);
					}
				}
			}
		} catch (Throwable th) {
			XmlException xe = new XmlException(new StringBuffer(
					"Could not find Root Element of: ").append(xmlData)
					.toString(), th);
			throw xe;
		}
		// Reached when no exception was thrown above, so any input yielding no name throws here,
		// including an empty string.
		if (root == null) {
			XmlException xe = new XmlException(new StringBuffer(
					"Could not find Root Element of: ").append(xmlData)
					.toString());
			throw xe;
		}

		return root;
	}
}
