/*
 * Makes one Event, sends it through XML and back, and times each direction. main builds a sample
 * Event with makeEvent and prints it and its XML. It then times 1000 marshals, unmarshals the XML
 * once and prints the result, and times 1000 unmarshals of that same XML. Any exception stops the
 * run and prints its stack trace.
 */
package com.evtetec.logging.audit;

import com.evtetec.util.GUIDFactory;

import java.io.ByteArrayInputStream;
import java.util.Date;

/**
 * Tests the marshalling functionality of this
 * package.
 */
public class EventTest
{
    public static void main(String[] args)
    {
        try
        {
            Event e = makeEvent();
            System.out.println("--> Created Event: " + e.toString());
            // toXML returns toString instead if marshalling fails, so the text parsed below is not
            // always XML.
            String xml = e.toXML();
            System.out.println("--> Marshalled Event: " + xml);
            runTest(e);

            // getBytes encodes with the platform default charset.
            ByteArrayInputStream xmlIn = new ByteArrayInputStream(xml.getBytes());
            Event unmarshalled = Event.unmarshal(xmlIn);
            System.out.println(
                "--> Unmarshalled Data: " + unmarshalled.toString());
            runTest(xml);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void runTest(Event e)
    {
        // Uses wall-clock time, so other work on the machine enters the figure.
        long start = System.currentTimeMillis();
        int total = 1000;
        for (int i = 0; i < total; i++)
        {
            e.toXML();
        }
        long stop = System.currentTimeMillis();
        // Elapsed milliseconds divided by 1000 runs: 250 ms elapsed prints 0.25.
        double average =
            new Long(stop - start).doubleValue()
                / new Integer(total).doubleValue();
        System.out.println(
            "--> Average Marshalling Time: "
                + average
                + " milliseconds.");
    }

    public static void runTest(String xml) throws Exception
    {
        long start = System.currentTimeMillis();
        int total = 1000;
        for (int i = 0; i < total; i++)
        {
            // Each pass gets a fresh stream, because unmarshal reads a stream to its end.
            ByteArrayInputStream xmlIn =
                new ByteArrayInputStream(xml.getBytes());
            Event.unmarshal(xmlIn);
        }
        long stop = System.currentTimeMillis();
        double average =
            new Long(stop - start).doubleValue()
                / new Integer(total).doubleValue();
        System.out.println(
            "--> Average UnMarshalling Time: "
                + average
                + " milliseconds.");
    }

    public static Event makeEvent()
    {
        Event e = new Event();
        // Every property that marshal writes is set, optional ones included, so the round trip
        // covers each attribute and element.
        e.setCode(ErrorCode.APPLICATION_EXCEPTION);
        e.setCreationDate(new Date());
        // Must be set, because marshal calls getLogLevel, which throws when no level is defined.
        e.setLogLevel(10);
        e.setLogObjectName("MyObject");
        // The message holds markup characters, so the round trip shows whether they survive as
        // text.
        e.setMessage("This is my message: <Message><Elem>Hello</Elem></Message>");
        e.setStackTrace(
            "This is my stack trace:\n"
                + "It should be very long and full of new lines.\n"
                + "Hopefully it looks right,\n");
        e.setType(EventType.EXCEPTION);
        e.setWhere("com.my.class.MyClass");

        TraceInfo ti = new TraceInfo();
        ti.setAppName("MyApp");
        ti.setBpId("MyBpId");
        ti.setBpStep("MyBpStep");
        ti.setComponentId("MyComponentId");
        ti.setNodeName("MyNode");
        e.setTraceInfo(ti);

        MessageInfo mi = new MessageInfo();
        mi.setAction("MyAction");
        mi.setConversationId(GUIDFactory.createGUID("MyConversationId"));
        mi.setFrom("MyFromData");
        mi.setMessageId(GUIDFactory.createGUID("MyMessageId"));
        mi.setServiceName("MyServiceName");
        mi.setServiceType("MyServiceType");
        mi.setTimestamp(new Date());
        e.setMessageInfo(mi);
        return e;
    }

}
