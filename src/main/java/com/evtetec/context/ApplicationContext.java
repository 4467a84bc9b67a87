package com.evtetec.context;

import com.evtetec.logging.tracker.Tracker;
import com.evtetec.logging.tracker.TrackerPrincipal;

import java.util.Arrays;

/**
 * Application container that is a simple bean. The ApplicationContext is specific to a 
 * problem domain.
 *
 */
public class ApplicationContext extends BaseContext
{

   /**
    * serialVersionUID
    */
   private static final long serialVersionUID = 20040830L;

   private static final int _DEFAULT_NUM_WARNINGS = 3;

   /**
    * No-arg constructor.
    */
   public ApplicationContext(){}
   
   /**
    * Creates a context attached to the given Tracker.
    * @param tracker
    */
   public ApplicationContext(Tracker tracker)
   {
   	  super(tracker);
   }

   /**
    * Returns null when no tracker is attached.
    */
   public final java.util.Date getTransactionDTTS()
   {
   	  // if we've got a tracker then pull out the timestamp
      java.util.Date dtts = null;
      if (this.getTracker()!=null)
      {
         dtts = this.getTracker().getTimestamp();
      }
      return dtts;
   }

   public com.evtetec.logging.tracker.Tracker getTracker()
   {
      // The cast fails if a MessageTracker that is not a Tracker was set through
      // setMessageTracker.
      return (com.evtetec.logging.tracker.Tracker)super.getMessageTracker();
   }

   /**
    * Returns the first non-null principal identity, or "unknown" when there is no tracker or no
    * principal has an identity.
    */
   public String getLoginId()
   {
      String loginId = "unknown";
      Tracker tracker = this.getTracker();
      if (tracker != null)
      {
         TrackerPrincipal prinAry[] = tracker.getPrincipalList();
         TrackerPrincipal p = null;
         String str = null;
         for (int i=0; i<prinAry.length; i++)
         {
            p = prinAry[i];
            str = p.getIdentity();
            if (str != null)
            {
               loginId = str;
               break;
            }
         }
      }
      return loginId;
   }

   /**
    * Does nothing when no tracker is attached.
    */
   public void setLoginId(String username)
   {
      Tracker tracker = this.getTracker();
      if (tracker != null)
      {
         // set the enduser loginId
         TrackerPrincipal p = new TrackerPrincipal();
         p.setIdentity(username);
         if (tracker.getPrincipalList().length != 0)
         {
            TrackerPrincipal prinAry[] = tracker.getPrincipalList();
            TrackerPrincipal principal;
            int i = 0;
            for (i=0; i<prinAry.length; i++)
            {
               principal = prinAry[i];
               // The first principal with no identity, or one already holding this username, is
               // reused so the same name is not added twice.
               if (principal.getIdentity() == null || principal.getIdentity().equals(username))
               {
                  principal.setIdentity(username);
                  break;
               }
            }
            // The index only reaches the array length when the loop found no match, so a new
            // principal is appended to a copy of the list.
            if (i >= prinAry.length)
            {
               java.util.List principalArrayList = new java.util.ArrayList(Arrays.asList(prinAry));
               principalArrayList.add(p);
               tracker.setPrincipalList((TrackerPrincipal[])principalArrayList.toArray(new TrackerPrincipal[0]));
            }
         }
         else
         {
            // With an empty principal list, the new principal becomes the only entry.
            TrackerPrincipal pa[] = new TrackerPrincipal[1];
            pa[0] = p;
            tracker.setPrincipalList(pa);
         }
      }
   }

   // convenience methods
   public void setTracker(Tracker tracker)
   {
   	  // we have to call super since Tracker extends MessageTracker (and that's the data-type of the member var)
      super.setMessageTracker(tracker);
   }
}
