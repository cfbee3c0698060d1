/*
 * Holds the metadata of one image entry as plain strings: an id, a name, a modification value, and
 * several pairs of full-size and small image paths. Getters return the stored value with no
 * default, so an unset field reads back as null. The class does not implement Serializable, so it
 * cannot go through Java serialization as it is.
 */
package com.belrero.syjjxcy.model;

/**
 * Description :简要图
 */

public class SimpleMap {
    private String imageid;
    private String imagename;
    /**
     * imagepath and imagesmallpath form a pair: a main path and its small counterpart.
     */
    private String imagepath;
    private String imagesmallpath;
    /**
     * Kept as raw text; nothing in this class parses or checks its format.
     */
    private String modified;

    /**
     * A second pair of paths, held alongside imagepath without any link between them.
     */
    private String imagepathfull;
    private String imagepathsimple;

    /**
     * image2 with smallimage2, and image3 with smallimage3, repeat the same pairing of a main
     * image and a small one.
     */
    private String image2;
    private String smallimage2;

    private String image3;
    private String smallimage3;

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getImagesmallpath() {
        return imagesmallpath;
    }

    public void setImagesmallpath(String imagesmallpath) {
        this.imagesmallpath = imagesmallpath;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getImagepathfull() {
        return imagepathfull;
    }

    public void setImagepathfull(String imagepathfull) {
        this.imagepathfull = imagepathfull;
    }

    public String getImagepathsimple() {
        return imagepathsimple;
    }

    public void setImagepathsimple(String imagepathsimple) {
        this.imagepathsimple = imagepathsimple;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getSmallimage2() {
        return smallimage2;
    }

    public void setSmallimage2(String smallimage2) {
        this.smallimage2 = smallimage2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getSmallimage3() {
        return smallimage3;
    }

    public void setSmallimage3(String smallimage3) {
        this.smallimage3 = smallimage3;
    }
}
