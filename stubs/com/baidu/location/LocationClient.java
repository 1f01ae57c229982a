// Stand-in for the Baidu location SDK's LocationClient (a device): one fix from JVM settings stub.location.*, delivered on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix is read from the system properties stub.location.lat, stub.location.lon,
 * stub.location.city, stub.location.province and stub.location.addr (default: Tian'anmen,
 * Beijing). start() asks for one fix; requestLocation() asks again once that one is delivered.
 * Address fields are given only when the option asks for them.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	/** 0 when a fix is asked for, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (!pending) {
			pending = true;
			main.post(new Runnable() {
				public void run() {
					pending = false;
					if (!started) {
						return;
					}
					BDLocation fix = fix(option.isNeedAddress);
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(fix);
					}
				}
			});
		}
		return 0;
	}

	private static BDLocation fix(boolean withAddress) {
		double lat = Double.parseDouble(System.getProperty("stub.location.lat", "39.915119"));
		double lon = Double.parseDouble(System.getProperty("stub.location.lon", "116.403963"));
		if (!withAddress) {
			return new BDLocation(lat, lon, null, null, null);
		}
		return new BDLocation(lat, lon, System.getProperty("stub.location.city", "北京市"),
				System.getProperty("stub.location.province", "北京市"),
				System.getProperty("stub.location.addr", "北京市东城区东长安街"));
	}
}
