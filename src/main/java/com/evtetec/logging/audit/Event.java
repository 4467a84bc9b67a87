package com.evtetec.logging.audit;

import com.evtetec.util.Converter;
import com.evtetec.xml.XmlException;
import com.evtetec.xml.XmlWriter;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Represents an Event that occurred in an application.
 * The Event can be either a logging or an audit event.
 */
public class Event implements Serializable
{
    private static String SAX_IMPLEMENTATION = "org.apache.xerces.parsers.SAXParser";
    private String _Message;
    private String _StackTrace;
    private TraceInfo _TraceInfo;
    private MessageInfo _MessageInfo;
    private Date _CreationDate;
    private int _LogLevel;
    private boolean has_LogLevel;
    private ErrorCode _Code;
    private EventType _Type;
    private String _Where;
    private String _LogObjectName;
    private String _NotifyGroup;


    /**
     * Get the Message property.
     *
     * The message that was logged.  This message is intended to be
     * a custom message, but default logging mechanisms (such as 
     * exceptions) can bubble up their own messages to be first
     * logged by this framework.
     *
     * @return String
     */
    public String getMessage()
    {
        return this._Message;
    }

    /**
     * Set the Message property.
     *
     * The message that was logged.  This message is intended to be
     * a custom message, but default logging mechanisms (such as 
     * exceptions) can bubble up their own messages to be first
     * logged by this framework.
     *
     * @param _Message String
     */
    public void setMessage(String _Message)
    {
        this._Message = _Message;
    }


    /**
     * Get the StackTrace property.
     *
     * The stack trace of the exception that was encountered,
     * should one be associated to the event.
     *
     * @return String
     */
    public String getStackTrace()
    {
        return this._StackTrace;
    }

    /**
     * Set the StackTrace property.
     *
     * The stack trace of the exception that was encountered,
     * should one be associated to the event.
     *
     * @param _StackTrace String
     */
    public void setStackTrace(String _StackTrace)
    {
        this._StackTrace = _StackTrace;
    }


    /**
     * Get the TraceInfo property.
     *
     * Descriptive information describing the transaction in which
     * this event occurred.
     *
     * @return com.evtetec.logging.audit.TraceInfo
     */
    public TraceInfo getTraceInfo()
    {
        return this._TraceInfo;
    }

    /**
     * Set the TraceInfo property.
     *
     * Descriptive information describing the transaction in which
     * this event occurred.
     *
     * @param _TraceInfo com.evtetec.logging.audit.TraceInfo
     */
    public void setTraceInfo(TraceInfo _TraceInfo)
    {
        this._TraceInfo = _TraceInfo;
    }


    /**
     * Get the MessageInfo property.
     *
     * Descriptive information describing the src message that is being
     * processed in which the event occured.  Not all logging events
     * are generated from a src message, therefore this property may
     * not be set.
     *
     * @return com.evtetec.logging.audit.MessageInfo
     */
    public MessageInfo getMessageInfo()
    {
        return this._MessageInfo;
    }

    /**
     * Set the MessageInfo property.
     *
     * Descriptive information describing the src message that is being
     * processed in which the event occured.  Not all logging events
     * are generated from a src message, therefore this property may
     * not be set.
     *
     * @param _MessageInfo com.evtetec.logging.audit.MessageInfo
     */
    public void setMessageInfo(MessageInfo _MessageInfo)
    {
        this._MessageInfo = _MessageInfo;
    }


    /**
     * Get the CreationDate property.
     *
     * The date and time in which the Event was created.
     *
     * @return Date
     */
    public Date getCreationDate()
    {
        return this._CreationDate;
    }

    /**
     * Set the CreationDate property.
     *
     * The date and time in which the Event was created.
     *
     * @param _CreationDate Date
     */
    public void setCreationDate(Date _CreationDate)
    {
        this._CreationDate = _CreationDate;
    }


    /**
     * Get the LogLevel property.
     *
     * The priority of the event.  See the constant values in the
     * log4j Level object for more details.
     *
     * @return int
     */
    public int getLogLevel()
    {
        // The int field cannot be null, so the has_LogLevel flag marks whether it was set. Reading
        // it when unset throws instead of returning 0.
        if (this.has_LogLevel)
            return this._LogLevel;
        else
            throw new RuntimeException("logLevel is null.");
    }

    /**
     * Set the LogLevel property.
     *
     * The priority of the event.  See the constant values in the
     * log4j Level object for more details.
     *
     * @param _LogLevel int
     */
    public void setLogLevel(int _LogLevel)
    {
        this._LogLevel = _LogLevel;
        this.has_LogLevel = true;
    }

    /**
     * Check if the LogLevel property was defined.
     *
     * The property is optional and was defined.
     *
     * @return boolean
     */
    public boolean hasLogLevel()
    {
        return this.has_LogLevel;
    }

    /**
     * un-define the LogLevel property.
     */
    public void deleteLogLevel()
    {
        this.has_LogLevel = false;
    }


    /**
     * Get the Code property.
     *
     * Represents a specific exception or error code that
     * was encountered by the system.  Not all events have
     * an error code associated to them, and therefore this
     * property may not be set.
     *
     * @return com.evtetec.logging.audit.ErrorCode
     */
    public ErrorCode getCode()
    {
        return this._Code;
    }

    /**
     * Set the Code property.
     *
     * Represents a specific exception or error code that
     * was encountered by the system.  Not all events have
     * an error code associated to them, and therefore this
     * property may not be set.
     *
     * @param _Code com.evtetec.logging.audit.ErrorCode
     */
    public void setCode(ErrorCode _Code)
    {
        this._Code = _Code;
    }


    /**
     * Get the Type property.
     *
     * Defines the level of importance associated to this event
     * or the priority level for processing.
     *
     * @return com.evtetec.logging.audit.EventType
     */
    public EventType getType()
    {
        return this._Type;
    }

    /**
     * Set the Type property.
     *
     * Defines the level of importance associated to this event
     * or the priority level for processing.
     *
     * @param _Type com.evtetec.logging.audit.EventType
     */
    public void setType(EventType _Type)
    {
        this._Type = _Type;
    }


    /**
     * Get the Where property.
     *
     * The fully qualified name of the java class in which the
     * event occurred.
     *
     * @return String
     */
    public String getWhere()
    {
        return this._Where;
    }

    /**
     * Set the Where property.
     *
     * The fully qualified name of the java class in which the
     * event occurred.
     *
     * @param _Where String
     */
    public void setWhere(String _Where)
    {
        this._Where = _Where;
    }


    /**
     * Get the LogObjectName property.
     *
     * Descriptive information about the context in which the
     * event occurred.  This value is optional.
     *
     * @return String
     */
    public String getLogObjectName()
    {
        return this._LogObjectName;
    }

    /**
     * Set the LogObjectName property.
     *
     * Descriptive information about the context in which the
     * event occurred.  This value is optional.
     *
     * @param _LogObjectName String
     */
    public void setLogObjectName(String _LogObjectName)
    {
        this._LogObjectName = _LogObjectName;
    }


    /**
     * Get the NotifyGroup property.
     *
     * The group to be notified of the logged event.
     *
     * @return String
     */
    public String getNotifyGroup()
    {
        return this._NotifyGroup;
    }

    /**
     * Set the NotifyGroup property.
     *
     * The group to be notified of the logged event.
     *
     * @param _NotifyGroup String
     */
    public void setNotifyGroup(String _NotifyGroup)
    {
        this._NotifyGroup = _NotifyGroup;
    }


    /**
     * Marshall this object into XML.
     *
     * @param w com.evtetec.xml.XmlWriter
     * @exception XmlException Writing the XML failed.
     */
    public void marshal(XmlWriter w)
        throws XmlException {
        w.start("Event");
        // Attribute order mirrors what EventContentHandler reads. CreationDate, Type, Where,
        // Message and TraceInfo are written without null checks, so they must all be set before
        // marshalling.
        w.attribute("creationDate", Converter.printISODateMS(this._CreationDate));
        // Throws RuntimeException when no log level is set, so unmarshal always needs a logLevel
        // attribute.
        w.attribute("logLevel", Integer.toString(this.getLogLevel()));
        if (this._Code != null)
            w.attribute("code", this._Code.toString());
        w.attribute("type", this._Type.toString());
        w.attribute("where", this._Where.toString());
        if (this._LogObjectName != null)
            w.attribute("logObjectName", this._LogObjectName.toString());
        if (this._NotifyGroup != null)
            w.attribute("notifyGroup", this._NotifyGroup.toString());
        w.leaf("Message", this._Message.toString());
        if (this._StackTrace != null)
            w.leaf("StackTrace", this._StackTrace.toString());
        // TraceInfo and MessageInfo are written inside Event after the Message and StackTrace
        // leaves. The handler attaches them to the event created by the Event start tag.
        this._TraceInfo.marshal(w);
        if (this._MessageInfo != null)
            this._MessageInfo.marshal(w);
        w.end("Event");
    }

    /**
     * Unmarshal a Event object
     *
     * @param in
     * @return com.evtetec.logging.audit.Event.
     * @exception XmlException The input could not be parsed.
     */
    public static Event unmarshal(InputStream in)
        throws XmlException {
        try {
            // set up a handler.
            EventContentHandler ech = new EventContentHandler();

            // Create a SAX implementation parser.
            InputSource xmlIn = new InputSource(in);
            // Asks for the Xerces parser by class name, so that class must be on the classpath or
            // createXMLReader fails.
            XMLReader myReader = XMLReaderFactory.createXMLReader(SAX_IMPLEMENTATION);
            // Keep external entities and DTDs out of the parse.
            myReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            myReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            myReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            myReader.setContentHandler(ech);
            myReader.parse(xmlIn);

            // Returns null when the input has no Event element.
            return ech.getEvent();
        }
        catch (Exception e) {
            // Every failure, including a missing or non-numeric logLevel, is wrapped as
            // XmlException.
            throw new XmlException("Error trying to parse input XML: ", e);
        }
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof Event)) {
            return false;
        }
        Event tob = (Event) ob;

        if (this._Message != null) {
            if (tob._Message == null) {
                return false;
            }
            if (!this._Message.equals(tob._Message)) {
                return false;
            }
        } else if (tob._Message != null) {
            return false;
        }

        if (this._StackTrace != null) {
            if (tob._StackTrace == null) {
                return false;
            }
            if (!this._StackTrace.equals(tob._StackTrace)) {
                return false;
            }
        } else if (tob._StackTrace != null) {
            return false;
        }

        if (this._TraceInfo != null) {
            if (tob._TraceInfo == null) {
                return false;
            }
            if (!this._TraceInfo.equals(tob._TraceInfo)) {
                return false;
            }
        } else if (tob._TraceInfo != null) {
            return false;
        }

        if (this._MessageInfo != null) {
            if (tob._MessageInfo == null) {
                return false;
            }
            if (!this._MessageInfo.equals(tob._MessageInfo)) {
                return false;
            }
        } else if (tob._MessageInfo != null) {
            return false;
        }

        if (this._CreationDate != null) {
            if (tob._CreationDate == null) {
                return false;
            }
            if (!this._CreationDate.equals(tob._CreationDate)) {
                return false;
            }
        } else if (tob._CreationDate != null) {
            return false;
        }

        // LogLevel is compared only when both events have it set, so a stale _LogLevel left behind
        // by deleteLogLevel does not count.
        if (this.has_LogLevel) {
            if (!tob.has_LogLevel) {
                return false;
            }
            if (this._LogLevel != tob._LogLevel) {
                return false;
            }
        } else if (tob.has_LogLevel) {
            return false;
        }

        if (this._Code != null) {
            if (tob._Code == null) {
                return false;
            }
            if (!this._Code.equals(tob._Code)) {
                return false;
            }
        } else if (tob._Code != null) {
            return false;
        }

        if (this._Type != null) {
            if (tob._Type == null) {
                return false;
            }
            if (!this._Type.equals(tob._Type)) {
                return false;
            }
        } else if (tob._Type != null) {
            return false;
        }

        if (this._Where != null) {
            if (tob._Where == null) {
                return false;
            }
            if (!this._Where.equals(tob._Where)) {
                return false;
            }
        } else if (tob._Where != null) {
            return false;
        }

        if (this._LogObjectName != null) {
            if (tob._LogObjectName == null) {
                return false;
            }
            if (!this._LogObjectName.equals(tob._LogObjectName)) {
                return false;
            }
        } else if (tob._LogObjectName != null) {
            return false;
        }

        if (this._NotifyGroup != null) {
            if (tob._NotifyGroup == null) {
                return false;
            }
            if (!this._NotifyGroup.equals(tob._NotifyGroup)) {
                return false;
            }
        } else if (tob._NotifyGroup != null) {
            return false;
        }

        return true;
    }

   /**
    * Uses the same fields as equals; like equals, it counts _LogLevel only while it is set.
    */
   public int hashCode() {
        int h = 0;
        h = 127 * h + (_Message != null ? _Message.hashCode() : 0);
        h = 127 * h + (_StackTrace != null ? _StackTrace.hashCode() : 0);
        h = 127 * h + (_TraceInfo != null ? _TraceInfo.hashCode() : 0);
        h = 127 * h + (_MessageInfo != null ? _MessageInfo.hashCode() : 0);
        h = 127 * h + (_CreationDate != null ? _CreationDate.hashCode() : 0);
        // The multiplier here is 31 while every other field uses 127. Changing it alters every
        // hash value.
        h = 31 * h + (has_LogLevel ? _LogLevel : 0);
        h = 127 * h + (_Code != null ? _Code.hashCode() : 0);
        h = 127 * h + (_Type != null ? _Type.hashCode() : 0);
        h = 127 * h + (_Where != null ? _Where.hashCode() : 0);
        h = 127 * h + (_LogObjectName != null ? _LogObjectName.hashCode() : 0);
        h = 127 * h + (_NotifyGroup != null ? _NotifyGroup.hashCode() : 0);
        return h;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("<<Event");
        if (this._Message != null)
        {
            sb.append(" Message=");
            sb.append(this._Message.toString());
        }
        if (this._StackTrace != null)
        {
            sb.append(" StackTrace=");
            sb.append(this._StackTrace.toString());
        }
        if (this._TraceInfo != null)
        {
            sb.append(" TraceInfo=");
            sb.append(this._TraceInfo.toString());
        }
        if (this._MessageInfo != null)
        {
            sb.append(" MessageInfo=");
            sb.append(this._MessageInfo.toString());
        }
        if (this._CreationDate != null)
        {
            sb.append(" creationDate=");
            // Prints the creation date in the same format that marshal writes.
            sb.append(Converter.printISODateMS(this._CreationDate));
        }
        if (this.has_LogLevel)
        {
            sb.append(" logLevel=");
            sb.append(Integer.toString(this._LogLevel));
        }
        if (this._Code != null)
        {
            sb.append(" code=");
            sb.append(this._Code.toString());
        }
        if (this._Type != null)
        {
            sb.append(" type=");
            sb.append(this._Type.toString());
        }
        if (this._Where != null)
        {
            sb.append(" where=");
            sb.append(this._Where.toString());
        }
        if (this._LogObjectName != null)
        {
            sb.append(" logObjectName=");
            sb.append(this._LogObjectName.toString());
        }
        if (this._NotifyGroup != null)
        {
            sb.append(" notifyGroup=");
            sb.append(this._NotifyGroup.toString());
        }
        sb.append(">>");
        return sb.toString();
    }
    
    /**
     * Falls back to toString when marshalling fails, for example when a required field is null or
     * the log level is unset, so this method never throws.
     */
    public String toXML()
    {
        String xmlString = null;
        try
        {
            XmlWriter xmlWriter = XmlWriter.getInstance();
            marshal(xmlWriter);
            xmlString = xmlWriter.toXml();
        }
        catch (Exception e)
        {
            xmlString = this.toString();
        }
        return xmlString;
    }


}
