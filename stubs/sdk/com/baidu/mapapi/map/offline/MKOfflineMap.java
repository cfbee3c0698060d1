// Stand-in for the Baidu Map SDK offline map: the server's city catalogue (id, name, package size) comes from cities.txt beside this class; keeps the "downloaded" cities in memory for the process; start() steps a catalogued city to 100% on the main looper, reporting each step to the listener.
package com.baidu.mapapi.map.offline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final int STEP = 10;
	private static final long STEP_DELAY_MS = 200;
	private static final Map<Integer, MKOLUpdateElement> cities = new HashMap<Integer, MKOLUpdateElement>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<MKOLUpdateElement> running = new HashSet<MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (cities) {
			return cities.get(cityID);
		}
	}

	/** The cities the server has packages for, read from cities.txt: "id<TAB>name<TAB>size in bytes" a line, # for comments. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		InputStream in = MKOfflineMap.class.getResourceAsStream("cities.txt");
		if (in == null)
			return list;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 3)
					continue;
				MKOLSearchRecord c = new MKOLSearchRecord();
				c.cityID = Integer.parseInt(f[0].trim());
				c.cityName = f[1].trim();
				c.size = Integer.parseInt(f[2].trim());
				list.add(c);
			}
		} catch (IOException e) {
		}
		return list;
	}

	private MKOLSearchRecord record(int cityID) {
		for (MKOLSearchRecord r : getOfflineCityList()) {
			if (r.cityID == cityID)
				return r;
		}
		return null;
	}

	public boolean start(final int cityID) {
		final MKOLUpdateElement element;
		MKOLSearchRecord record = record(cityID);
		if (record == null)
			return false;
		synchronized (cities) {
			MKOLUpdateElement e = cities.get(cityID);
			if (e != null && e.status == MKOLUpdateElement.DOWNLOADING)
				return false;
			if (e == null) {
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.cityName = record.cityName;
				e.serversize = record.size;
				cities.put(cityID, e);
			}
			if (e.ratio >= 100) {
				if (!e.update)
					return false;
				e.ratio = 0;
			}
			e.status = MKOLUpdateElement.DOWNLOADING;
			element = e;
		}
		running.add(element);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (cities) {
					if (cities.get(cityID) != element) {
						running.remove(element);
						return;
					}
					element.ratio = Math.min(100, element.ratio + STEP);
					element.size = (int) ((long) element.serversize * element.ratio / 100);
					if (element.ratio == 100) {
						element.status = MKOLUpdateElement.FINISHED;
						element.update = false;
						running.remove(element);
					}
				}
				if (listener != null)
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				if (element.ratio < 100)
					handler.postDelayed(this, STEP_DELAY_MS);
			}
		}, STEP_DELAY_MS);
		return true;
	}

	public boolean remove(int cityID) {
		synchronized (cities) {
			return cities.remove(cityID) != null;
		}
	}

	/** Offline packages copied onto storage by hand are not read by the stand-in: none imported. */
	public int importOfflineData() {
		return 0;
	}

	/** Downloads this instance was running are left suspended; start() resumes them. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		synchronized (cities) {
			for (MKOLUpdateElement e : running)
				e.status = MKOLUpdateElement.SUSPENDED;
		}
		running.clear();
		listener = null;
	}
}
