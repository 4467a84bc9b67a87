package com.evtetec.notification;

/**
 * Filename        :  OpcmsgException.java
 * Notes           :  This publicly available class is used to represent an error generated during the creation
 *                    or sending of an Opcmsg trouble ticket.
 */
public class OpcmsgException extends Exception
{

  /**
   * The message is kept as given; sendMessage puts the command, captured output and the cause into
   * it.
   */
  public OpcmsgException(String aMessage)
  {
    super(aMessage);
  }

}
