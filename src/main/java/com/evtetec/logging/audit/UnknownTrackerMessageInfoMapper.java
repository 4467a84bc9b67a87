package com.evtetec.logging.audit;

/*
 * Translates the <code>MessageTracker<code> information to a
 * <code>MessageInfo<code> object to represent unknown tracker information.
 *
 * @see MessageInfo
 */
public class UnknownTrackerMessageInfoMapper extends MessageInfoMapper {

  /**
   * Always returns a fresh empty MessageInfo; the tracker is never consulted.
   */
  public MessageInfo createMessageInfo() {
    return new MessageInfo();
  }

}
