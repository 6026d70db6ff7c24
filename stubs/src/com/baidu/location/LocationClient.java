// Stand-in for the Baidu location SDK (a device service that can't be had here). start() delivers the
// device's last known fix from android.location.LocationManager to the registered listeners, when there is one.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports before returning, unlike Baidu's client, which returns at once and reports later.
     */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            last = manager.getLastKnownLocation(option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fix
        }
        if (last == null) return;
        for (BDLocationListener l : listeners) l.onReceiveLocation(new BDLocation(last.getLatitude(), last.getLongitude()));
    }
}
