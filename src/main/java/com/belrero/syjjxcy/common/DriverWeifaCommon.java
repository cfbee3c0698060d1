/*
 * Process-wide holder for a selected DriverWeifaMDL record, its position and the list it came
 * from, passed from one screen to another through getInstance. The instance is created when the
 * class loads. The fields stay null or 0 until set and are not synchronised.
 */
package com.belrero.syjjxcy.common;

import com.belrero.syjjxcy.model.DriverWeifaMDL;

import java.util.List;

public class DriverWeifaCommon {

	private static DriverWeifaCommon instance = new DriverWeifaCommon();
	
	private List<DriverWeifaMDL> lists;
	private int position;
	private DriverWeifaMDL driMDL;
	
	public static DriverWeifaCommon getInstance()
	{
		
		return instance;
	}
	
	
	
	public List<DriverWeifaMDL> getLists() {
		return lists;
	}
	public void setLists(List<DriverWeifaMDL> lists) {
		this.lists = lists;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public DriverWeifaMDL getDriMDL() {
		return driMDL;
	}
	public void setDriMDL(DriverWeifaMDL driMDL) {
		this.driMDL = driMDL;
	}
	
}
