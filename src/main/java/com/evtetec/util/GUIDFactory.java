package com.evtetec.util;

import java.net.InetAddress;
import java.util.Random;

/**
 * This class is used for creating Unique IDs.
 * The createGUID method turns an object into a unique string id.
 * For example:
 * String uid = GUIDFactory.createGUID(this);
 */
public final class GUIDFactory {
    //declare seeder vars
    private static Random seeder = new Random();


    /**
     * This method returns a unique string from a object
     */
    public final static String createGUID(Object userData) {
        return createGUID(userData, System.currentTimeMillis());
    }


    /**
     * This method returns a unique string from a object.
     * milliSecond supplies the timestamp portion of the id.
     */
    public final static String createGUID(Object userData, long milliSecond) {
        // The zero string serves both to left-pad the hash to eight hex digits and as the fallback
        // host part when the local host cannot be resolved.
        String zeros = "00000000";
        //handle user data
        String userdata = Integer.toHexString(userData.hashCode());
        int i = userdata.length();

        if (i < 8) {
            // Prepending eight zeros then dropping the first i characters leaves exactly eight
            // digits, e.g. hash "1a2b" (i=4) becomes "000000001a2b" and then "00001a2b".
            userdata = new StringBuffer(zeros).append(userdata).toString();
            userdata = userdata.substring(i);
        }

        //handle IP address
        String hexInetAddress = null;

        //check def interface
        try {
            // The host hash is not padded, so a hash shorter than eight hex digits shifts the
            // second and third groups and can make substring(0, 4) throw.
            hexInetAddress = Integer.toHexString(InetAddress.getLocalHost().hashCode());
        } catch (Exception e1) {
            hexInetAddress = zeros;
        }

        //get five bytes of long
        String timeStamp = Long.toHexString(milliSecond & 0xFFFFFFFFFFL);

        //get 3 bytes of rand
        String rand = Integer.toHexString(seeder.nextInt() & 0xFFFFFF);

        //create the guid string
        StringBuffer tmpBuffer = new StringBuffer(36);
        tmpBuffer.append(userdata);
        tmpBuffer.append("-");
        // The host part is split into a four-digit group and the remaining digits.
        tmpBuffer.append(hexInetAddress.substring(0, 4));
        tmpBuffer.append("-");
        tmpBuffer.append(hexInetAddress.substring(4));
        tmpBuffer.append("-");
        // Masking to 40 bits gives at most ten hex digits; leading zeros are dropped, so the
        // length varies, and a value under four digits makes substring(0, 4) throw.
        tmpBuffer.append(timeStamp.substring(0, 4));
        tmpBuffer.append("-");
        tmpBuffer.append(timeStamp.substring(4));
        // The random part is at most six digits and is appended with no separator, so the last
        // group varies in length.
        tmpBuffer.append(rand);

        //return string
        return tmpBuffer.toString();
    }
}
