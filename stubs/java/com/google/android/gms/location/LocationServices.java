package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' LocationServices (play-services-location), whose fused provider
 * needs the Play services app, which the host (Robolectric) lacks. Answers from Android's
 * LocationManager: the settings check succeeds when location is on, else it asks for a resolution
 * that opens the location settings. Only the members the app calls.
 */
public class LocationServices {

    public static final Object API = "LocationServices.API";

    public static final SettingsApi SettingsApi = (client, request) -> {
        Context context = client.getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status = lm.isLocationEnabled() ? new Status(LocationSettingsStatusCodes.SUCCESS)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        PendingIntent.FLAG_IMMUTABLE));
        return PendingResults.immediatePendingResult(new LocationSettingsResult(status, null));
    };

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
