/*
 * Kinds of navigation points of interest, each with a Chinese label; NULL's label is the literal
 * text "null", not a null reference.
 */
package com.belrero.syjjxcy.common;

/**
 * @ClassName: NaviPoiType
 * @Description: poi类型
 */
public enum NaviPoiType {

	PARK("停车场"),
	GAS("加油站"),
	WASH("洗车店"),
	REPAIRE("维修店"),
	ETC("ETC充值"),
	ENTRANCE("高速出入口"),
	SERVICE("服务区"),
	TOLL("收费站"),
	HOME("家"),
	CORPORATION("公司"),
	FRIEND("朋友"),
	HISTORY("历史记录"),
	SEARCH("搜索"), 
	NULL("null");
	NaviPoiType(String value){
		this.value = value;
	}

	private String value;

	public String getValue() {
		return value;
	}
}
