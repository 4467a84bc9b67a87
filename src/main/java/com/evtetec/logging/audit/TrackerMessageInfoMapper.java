/*
 * Builds a plain MessageInfo from the mapper's current tracker. When that tracker is a Tracker, it
 * copies the action, conversation id, sender, message id, service name, service type and
 * timestamp. Otherwise, or when there is no tracker, it returns an empty MessageInfo.
 */
package com.evtetec.logging.audit;

import com.evtetec.logging.tracker.Tracker;

/*
 * Translates Tracker information to MessageInfo objects.
 *
 * @see MessageInfo
 */
public class TrackerMessageInfoMapper extends MessageInfoMapper {

  public MessageInfo createMessageInfo() {
    MessageInfo mInfo = null;
    MessageTracker tracker = getTracker();
    if (tracker == null || (!(tracker instanceof Tracker))) {
      mInfo = new MessageInfo();
    } else {
      Tracker t = (Tracker)tracker;
      mInfo = new MessageInfo();

      //TRACKER
      mInfo.setAction(t.getServiceAction());
      mInfo.setConversationId(t.getConversationId());
      // getFrom() must return non-null here, because toString is called on its result directly.
      mInfo.setFrom(t.getFrom().toString());
      mInfo.setMessageId(t.getMessageId());
      mInfo.setServiceName(t.getServiceName());
      mInfo.setServiceType(t.getServiceType());
      mInfo.setTimestamp(t.getTimestamp());
    }

    return mInfo;
  }

}
