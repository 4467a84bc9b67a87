package com.evtetec.log4j.appender;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Custom version of Log4J's {@link AppenderAttachableImpl}.
 * 
 * This class provides the same features as the parent class,
 * <br>
 * with the added ability to specify an <em>optional</em> Appender.
 * Methods have been added to add and clear the optional Appender list.
 */
public class OptionalAppenderAttachable extends AppenderAttachableImpl { 

    /**
     * Holds appender names, not instances; matching is by getName at append time.
     */
    private List optionalAppenders = new Vector();
    /**
     * Clear the Optional Appenders list.
     */
    public void clearOptionalAppenders(){
        optionalAppenders.clear();
    }

    /**
     * Add an <em>optional</em> Appender by name.
     */
    public void addOptionalAppender(String name){
        optionalAppenders.add(name);
    }

    /**
     * Return a String describing the <em>optional</em> appenders.
     */
    public String getOptionalAppenders(){
        return optionalAppenders.toString();
    }
    
    /**
     * Loop through and append the supplied logging event to
     * each of the attached Appenders.
     * The Appenders to process can be limited by including
     * the optional flag.
     */
    public void appendLoopOnAppenders(LoggingEvent event, boolean includeOptional) {
      if (appenderList != null) {
        // Size is read once, so an appender removed during the loop can cause an index past the
        // end.
        int size = appenderList.size();
        for (int i = 0; i < size; i++) {
          Appender appender = (Appender) appenderList.elementAt(i);
          // If we are includingOptional, or this appender is not
          // marked as optional, then we can call doAppend
          if(includeOptional || !optionalAppenders.contains(appender.getName()))
              appender.doAppend(event);
        }
      }
    }

}
