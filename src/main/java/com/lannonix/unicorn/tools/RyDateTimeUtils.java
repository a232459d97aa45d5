/*
 * Declares one static date method, `formateDate`, which returns null.
 */
package com.lannonix.unicorn.tools;

public class RyDateTimeUtils {

    public static String formateDate(){
        return null;
    }

}
