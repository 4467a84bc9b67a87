package com.evtetec.log4j;

/**
 * A Layout that outputs only the rendered message.  The Throwable
 * stack trace is not appended.
 */
public class RenderedMessageOnlyLayout extends RenderedMessageLayout {

   /**
    * False claims the layout handles the throwable, so the appender prints no stack trace and none
    * is shown.
    */
   public boolean ignoresThrowable() {

      return false;
   }

}
