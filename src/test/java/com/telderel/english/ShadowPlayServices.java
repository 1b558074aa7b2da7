package com.telderel.english;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Play services under Robolectric, which has none: they answer with the status the
 * test sets, available unless told otherwise.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowPlayServices {
    /**
     * Static and shared by all tests in the run; a test that changes it must set it back, or later
     * tests see its status.
     */
    public static int status = ConnectionResult.SUCCESS;

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
