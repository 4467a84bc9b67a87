/*
 * Builds the MessageInfo for an audit record from the mapper's current tracker. A ServiceTracker
 * yields a ServiceMessageInfo filled with its correlation IDs, creation timestamp, requestor name
 * and service version, plus user details when SecurityInfo is present. Any other tracker, or none,
 * yields an empty MessageInfo.
 */
package com.evtetec.logging.audit;

import com.evtetec.logging.tracker.ServiceTracker;

/*
 * Translates ServiceTracker information to MessageInfo objects.
 *
 * @see MessageInfo
 */
public class ServiceTrackerMessageInfoMapper extends MessageInfoMapper {

  public MessageInfo createMessageInfo() {
    MessageInfo mInfo = null;
    MessageTracker tracker = getTracker();
    if (tracker == null || (!(tracker instanceof ServiceTracker))) {
      mInfo = new MessageInfo();
    } else {
      ServiceTracker t = (ServiceTracker)tracker;
      mInfo = new ServiceMessageInfo();

      // smInfo is the same object as mInfo, cast so the service-only setters can be reached while
      // the shared return keeps the base type.
      ServiceMessageInfo smInfo = (ServiceMessageInfo)mInfo;

      //SERVICE_TRACKER
      smInfo.setConversationId(t.getConversationId());
      smInfo.setTimestamp(t.getCreationTimestamp());
      smInfo.setWorkUnitId(t.getWorkUnitId());
      smInfo.setInteractionId(t.getInteractionId());
      smInfo.setRequestorName(t.getRequestorName());
      smInfo.setServiceVersion(t.getServiceVersion());

      //SECURITY_INFO
      if (t.getSecurityInfo() != null) {
        smInfo.setUserName(t.getSecurityInfo().getUserName());
        smInfo.setUserRole(t.getSecurityInfo().getUserRole());
        smInfo.setUriCertificate(t.getSecurityInfo().getUriCertificate());
      }
    }

    return mInfo;
  }

}
