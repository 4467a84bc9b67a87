/*
 * Serializes the sample Event from EventTest.makeEvent to XML, checks that the root element is
 * Event, and parses the UTF-8 bytes back with Event.unmarshal, expecting an equal Event.
 */
package com.evtetec.logging.audit;

import java.io.ByteArrayInputStream;

import junit.framework.TestCase;

/**
 * Event.toXML() read back by Event.unmarshal gives an equal Event.
 */
public class EventXmlRoundTripTest extends TestCase
{
    public void testRoundTrip() throws Exception
    {
        Event event = EventTest.makeEvent();
        String xml = event.toXML();
        assertTrue( xml, xml.startsWith( "<Event " ) );
        assertEquals( event, Event.unmarshal( new ByteArrayInputStream( xml.getBytes( "UTF-8" ) ) ) );
    }
}
