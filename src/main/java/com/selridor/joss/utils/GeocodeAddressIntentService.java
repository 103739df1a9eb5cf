package com.selridor.joss.utils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks an address up with the Geocoder: by name (USE_ADDRESS_NAME) or by coordinates
 * (USE_ADDRESS_LOCATION), and sends the first Address, or a failure message, to the receiver.
 */
public class GeocodeAddressIntentService extends IntentService {

    public GeocodeAddressIntentService() {
        super("GeocodeAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        String errorMessage = "Alamat tidak ditemukan.";
        try {
            if (intent.getIntExtra(Constants.FETCH_TYPE_EXTRA, 0) == Constants.USE_ADDRESS_NAME) {
                addresses = geocoder.getFromLocationName(intent.getStringExtra(Constants.LOCATION_NAME_DATA_EXTRA), 1);
            } else {
                addresses = geocoder.getFromLocation(
                        intent.getDoubleExtra(Constants.LOCATION_LATITUDE_DATA_EXTRA, 0),
                        intent.getDoubleExtra(Constants.LOCATION_LONGITUDE_DATA_EXTRA, 0), 1);
            }
        } catch (IOException | IllegalArgumentException e) {
            errorMessage = e.getMessage();
        }

        Bundle bundle = new Bundle();
        if (addresses == null || addresses.isEmpty()) {
            bundle.putString(Constants.RESULT_DATA_KEY, errorMessage);
            receiver.send(Constants.FAILURE_RESULT, bundle);
        } else {
            bundle.putParcelable(Constants.RESULT_ADDRESS, addresses.get(0));
            receiver.send(Constants.SUCCESS_RESULT, bundle);
        }
    }
}
