package com.evtetec.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class to assist in conversion of data objects across formats and protocols.
 */
public class Converter {

  /**
   * Parse a string into an ISO 8601 date object
   * @param dateStr - date string
   * @return Date - new Date
   *
   */
  public static Date parseISODate(String dateStr) {
    // The literal '-' comes before the zone name. For example, "2004-01-02T03:04:05-PST" matches
    // this pattern.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'-'z");
    ParsePosition pos = new ParsePosition(0);
    Date newDate = null;
    try {
      newDate = formatter.parse(dateStr.trim(), pos);
      if (newDate == null) {
        // try with no GMT offset
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Reuses the same pos. A failed parse leaves its index at 0, so the second attempt starts
        // from the beginning of the string.
        newDate = formatter.parse(dateStr.trim(), pos);
      }
    } catch (Throwable t) {
      newDate = null;
    }
    return newDate;
  }

  /**
   * Print a date object in ISO 8601 format
   * @param inDate Date Object to parse
   */
  public static String printISODate(Date inDate) {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'-'z");
    // Uses a literal '-' before the zone even when the offset is east of GMT.
    return formatter.format(inDate);
  }

  /**
   * Print a date object to String in format:  HH:mm:ss.SSS
   * @param inDate Date Object to parse
   */
  public static String printISOTimeMSOnly(Date inDate) {
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
    return formatter.format(inDate);
  }


  /**
   * Parse a String into an ISO 8601 date object
   * This method includes a check for milliseconds
   * @param dateStr - date string
   */
  public static Date parseISODateMS(String dateStr) {
    //yyyy-MM-dd'T'HH:mm:ss.SSS'-'z
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'-'z");
    ParsePosition pos = new ParsePosition(0);
    Date newDate = null;
    try {
      newDate = formatter.parse(dateStr.trim(), pos);
      if (newDate == null) {
        // try without MS
        newDate = parseISODate(dateStr);
      }
    } catch (Throwable t) {
      newDate = null;
    }
    return newDate;
  }

  /**
   * Print a date object in ISO 8601 format
   * This method includes a check for milliseconds
   * @param inDate Date Object to parse
   */
  public static String printISODateMS(Date inDate) {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'-'z");
    return formatter.format(inDate);
  }
  
  /**
   * findAndReplace - Looks through a string for a token and replaces every instance
   *                  with a replacement token. Returns the new string.
   *
   * @param input   - input string
   * @param find    - token to look for
   * @param replace - token to replace "find" with
   * @return String - new string found replaced, if no changes occurred, then returns original string
   */
   public static String findAndReplace(String input, String find, String replace) {
    String newStr = "";
    // Null or empty input returns "".
    if((input != null) && (!input.equals(""))) {
      //only perform this if an input and findstring is sent in
      if((find != null) && (!find.equals(""))) {

        if(replace == null) replace = "";
        try{
          boolean more = true;
          int idx = 0;
          //keep an index for every replace to subtract the replacewith
          //is usually not the same size.
          int fromIndex = 0;
          int replaceLen = replace.length();
          
          //if you cannot find it then just return, do not spend cycles replacing nothing
          if( input.indexOf(find) < 0 ) {
            // Text that does not contain find is still trimmed at the end.
            newStr = input;
            more   = false;
          }
    
          while(more) {
            idx = input.indexOf(find, fromIndex);
            if(idx >= 0) {
              newStr = input.substring(0,idx);
              idx += find.length();
              newStr = newStr + replace + input.substring(idx);
              //change the main string to the newstr
              input  = newStr;
              // continue searching just after the inserted replacement
              fromIndex = idx - find.length() + replaceLen;
            } else {
              more = false;
            }
          }
        } catch (Throwable t) {
          System.out.println("WARNING: Throwable caught while executing \"Converter.findAndReplace\", returning empty string :: ");
          newStr = "";
        }
      } else {
        //bad parm
        System.out.println("WARNING: Invalid parameter received by \"Converter.findAndReplace\", returning empty string."
                           + " Parameters --> input: \"" + input + "\", find: \"" + find + "\", replace: \"" + replace + "\".");
        newStr = "";
      }
    }
    
    // The result is always trimmed, so leading and trailing spaces in the input are lost.
    return newStr.trim();
  }
  
  
}
