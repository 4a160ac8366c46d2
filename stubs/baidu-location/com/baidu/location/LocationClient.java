// Stand-in for the Baidu location SDK (com.baidu.location), a device location service. start() delivers one fix on
// the main thread: a network fix in the city named by the system property "location.city", or a network error
// without a city when the property is not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        main.post(new Runnable() {
            @Override
            public void run() {
                String city = System.getProperty("location.city");
                BDLocation location = city != null
                        ? new BDLocation(BDLocation.TypeNetWorkLocation, city)
                        : new BDLocation(BDLocation.TypeNetWorkException, null);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Drops a fix that start() has not delivered yet. */
    public void stop() {
        main.removeCallbacksAndMessages(null);
    }
}
