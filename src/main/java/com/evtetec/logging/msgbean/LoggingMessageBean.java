package com.evtetec.logging.msgbean;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

/**
 * The LoggingMessageBean receives Messages with an Event Object payload for persistence.
 */
public class LoggingMessageBean
implements MessageListener  
{
    private static final EventLogger evl = EventLogger.getLogger(LoggingMessageBean.class);

    /**
     * Default LoggingMessageBean constructor.
     * 
     */
	public LoggingMessageBean() {
	}

	/**
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	public void onMessage(Message msg) {

		if (msg instanceof ObjectMessage) {

			//Object Message (serialized Java Object)
			try {
				ObjectMessage objMsg = (ObjectMessage) msg;
				Serializable obj = objMsg.getObject();
				persistMessage(obj);
			}
			catch (Exception e) {
				evl.sendException("Error retrieving Object from Object Message.", 
								  EventType.EXCEPTION, 
								  ErrorCode.MESSAGING_EXCEPTION, 
								  e, this, msg, null);
			}

		} else if (msg instanceof TextMessage) {

			//Text Message (Event XML)
			String strMsg = null;
			try {
				TextMessage txtMsg = (TextMessage) msg;
				strMsg = txtMsg.getText();
			}
			catch (Exception e) {
				evl.sendException("Error retrieving String from Text Message.", 
				        		  EventType.EXCEPTION, 
				        		  ErrorCode.MESSAGING_EXCEPTION, 
				        		  e, this, msg, null);
			}

			// If the text could not be read, or the body is empty, strMsg is null;
			// createEventObject then logs a parse error and returns null, so nothing is persisted.
			Event e = createEventObject(strMsg);
			if (e != null)
				persistMessage(e);

		} else {
			
			//Note: All other supported Message Types should go above this catch-all
			
			//This generated Exception is only included to populate the sendException() call below;
			//it is logged, not thrown.
			Exception e = new Exception("Retrieved Non-Supported Message Type from Queue.");
			
			evl.sendException("Retrieved Non-Supported Message Type from Queue.", 
			          		  EventType.EXCEPTION, 
			          		  ErrorCode.MESSAGING_EXCEPTION,
			          		  e, this, msg, null);			
		}

	}
    
    private void persistMessage(Object msgObject) {
        
        // All failures are logged here and never thrown, so onMessage always returns normally.
        try {
            // Only Event payloads are persisted; any other deserialized type, or null, is logged
            // as unrecognized.
            if (msgObject instanceof Event)
                {
                    Event event = (Event) msgObject;
                    evl.sendEvent(event);
                }
            else {
                //This generated Exception is only included to populate the sendException() call below;
                //it is logged, not thrown.
                Exception e = new Exception("Unrecognized Object received into LogMessageListener.");
                evl.sendException(EventType.EXCEPTION, 
                        		  ErrorCode.MESSAGING_EXCEPTION, 
								  e, this, msgObject, null);
            }
        }
        catch (Exception e) {
            evl.sendException("Error persisting logging Object from Message.", 
                    		  EventType.EXCEPTION,
							  ErrorCode.MESSAGING_EXCEPTION,
                    		  e, this, msgObject, null);
        }
        
    }


    /**
     * Returns null when the XML cannot be read or parsed, after logging it, so callers must check
     * for null before persisting.
     */
    public Event createEventObject(String xmlData) {

	    Event event = null;
		try {
			ByteArrayInputStream xmlIn = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
		    event = Event.unmarshal(xmlIn);
		}
		catch (java.lang.Throwable th) {
			evl.sendException("Could not parse Event xml.", 
					  		  EventType.EXCEPTION,
					  		  ErrorCode.XML_PARSE_EXCEPTION,
					  		  th, this, xmlData, null);
		}
		return event;
	}

}
