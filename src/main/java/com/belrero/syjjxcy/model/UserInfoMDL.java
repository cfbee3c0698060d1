/*
 * Holds the logged-in user's profile as text fields. Identity and vehicle fields are read-only.
 * Nickname, phone, e-mail, emailValid and dataUsageActivityHasGet have setters, so those can be
 * changed on an existing instance.
 */
package com.belrero.syjjxcy.model;

/**
 * The logged-in user. identityStatus is null when never applied, else "-1", "0" (reviewing), "1" or "2".
 */
public class UserInfoMDL {
	private String userid;
	private String userAccount;
	private String username;
	private String nickName;
	private String realName;
	private String sfzmhm;
	private String phone;
	private String userEmail;
	private String emailValid;
	private String userIcon;
	/**
	 * Test for null first: a null value matches none of "-1", "0", "1" or "2", so a plain
	 * "0".equals(identityStatus) check alone cannot tell that no application was ever made.
	 */
	private String identityStatus;
	private String hphm;
	private String hpzl;
	private String dataUsageActivityHasGet;

	public String getUserid() {
		return userid;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public String getUsername() {
		return username;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getRealName() {
		return realName;
	}
	public String getSfzmhm() {
		return sfzmhm;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getEmailValid() {
		return emailValid;
	}
	public void setEmailValid(String emailValid) {
		this.emailValid = emailValid;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public String getIdentityStatus() {
		return identityStatus;
	}
	public String getHphm() {
		return hphm;
	}
	public String getHpzl() {
		return hpzl;
	}
	public String getDataUsageActivityHasGet() {
		return dataUsageActivityHasGet;
	}
	public void setDataUsageActivityHasGet(String dataUsageActivityHasGet) {
		this.dataUsageActivityHasGet = dataUsageActivityHasGet;
	}
}
