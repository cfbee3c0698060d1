/*
 * Seven map marker styles, each paired with a Chinese label that getValue returns.
 */
package com.belrero.syjjxcy.common;

//覆盖物显示样式 定义
public enum MarkerType {
	M001("大队"),
	M002("中队"),
	M003("快处快赔点"),
	M004("处罚停车场"),
	M005("体检医院"),
	M006("驾考考场"),
	M007("车管所");
	
	
	MarkerType(String value){
		this.value=value;
		
	}
	private String value;
	
	public String getValue(){
		return this.value;
	}
}
