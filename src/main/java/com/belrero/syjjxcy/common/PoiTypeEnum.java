/*
 * Highway POI categories named by Chinese constants, each tied to a numeric string code.
 */
package com.belrero.syjjxcy.common;

/**
 * poi类型
 * 
 */
public enum PoiTypeEnum {

	收费站("1002001"), 虚拟站("1002002"), 全部服务区("1003001"), 只有吃饭服务区("1003002"), 只有加油站服务区(
			"1003003"), 停车服务区("1003004"), 互通立交("1002003"), 沿途景点("1011006");

	private final String typeCode;

	private PoiTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return typeCode;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose code equals typeCode;
	 * it returns null when nothing matches, including for a null typeCode.
	 */
	public static PoiTypeEnum getPoiTypeEnum(String typeCode) {
		PoiTypeEnum enums[] = PoiTypeEnum.values();
		PoiTypeEnum type = null;
		for (PoiTypeEnum ptes : enums) {
			if (ptes.getCode().equals(typeCode)) {
				type = ptes;
				break;
			}
		}
		return type;
	}
}
