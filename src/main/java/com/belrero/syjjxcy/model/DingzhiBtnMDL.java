/*
 * Mutable description of one home-screen button built through setters; index and image are ints
 * and name is text.
 */
package com.belrero.syjjxcy.model;

/**
 * A home-screen button choice. image is a drawable resource id; index is 1-based.
 */
public class DingzhiBtnMDL {
	private boolean check;
	/**
	 * Because index is 1-based, a zero-based list position p maps to index p+1, so the first
	 * button has index 1.
	 */
	private int index;
	private String name;
	private int image;

	public void setCheck(boolean check) {
		this.check = check;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
}
