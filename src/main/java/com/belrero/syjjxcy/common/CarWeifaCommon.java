/*
 * Process-wide holder for a selected CarWeifaMDL record, its position and the list it came from.
 * One screen can store them and another can read them back. The single instance is created when
 * the class loads. The fields start null or 0 until set, and they are plain unsynchronised fields.
 */
package com.belrero.syjjxcy.common;

import com.belrero.syjjxcy.model.CarWeifaMDL;

import java.util.List;

public class CarWeifaCommon {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static CarWeifaCommon car = new CarWeifaCommon();
	CarWeifaMDL carMDL;
	int position;
	List<CarWeifaMDL> weifaMDL;
	
	public static CarWeifaCommon getInstance()
	{
		return car;
	}

	
	public List<CarWeifaMDL> getWeifaMDL() {
		return weifaMDL;
	}


	public void setWeifaMDL(List<CarWeifaMDL> weifaMDL) {
		this.weifaMDL = weifaMDL;
	}


	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	public CarWeifaMDL getCarMDL() {
		return carMDL;
	}


	public void setCarMDL(CarWeifaMDL carMDL) {
		this.carMDL = carMDL;
	}
}
