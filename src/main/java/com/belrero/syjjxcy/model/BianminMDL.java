package com.belrero.syjjxcy.model;

import java.util.List;

/**
 * A service menu group. check is a client-side expand flag, not sent by the server.
 */
public class BianminMDL {
	/**
	 * A menu group with an icon, a name and a nested list of SubMenu entries; only check can be
	 * changed.
	 */
	private String iconPic;
	private String name;
	private List<SubMenu> subMenu;
	/**
	 * Defaults to false, so every group starts collapsed until setCheck(true) is called.
	 */
	private boolean check;

	public String getIconPic() {
		return iconPic;
	}
	public String getName() {
		return name;
	}
	public List<SubMenu> getSubMenu() {
		return subMenu;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Static, so it can be created without a BianminMDL instance; each entry is read-only text.
	 */
	public static class SubMenu {
		private String name;
		private String poitype;
		private String hasLocation;

		public String getName() {
			return name;
		}
		public String getPoitype() {
			return poitype;
		}
		public String getHasLocation() {
			return hasLocation;
		}
	}
}
