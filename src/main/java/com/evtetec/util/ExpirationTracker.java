package com.evtetec.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the tracker object
 * This object just sets up an array list 
 *
 */
public class ExpirationTracker {
    
    /** keep track of the array list index */    
    private int currentIndex = 0;
    /**
     * The slot right after currentIndex is always the next to be cleared.
     */
    private int expiredIndex = 1;  // next one is the one to expire
    private int size = 2;
    
    /**
     * Track objects
     */    
    private List trackingArray;
    
    
    private static final int DEFAULT_LIST_SIZE = 50;
    
    
    /**
     * This sets up an ArrayList for the expiration tracker
     * The number passed is the number of buckets.
     * never expire == 0
     * 30 buckets == 30
     * 
     * @param trackingBuckets 
     */
    
    public ExpirationTracker(int trackingBuckets) {
        // create an array of array lists
        trackingArray = new ArrayList();
        
        // Zero or a negative count keeps size 2. Otherwise one extra list is kept as the slot
        // being cleared; for example, 30 buckets give 31 lists.
        if (trackingBuckets > 0 )
            size = trackingBuckets+1;
            
        for (int i=0;i<size;i++) {
            trackingArray.add(new ArrayList(DEFAULT_LIST_SIZE));
        }
        
        
    }
    
    
    /**
     *  This adds an object to the current list
     * 
     * @param entry
     */
    public void addEntry(Object entry) {
        ((ArrayList)trackingArray.get(currentIndex)).add(entry);        
    }
    
    
    
    /**
     * This method will clear out the collection one cycle further than the
     * current collection
     * @return ArrayList string collection that as expired.
     */
    public ArrayList expire() {
        // empty the list at expiredIndex, then advance both indexes
        emptyList(expiredIndex);
        // Example with size 3: current 0 and expired 1 becomes clear 1, current 1, expired 2. The
        // list at index 2 is returned with its entries intact; they are cleared on the next call.
        currentIndex = nextIndex(currentIndex);
        expiredIndex = nextIndex(currentIndex);
        
        return ((ArrayList)trackingArray.get(expiredIndex));
    
    }
    
    /**
     * This method will circle thru the array lists
     * 
     * @param startingIndex
     * @return the index following startingIndex, wrapping around
     */
    private int nextIndex(int startingIndex) {
        int next = 0;
        
        // nextIndex wraps modulo size, so the indexes cycle through all lists.
        if (size> 0)
            next = (startingIndex+1)%size;
            
        return (next);
    }
    
    /**
     * This will clear the collection at the given index
     * @param index
     */
    private void emptyList(int index) {
        ((ArrayList)trackingArray.get(index)).clear();
    }
    

}
