package com.evtetec.logging.composite;

import com.evtetec.exception.WrappedException;
import com.evtetec.logging.audit.ErrorCode;

/**
 * Exception which indicates that there is an error in the creation or retrieval of the composite Logger.
 *
 * The composite logger is the core interface into the composite logging library.  It is used to log different
 * types of events in the messaging infrastructure.
 */
public class CompositeLoggerException extends WrappedException {

  /**
   * Fixed value keeps the serialized form compatible as long as the fields stay the same.
   */
  private static final long serialVersionUID = 2570396515642599241L;



  /**
   * @param message is a description of the error that has occurred
   */
  public CompositeLoggerException(String message) {
    super(message);
  }
  /**
   * @param message is a description of the error that has occurred
   * @param error is an code that represents the error that caused the exception.
   */
  public CompositeLoggerException(String message,ErrorCode error) {
    super(message,error);
  }
  /**
   * @param message is a description of the error that has occurred
   * @param th
   */
  public CompositeLoggerException(String message, Throwable th) {
    super(message, th);
  }

  /**
   * @param message is a description of the error that has occurred
   * @param th
   * @param error is an code that represents the error that caused the exception.
   */
  public CompositeLoggerException(String message, Throwable th,ErrorCode error) {
    super(message, th, error);
  }


	
}
