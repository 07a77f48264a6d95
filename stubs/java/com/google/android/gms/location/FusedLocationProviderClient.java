package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' FusedLocationProviderClient (play-services-location), which needs
 * the Play services app, which the host (Robolectric) lacks. Fuses the enabled providers of
 * Android's LocationManager: the last location is the newest fix among them, updates come from the
 * first enabled one of GPS, network and passive. Only the members the app calls.
 */
public class FusedLocationProviderClient {

    /** Listeners by callback, shared by all clients: the app removes through a new client. */
    static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    final LocationManager lm;

    FusedLocationProviderClient(Context context) {
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        source.setResult(best);
        return source.getTask();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        String provider = LocationManager.PASSIVE_PROVIDER;
        for (String p : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            provider = lm.isProviderEnabled(p) ? p : provider;
        }
        LocationListener listener = location -> callback.onLocationResult(
                LocationResult.create(Collections.singletonList(location)));
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        lm.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        return done();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            lm.removeUpdates(listener);
        }
        return done();
    }

    static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
