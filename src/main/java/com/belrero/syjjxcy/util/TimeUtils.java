/*
 * Reduces a "yyyy-MM-dd HH:mm" timestamp to its "yyyy-MM-dd" date, returning an empty string when
 * parsing fails.
 */
package com.belrero.syjjxcy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String convert(String time){
        String result = "";
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = sf.parse(time);
            SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
            result = sf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
