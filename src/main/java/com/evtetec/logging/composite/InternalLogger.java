package com.evtetec.logging.composite;

import com.evtetec.logging.tracker.ServiceTracker;

/**
 * Interface defines a set of method signatures that can be used for
 * logging entries to a log from an internal application and/or
 * application awareness. The implementing class can decide how the
 * content is logged.
 *
 * <p>Each method has a version that accepts a <code>ServiceTracker</code>
 * as an argument and a version that uses the tracker set through
 * {@link #setTracker}.</p>
 *
 * @see ServiceTracker
 */


public interface InternalLogger {
    /**
     * Write an entry signifying that a log method is being
     * entered.
     *
     * @param methodInfo is information about the method such as, name,
     *                   state of arguments, etc.
     * @param caller is the calling class/object.
     */
     public void logMethodEntry(String methodInfo, Object caller);
     /**
	  * Write an entry signifying that a log method is being
	  * entered.
      *
	  * @param aTracker to set for this method.
      * @param methodInfo is information about the method such as, name,
      *                   state of arguments, etc.
      * @param caller is the calling class/object.
	  */
     public void logMethodEntry(
                     ServiceTracker aTracker
                    ,String methodInfo
                    ,Object caller);
     /**
     * Write an entry signifying that a log method is being
     * exited.
     *
     * @param methodInfo is information about the method such as, name,
     *                   state of arguments, etc.
     * @param caller is the calling class/object.
     */
     public void logMethodExit(String methodInfo, Object caller);
     /**
	  * Write an entry signifying that a log method is being
	  * exited.
      *
	  * @param aTracker to set for this method.
      * @param methodInfo is information about the method such as, name,
      *                   state of arguments, etc.
      * @param caller is the calling class/object.
	  */
     public void logMethodExit(
                     ServiceTracker aTracker
                    ,String methodInfo
                    ,Object caller);

     /**
     * Write an entry signifying that an external service call is
     * being issued.
     *
     * @param methodInfo is information about the method such as, name,
     *                   state of arguments, etc.
     * @param caller is the calling class/object.
	  */
     public void logMethodCall(String methodInfo, Object caller);
     /**
	  * Write an entry signifying that an external service call is
      * being issued.
      *
	  * @param aTracker to set for this method.
      * @param methodInfo is information about the method such as, name,
      *                   state of arguments, etc.
      * @param caller is the calling class/object.
	  */
     public void logMethodCall(
                     ServiceTracker aTracker
                    ,String methodInfo
                    ,Object caller);
     /**
     * Write an entry signifying that an exception has been caught
     * or has been thrown in a catch block.
     *
     * @param exception be the exception that has been caught.
     * @param caller is the thread/object that made the call.
     */
     public void logException(Throwable exception, Object caller);
     /**
	  * Write an entry signifying that an exception has been caught
      * or has been thrown in a catch block.
      *
	  * @param aTracker to set for this method.
	  * @param exception be the exception that has been caught.
      * @param caller is the thread/object that made the call.
	  */
     public void logException(
                     ServiceTracker aTracker
                    ,Throwable exception
                    ,Object caller);
     /**
     * Write an entry signifying that debug information is available.
     *
     * @param debugInfo to be logged.
     * @param caller is the thread/object that made the call.
     */
     public void logDebugInfo(String debugInfo, Object caller);
     /**
	  * Write an entry signifying that debug information is available.
      *
	  * @param aTracker to set for this method.
      * @param debugInfo to be logged.
      * @param caller is the thread/object that made the call.
	  */
     public void logDebugInfo(
                     ServiceTracker aTracker
                    ,String debugInfo
                    ,Object caller);
    /**
     * Write an entry signifying that trace information is available.
     *
     * @param traceInfo to be logged.
     * @param caller is the thread/object that made the call.
     */
     public void logTraceInfo(String traceInfo, Object caller);
     /**
	  * Write an entry signifying that trace information is available.
      *
	  * @param aTracker to set for this method.
      * @param traceInfo to be logged.
      * @param caller is the thread/object that made the call.
	  */
     public void logTraceInfo(
                     ServiceTracker aTracker
                    ,String traceInfo
                    ,Object caller);

     /**
      * Set the ServiceTracker to be used for the interface calls that do
      * not allow for one to be passed in as an argument.
      *
      * @param aTracker to use for subsequent calls
      */
     public void setTracker(ServiceTracker aTracker);
}
