package com.evtetec.logging.audit;

import java.io.Serializable;

/**
 * The MessageTracker interface is implemented by any artifact that is capable 
 * of producing a MessageInfo object.
 */
public interface MessageTracker extends Serializable
{
}
