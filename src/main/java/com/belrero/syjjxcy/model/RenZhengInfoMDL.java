/*
 * Mutable set of identity-verification inputs: every field has a getter and a setter, so each
 * screen can fill its part and later screens can read the rest from the same instance. It does not
 * implement Serializable, so it cannot go into a Bundle with putSerializable.
 */
package com.belrero.syjjxcy.model;

/**
 * Identity verification input gathered over several screens. md5_1..md5_5 hold Base64 JPEG text.
 */
public class RenZhengInfoMDL {
	private String name;
	private String idcard;
	private String hasCard;
	private String num;
	private String cardAddress;
	private String phone;
	private String carNum;
	/**
	 * carType and carTypeString are set separately, and changing one never updates the other, so
	 * set both together to keep them matching.
	 */
	private String carType;
	private String carTypeString;
	private String frameNum;
	private String engineNum;
	/**
	 * Each of these holds a whole image as Base64 text, about four thirds the size of the JPEG; a
	 * 300 KB photo becomes roughly 400 KB of text.
	 */
	private String md5_1;
	private String md5_2;
	private String md5_3;
	private String md5_4;
	private String md5_5;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getHasCard() {
		return hasCard;
	}
	public void setHasCard(String hasCard) {
		this.hasCard = hasCard;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getCardAddress() {
		return cardAddress;
	}
	public void setCardAddress(String cardAddress) {
		this.cardAddress = cardAddress;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getCarTypeString() {
		return carTypeString;
	}
	public void setCarTypeString(String carTypeString) {
		this.carTypeString = carTypeString;
	}
	public String getFrameNum() {
		return frameNum;
	}
	public void setFrameNum(String frameNum) {
		this.frameNum = frameNum;
	}
	public String getEngineNum() {
		return engineNum;
	}
	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}
	public String getMd5_1() {
		return md5_1;
	}
	public void setMd5_1(String md5_1) {
		this.md5_1 = md5_1;
	}
	public String getMd5_2() {
		return md5_2;
	}
	public void setMd5_2(String md5_2) {
		this.md5_2 = md5_2;
	}
	public String getMd5_3() {
		return md5_3;
	}
	public void setMd5_3(String md5_3) {
		this.md5_3 = md5_3;
	}
	public String getMd5_4() {
		return md5_4;
	}
	public void setMd5_4(String md5_4) {
		this.md5_4 = md5_4;
	}
	public String getMd5_5() {
		return md5_5;
	}
	public void setMd5_5(String md5_5) {
		this.md5_5 = md5_5;
	}
}
