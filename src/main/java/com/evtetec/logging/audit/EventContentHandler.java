/*
 * Rebuilds an Event from SAX callbacks. On the Event element, startElement creates the Event and
 * copies its attributes into it. The same method builds a TraceInfo from either TraceInfo or
 * TransactionInfo, and a MessageInfo from either MessageInfo or EventInfo. characters gathers text
 * into a buffer, which is reset when Message or StackTrace starts, and endElement copies that
 * buffer into the Event. The Event element must open before any other handled element, because the
 * later branches write to the object it creates. getEvent is read after the parse finishes.
 */
package com.evtetec.logging.audit;

import com.evtetec.util.Converter;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX ContentHandler that builds an Event and populates
 * its sub-objects from the parsed XML.
 */
public class EventContentHandler implements ContentHandler
{
    /**
     * Stays null until an Event element starts, and a second Event element would replace it.
     */
    private Event event = null;
    /**
     * Receives all character data, whitespace between elements included. Only text gathered since
     * the last Message or StackTrace start is ever used.
     */
    private StringBuffer buff = new StringBuffer();


    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Appends each chunk, since a parser may deliver one element's text over several calls.
        this.buff.append(ch, start, length);
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        // Matches on localName, not qName, and compares case-sensitively. The buffer holds
        // everything since the matching start tag, so text from any nested elements would be
        // included.
        if (localName.equals("Message"))
            this.event.setMessage(this.buff.toString());
        else if (localName.equals("StackTrace"))
            this.event.setStackTrace(this.buff.toString());
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator)
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts)
        throws SAXException
    {
        if (localName.equals("Event"))
        {
            this.event = new Event();
            this.event.setCreationDate(Converter.parseISODateMS(atts.getValue("creationDate")));
            // A missing or non-numeric logLevel makes parseInt throw NumberFormatException, which
            // stops the parse. Event.unmarshal wraps that failure in XmlException.
            this.event.setLogLevel(Integer.parseInt(atts.getValue("logLevel")));
            // code is optional and leaves Code null when absent. A value not yet registered
            // becomes a new ErrorCode through ErrorCode.parse.
            if (atts.getValue("code") != null)
                this.event.setCode(ErrorCode.parse(atts.getValue("code")));
            // The type name goes straight to EventType.parse, which registers a new type for a
            // name it does not know.
            this.event.setType(EventType.parse(atts.getValue("type")));
            this.event.setWhere(atts.getValue("where"));
            // getValue gives null for absent attributes, and those are the nulls that marshal
            // leaves out.
            this.event.setLogObjectName(atts.getValue("logObjectName"));
            this.event.setNotifyGroup(atts.getValue("notifyGroup"));
        }
        else if (localName.equals("Message"))
            // Reset the buffer.
            this.buff = new StringBuffer();
        else if (localName.equals("StackTrace"))
            // Reset the buffer.
            this.buff = new StringBuffer();
        else if (
            localName.equals("TraceInfo")
                || localName.equals("TransactionInfo"))
        {
            // Both element names fill the same TraceInfo. They differ only in the attribute names
            // used for node and app.
            TraceInfo ti = new TraceInfo();
            ti.setComponentId(atts.getValue("componentId"));
            ti.setBpId(atts.getValue("bpId"));
            ti.setBpStep(atts.getValue("bpStep"));
            if (localName.equals("TraceInfo"))
            {
                ti.setNodeName(atts.getValue("nodeName"));
                ti.setAppName(atts.getValue("appName"));
            }
            else
            {
                // The TransactionInfo form carries node and app under wasNode and wasApp.
                ti.setNodeName(atts.getValue("wasNode"));
                ti.setAppName(atts.getValue("wasApp"));
            }
            // If no Event element came first, event is null and this call throws.
            this.event.setTraceInfo(ti);
        }
        else if (
            localName.equals("MessageInfo") || localName.equals("EventInfo"))
        {
            // MessageInfo and EventInfo are read with identical attribute names.
            MessageInfo mi = new MessageInfo();
            mi.setMessageId(atts.getValue("messageId"));
            mi.setConversationId(atts.getValue("conversationId"));
            mi.setServiceName(atts.getValue("serviceName"));
            mi.setServiceType(atts.getValue("serviceType"));
            mi.setAction(atts.getValue("action"));
            mi.setTimestamp(Converter.parseISODateMS(atts.getValue("timestamp")));
            mi.setFrom(atts.getValue("from"));
            this.event.setMessageInfo(mi);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
    }
    
    /**
     * Returns null if the input had no Event element. A handler used for a second parse keeps the
     * last Event it built.
     */
    public Event getEvent()
    {
        return this.event;
    }
}
