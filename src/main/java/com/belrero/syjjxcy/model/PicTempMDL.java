/*
 * Keeps six photo-related String values and an int index in static fields. One set of values is
 * therefore shared by every caller in the process, and each value persists until it is
 * overwritten; no instance holds a separate copy.
 */
package com.belrero.syjjxcy.model;

public class PicTempMDL {

    /**
     * imgIndex starts at 0 and changes only through setImgIndex. No bounds are checked, so any
     * int, including a negative one, is stored.
     */
    private static int imgIndex = 0;
    public static String getDriver_photo() {
        return driver_photo;
    }

    /**
     * Static setters write through the class name because a static method has no this. A later
     * call replaces the value for every reader.
     */
    public static void setDriver_photo(String driver_photo) {
        PicTempMDL.driver_photo = driver_photo;
    }

    public static int getImgIndex() {
        return imgIndex;
    }

    public static void setImgIndex(int imgIndex) {
        PicTempMDL.imgIndex = imgIndex;
    }

    public static String getIdcard_front() {
        return idcard_front;
    }

    public static void setIdcard_front(String idcard_front) {
        PicTempMDL.idcard_front = idcard_front;
    }

    public static String getIdcard_behind() {
        return idcard_behind;
    }

    public static void setIdcard_behind(String idcard_behind) {
        PicTempMDL.idcard_behind = idcard_behind;
    }

    public static String getBody_prove() {
        return body_prove;
    }

    public static void setBody_prove(String body_prove) {
        PicTempMDL.body_prove = body_prove;
    }

    public static String getResidence_front() {
        return residence_front;
    }

    public static void setResidence_front(String residence_front) {
        PicTempMDL.residence_front = residence_front;
    }

    public static String getResidence_behind() {
        return residence_behind;
    }

    public static void setResidence_behind(String residence_behind) {
        PicTempMDL.residence_behind = residence_behind;
    }

    /**
     * These static Strings start as null and nothing here clears them. A value from one use stays
     * visible to the next until a setter replaces it.
     */
    private static String driver_photo;

    private static String idcard_front;
    private static String idcard_behind;
    private static String body_prove;
    private static String residence_front;
    private static String residence_behind;
}
