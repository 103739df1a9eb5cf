/*
 * Drives the location step of an application, MapsEntry2Activity, under Robolectric: picking a
 * kecamatan and kelurahan, tapping the map, and going on to Entry3Activity. The open helper builds
 * the screen with the request extras and waits for the kecamatan adapter; chooseKelurahan then
 * picks the second entry of both spinners and answers the geocoding service the screen started.
 * The geocode helper reaches the service's Geocoder by reflection and gives it one canned Address;
 * each call consumes the next started service intent, so calls must follow the order the screen
 * starts them. Tests switch the stored host or token to make a request fail, then restore it
 * before later steps.
 */
package com.selridor.joss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.selridor.joss.utils.GeocodeAddressIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapStepTest {

    /**
     * Every extra is a string, id included; the disclaimer value is later checked to reach
     * Entry3Activity unchanged.
     */
    static MapsEntry2Activity open() throws Exception {
        Api.signIn("budi@example.com", "rahasia1");
        Intent intent = new Intent().putExtra("kodeIzin", "SIUP-MIKRO").putExtra("id", "3").putExtra("idIzin", "1")
                .putExtra("disclaimer", "Setuju");
        MapsEntry2Activity map = Robolectric.buildActivity(MapsEntry2Activity.class, intent).setup().get();
        Spinner kecamatan = map.findViewById(R.id.kecamatan);
        Api.until(() -> kecamatan.getAdapter() != null);
        // Drops activities started while loading, so later getNextStartedActivity checks see only
        // what the test triggers.
        shadowOf(map).clearNextStartedActivities();
        return map;
    }

    /** Does the device's part: runs the geocoding service that the screen started, with this answer. */
    static void geocode(MapsEntry2Activity map, double lat, double lng, String line) throws Exception {
        // Takes the next service intent from the shadow queue; each call consumes one, so geocode
        // calls pair one-to-one with the screen's requests.
        Intent started = shadowOf(map).getNextStartedService();
        assertEquals(GeocodeAddressIntentService.class.getName(), started.getComponent().getClassName());
        IntentServiceController<GeocodeAddressIntentService> service =
                Robolectric.buildIntentService(GeocodeAddressIntentService.class, started).create();
        // The field is private, so reflection is used to reach the service's Geocoder and put one
        // canned Address in its shadow.
        Field geocoder = GeocodeAddressIntentService.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.getDefault());
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAddressLine(0, line);
        shadowOf((Geocoder) geocoder.get(service.get())).setFromLocation(Collections.singletonList(address));
        // Runs the service's handling of the intent on the test thread, so its result is delivered
        // before this returns.
        service.handleIntent();
    }

    /** Picks Gambir and Cideng; the map moves there and loads Cideng's zones. */
    static void chooseKelurahan(MapsEntry2Activity map) throws Exception {
        ((Spinner) map.findViewById(R.id.kecamatan)).setSelection(1);
        // Idling lets the kecamatan selection fill the kelurahan spinner before its second entry
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner kelurahan = map.findViewById(R.id.kelurahan);
        assertEquals("Cideng", kelurahan.getAdapter().getItem(1).toString());
        kelurahan.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the geocoding request the kelurahan selection started, so the service queue is
        // empty before taps begin.
        geocode(map, -6.172, 106.815, "Cideng, Gambir");
    }

    /** Picks Cideng and taps its allowed zone. */
    static MapsEntry2Activity tappedInAllowedZone() throws Exception {
        MapsEntry2Activity map = open();
        chooseKelurahan(map);
        // Both Cideng zone polygons must be drawn before a tap can be matched to a zone.
        Api.until(() -> map.polyList.size() == 2);
        // This point lies in the allowed zone, and the screen sets kodeItbx to "I" once that
        // zone's rule is read.
        map.onMapClick(new LatLng(-6.172, 106.812));
        Api.until(() -> "I".equals(map.kodeItbx));
        return map;
    }

    static MapsEntry2Activity next(MapsEntry2Activity map) throws Exception {
        map.findViewById(R.id.btn_next_entry3).performClick();
        Api.until(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent entry3 = Api.started(map, Entry3Activity.class);
        assertEquals("3", entry3.getStringExtra("id"));
        assertEquals("SIUP-MIKRO", entry3.getStringExtra("kodeIzin"));
        assertEquals("1", entry3.getStringExtra("idIzin"));
        assertEquals("Setuju", entry3.getStringExtra("disclaimer"));
        return map;
    }

    @Test
    public void tapInZoneShowsItsRuleAndNextSavesTheStep() throws Exception {
        MapsEntry2Activity map = tappedInAllowedZone();
        TextView notice = map.findViewById(R.id.txt_keterangan);
        assertEquals("Kegiatan usaha saudara diizinkan pada zona ini.", notice.getText().toString());
        // The allowed notice must use this exact text colour and background colour.
        assertEquals(Color.parseColor("#155724"), notice.getCurrentTextColor());
        assertEquals(Color.parseColor("#d4edda"), ((ColorDrawable) notice.getBackground()).getColor());
        List<String> window = Api.texts(map.getWindow().getDecorView());
        assertTrue(window.toString(), window.containsAll(List.of("K-1", "Diizinkan", "I")));
        // Answering the tap's geocoding request fills the alamat field with the returned address
        // line.
        geocode(map, -6.172, 106.812, "Jl. Cideng Barat 12");
        assertEquals("Jl. Cideng Barat 12", ((EditText) map.findViewById(R.id.alamat)).getText().toString());

        // This point lies in the other zone, whose rule code is "X"; the marker count stays 1
        // because the new tap replaces the old marker.
        map.onMapClick(new LatLng(-6.172, 106.818));
        Api.until(() -> "X".equals(map.kodeItbx));
        assertEquals(Color.parseColor("#721c24"), notice.getCurrentTextColor());
        assertEquals(1, map.markerList.size());
        geocode(map, -6.172, 106.818, "Jl. Cideng Barat 40");

        // The saved step keeps the last geocoded address, the X rule, zone R-2, kelurahan "11" and
        // the tapped latitude.
        next(map);
        JsonObject saved = Api.saved(3);
        assertEquals("Jl. Cideng Barat 40", saved.get("alamat").getAsString());
        assertEquals("X", saved.get("kode_itbx").getAsString());
        assertEquals("R-2", saved.get("kode_zonasi").getAsString());
        assertEquals("11", saved.get("kelurahan").getAsString());
        assertEquals(-6.172, saved.get("lat").getAsDouble(), 1e-9);
    }

    @Test
    public void tapOutsideEveryZoneSavesDiscretionWithoutSubZone() throws Exception {
        MapsEntry2Activity map = tappedInAllowedZone();
        geocode(map, -6.172, 106.812, "Jl. Cideng Barat 12");

        // This point lies outside both polygons; "D" is checked without waiting, so the screen
        // sets it during the tap itself.
        map.onMapClick(new LatLng(-6.180, 106.812));
        assertEquals("D", map.kodeItbx);
        assertEquals(Color.parseColor("#8a6d3b"), ((TextView) map.findViewById(R.id.txt_keterangan)).getCurrentTextColor());
        geocode(map, -6.180, 106.812, "Jl. Tanah Abang 2");

        next(map);
        assertEquals("D", Api.saved(3).get("kode_itbx").getAsString());
        // With no zone hit, kode_zonasi is saved as an empty string, not left out.
        assertEquals("", Api.saved(3).get("kode_zonasi").getAsString());
    }

    @Test
    public void nextWithoutMarkerAsksForALocation() throws Exception {
        MapsEntry2Activity map = open();
        map.findViewById(R.id.btn_next_entry3).performClick();
        // The message is compared exactly, spelling included, and no activity may start.
        assertEquals("Clik pada peta untuk memilih lokasi.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(map).getNextStartedActivity() == null);
    }

    @Test
    public void failedZoneLoadOffersReload() throws Exception {
        MapsEntry2Activity map = open();
        // Pointing the host at an unreachable address makes the zone load fail once the kelurahan
        // is chosen.
        Api.pref().setHostName("https://unreachable.example/api/");
        chooseKelurahan(map);
        // alertTitle skips progress dialogs, so this waits for the real "Maaf" alert.
        Api.until(() -> "Maaf".equals(SignInTest.alertTitle()));
        assertTrue(map.polyList.isEmpty());

        // A refused token fails too, and the reload is offered again.
        Api.pref().setHostName("https://service.example/api/");
        String token = Api.pref().getToken();
        Api.pref().setToken("expired");
        // The first alert is kept so its replacement can be detected: a reload with the refused
        // token fails and shows a new one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Api.until(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertTrue(map.polyList.isEmpty());

        Api.pref().setToken(token);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With host and token restored, the offered reload draws both polygons.
        Api.until(() -> map.polyList.size() == 2);
    }

    @Test
    public void refusedRuleDropsTheTapAndRefusedSaveStaysOnTheStep() throws Exception {
        MapsEntry2Activity map = tappedInAllowedZone();
        geocode(map, -6.172, 106.812, "Jl. Cideng Barat 12");

        // The other zone's rule is refused, so its point is not saved with the first zone's rule.
        String token = Api.pref().getToken();
        // The tap's rule lookup is refused, so that tap must not be kept with the first zone's
        // rule.
        Api.pref().setToken("expired");
        map.onMapClick(new LatLng(-6.172, 106.818));
        Api.until(() -> !map.progress.isShowing());
        geocode(map, -6.172, 106.818, "Jl. Cideng Barat 40");
        Api.pref().setToken(token);
        // Even with the token restored, Next still asks for a location because the refused tap
        // left no valid choice.
        map.findViewById(R.id.btn_next_entry3).performClick();
        assertEquals("Clik pada peta untuk memilih lokasi.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A refused save closes its dialog and stays on the step.
        map.onMapClick(new LatLng(-6.180, 106.812));
        geocode(map, -6.180, 106.812, "Jl. Tanah Abang 2");
        Api.pref().setToken("expired");
        map.findViewById(R.id.btn_next_entry3).performClick();
        // The progress dialog opens at once on Next; after the refused save it closes and no
        // activity starts.
        assertTrue(map.progress.isShowing());
        Api.until(() -> !map.progress.isShowing());
        assertTrue(shadowOf(map).getNextStartedActivity() == null);
    }
}
