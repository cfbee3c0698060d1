// Stand-in for the Baidu Map SDK Overlay: something kept on a BaiduMap until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	boolean visible = true;
	Bundle extraInfo;

	public void remove() {
		if (map != null)
			map.removeOverlay(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (map != null)
			map.overlayChanged(this);
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
