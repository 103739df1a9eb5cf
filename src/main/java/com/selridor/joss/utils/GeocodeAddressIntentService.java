/*
 * Runs on the IntentService worker thread, one intent at a time, so the blocking Geocoder calls
 * stay off the main thread. onCreate builds the geocoder once for each service instance.
 * onHandleIntent reads the fetch type and inputs from the extras, does the lookup, and replies
 * through the caller's ResultReceiver. The reply is FAILURE_RESULT with a message, or
 * SUCCESS_RESULT with the first Address found.
 */
package com.selridor.joss.utils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Looks an address up with the Geocoder: by name (USE_ADDRESS_NAME) or by coordinates
 * (USE_ADDRESS_LOCATION), and sends the first Address, or a failure message, to the receiver.
 */
public class GeocodeAddressIntentService extends IntentService {

    private Geocoder geocoder;

    public GeocodeAddressIntentService() {
        super("GeocodeAddressIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with the device's default locale, so the address text follows the device language.
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        List<Address> addresses = null;
        // This default message is kept when the lookup returns no address without throwing; a
        // caught exception replaces it with its own message.
        String errorMessage = "Alamat tidak ditemukan.";
        try {
            String name = intent.getStringExtra(Constants.LOCATION_NAME_DATA_EXTRA);
            // Any other fetch type takes the coordinate lookup, where a missing latitude or
            // longitude reads as 0.
            if (intent.getIntExtra(Constants.FETCH_TYPE_EXTRA, 0) == Constants.USE_ADDRESS_NAME) {
                // On API 33 and up, the listener-based lookup is used through fromLocationName;
                // older versions use the blocking call for a single result.
                addresses = Build.VERSION.SDK_INT >= 33 ? fromLocationName(name) : geocoder.getFromLocationName(name, 1);
            } else {
                addresses = geocoder.getFromLocation(
                        intent.getDoubleExtra(Constants.LOCATION_LATITUDE_DATA_EXTRA, 0),
                        intent.getDoubleExtra(Constants.LOCATION_LONGITUDE_DATA_EXTRA, 0), 1);
            }
        } catch (IOException | IllegalArgumentException | InterruptedException e) {
            errorMessage = e.getMessage();
        }

        Bundle bundle = new Bundle();
        // Null covers a caught exception and empty covers no match; both send the failure code
        // with errorMessage.
        if (addresses == null || addresses.isEmpty()) {
            bundle.putString(Constants.RESULT_DATA_KEY, errorMessage);
            receiver.send(Constants.FAILURE_RESULT, bundle);
        } else {
            bundle.putParcelable(Constants.RESULT_ADDRESS, addresses.get(0));
            receiver.send(Constants.SUCCESS_RESULT, bundle);
        }
    }

    /**
     * From API 33 on, the blocking name lookup is deprecated: this waits for the listener's answer.
     */
    private List<Address> fromLocationName(String name) throws InterruptedException {
        final List<Address> found = new ArrayList<>();
        // A latch of one lets whichever callback comes first release the waiting worker thread.
        final CountDownLatch done = new CountDownLatch(1);
        geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                // Releases the wait without adding anything, so the caller sees an empty list and
                // reports its default message.
                done.countDown();
            }
        });
        // If no callback arrives within 30 seconds the wait ends anyway, and the method returns
        // what found holds at that moment.
        done.await(30, TimeUnit.SECONDS);
        return found;
    }
}
