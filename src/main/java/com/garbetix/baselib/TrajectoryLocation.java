package com.garbetix.baselib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;

/**
 * One location fix for the screens that send the user's position. AMap's own client needs AMap's
 * service and servers, so the fix comes from the platform's LocationManager (the newest last known
 * fix, else the first update of an enabled provider) and is handed on as an AMapLocation on the main
 * thread. Without permission, without an enabled provider or without a fix within the timeout,
 * locationError() is called instead. Either way it stops after that one result.
 */
public class TrajectoryLocation implements android.location.LocationListener {
    /**
     * How long to wait for a first update when no last known fix exists.
     */
    private static final long TIMEOUT_MS = 15000;
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;
    /**
     * Set once the single result is given. After that nothing more is reported, even if
     * startLocation runs again.
     */
    private boolean done;

    public TrajectoryLocation(Context context, boolean once) {
        // The application context is kept, so no activity is held while waiting.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void LocationSyntony(LocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted || locationManager == null) {
            // Posted rather than called, so the listener hears back later on the main thread and
            // never from inside startLocation.
            handler.post(() -> finish(null));
            return;
        }
        Location best = null;
        // Of all enabled providers, the most recent last known fix wins, however old it is.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
        }
        if (best != null) {
            Location fix = best;
            handler.post(() -> finish(fix));
            return;
        }
        boolean listening = false;
        for (String provider : locationManager.getProviders(true)) {
            // Updates arrive on the main looper, so finish runs on the main thread. Zero time and
            // zero distance ask for the first fix as soon as possible.
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            listening = true;
        }
        if (listening) {
            // Whichever comes first, the first update or this timeout, gives the result; the other
            // then finds done set.
            handler.postDelayed(() -> finish(null), TIMEOUT_MS);
        } else {
            handler.post(() -> finish(null));
        }
    }

    public void stopLocation() {
        done = true;
        // Also cancels the pending timeout and any result already posted.
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        finish(location);
    }

    private void finish(Location location) {
        if (done) return;
        // Stopped before reporting, so later updates and the timeout cannot report a second time.
        stopLocation();
        if (listener == null) return;
        if (location == null) {
            listener.locationError();
        } else {
            listener.locationSuccess(new AMapLocation(location));
        }
    }
}
