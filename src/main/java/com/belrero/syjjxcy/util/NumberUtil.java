/*
 * Rounds half-up through a BigDecimal built from the decimal string, so round(2.675, 2) gives 2.68
 * rather than 2.67.
 */
package com.belrero.syjjxcy.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

	/**
	 * 四舍五入保留scale位小数
	 */
	public static double round(double v, int scale) {
		// BigDecimal cannot hold NaN or infinity, so these are returned unchanged.
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return v;
		}
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP)
				.doubleValue();
	}
}
