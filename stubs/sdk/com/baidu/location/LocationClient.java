// Stand-in for the Baidu location SDK's LocationClient (a device SDK not served by any Maven
// registry). Own code: the position comes from the system property "stub.location", written as
// "lat,lng,address" with an optional fourth part ",city". start() posts one fix to the registered
// listeners on the main looper, dropped if stop() comes first; without the property (or with an
// unreadable one) the listeners get null, which is how the app's listeners recognise a failed fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives one fix per start() whatever scanSpan says; the Baidu SDK repeats fixes when scanSpan
     * is 1000 ms or more.
     */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = readLocation();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation readLocation() {
        String setting = System.getProperty("stub.location");
        if (setting == null) return null;
        String[] parts = setting.split(",", 4);
        if (parts.length < 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            String address = option.needAddress && parts.length > 2 ? parts[2].trim() : null;
            String city = option.needAddress && parts.length > 3 ? parts[3].trim() : null;
            return new BDLocation(lat, lng, address, city);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
