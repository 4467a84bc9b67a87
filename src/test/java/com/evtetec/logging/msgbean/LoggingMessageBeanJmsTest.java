/*
 * Starts an in-VM ActiveMQ broker without persistence or JMX, registers a LoggingMessageBean as
 * the listener on a queue, and sends it four messages. They are an Event as an object, the same
 * Event as XML text, an empty bytes message and a String object. Delivery happens on the broker's
 * threads, so the test waits for four captured events. The first two must reproduce the sent Event
 * at AUDIT, and the last two must be EXCEPTION events with MESSAGING_EXCEPTION.
 */
package com.evtetec.logging.msgbean;

import com.evtetec.logging.EventCaptureAppender;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventTest;
import com.evtetec.logging.audit.EventType;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import junit.framework.TestCase;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * LoggingMessageBean registered on a queue of an embedded, non-persistent ActiveMQ broker logs
 * the Events it receives again, and reports other messages as messaging exceptions.
 */
public class LoggingMessageBeanJmsTest extends TestCase
{
    public void testQueuedMessagesAreLogged() throws Exception
    {
        EventCaptureAppender capture = EventCaptureAppender.attach( LoggingMessageBean.class.getName() );
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory( "vm://localhost?broker.persistent=false&broker.useJmx=false" );
        // ActiveMQ limits which classes an ObjectMessage may deserialize; this lets the Event and
        // the String through.
        factory.setTrustAllPackages( true );
        Connection connection = factory.createConnection();
        try
        {
            Session session = connection.createSession( false, Session.AUTO_ACKNOWLEDGE );
            Queue queue = session.createQueue( "evtetec.logging" );
            // The listener is registered before start; no messages are delivered until the
            // connection starts.
            session.createConsumer( queue ).setMessageListener( new LoggingMessageBean() );
            connection.start();

            Event sent = EventTest.makeEvent();
            // The type is set to AUDIT so the level of the re-logged events can be checked against
            // it.
            sent.setType( EventType.AUDIT );
            MessageProducer producer = session.createProducer( queue );
            producer.send( session.createObjectMessage( sent ) );
            producer.send( session.createTextMessage( sent.toXML() ) );
            producer.send( session.createBytesMessage() );
            producer.send( session.createObjectMessage( "not an event" ) );
            // waitFor gives up after five seconds whether or not all four arrived; the size
            // assertion then reports any shortfall.
            capture.waitFor( 4 );

            assertEquals( 4, capture.size() );
            for ( int i = 0; i < 2; i++ )
            {
                // Both the object form and the XML form must log an Event whose XML equals the one
                // sent.
                assertEquals( sent.toXML(), capture.event( i ).toXML() );
                assertEquals( EventType.AUDIT, capture.get( i ).getLevel() );
            }
            for ( int i = 2; i < 4; i++ )
            {
                assertEquals( EventType.EXCEPTION, capture.get( i ).getLevel() );
                assertEquals( ErrorCode.MESSAGING_EXCEPTION, capture.event( i ).getCode() );
            }
            // The marker text comes after the start of the message, so indexOf must be greater
            // than 0.
            assertTrue( capture.event( 2 ).getMessage().indexOf( "Non-Supported Message Type" ) > 0 );
            assertTrue( capture.event( 3 ).getMessage().indexOf( "Unrecognized Object" ) > 0 );
        }
        finally
        {
            connection.close();
        }
    }
}
