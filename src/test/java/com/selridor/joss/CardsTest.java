/*
 * Robolectric tests that start from the home screen returned by HomeTest.home, tap a card in its
 * RecyclerView by position, and check the screen it opens against the stub API's seeded data. Each
 * test waits for Volley through Api.until, which idles the main looper until the answer has been
 * delivered. The notification test also reads the stub's stored state afterwards, checking both
 * what the list shows and what the screen sent back.
 */
package com.selridor.joss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * The position is a child index of the RecyclerView, so only cards already laid out can be
     * reached. The click goes to the card_view inside the row.
     */
    static void tapCard(MainActivity main, int position) {
        RecyclerView cards = main.findViewById(R.id.rv_beranda);
        cards.getChildAt(position).findViewById(R.id.card_view).performClick();
    }

    @Test
    public void requirementsListsEachPermitWithItsRequirements() throws Exception {
        MainActivity main = HomeTest.home();
        tapCard(main, 0);
        PersyaratanPerizinanActivity persyaratan = Api.open(main, PersyaratanPerizinanActivity.class);
        // The adapter is set only once the API answers. The extra idle lets the list lay out its
        // rows, because Api.texts collects only shown views.
        Api.until(() -> persyaratan.lv_persyaratan.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Api.texts(persyaratan.lv_persyaratan).containsAll(List.of(
                "Surat Izin Usaha Perdagangan - Mikro", "KTP pemilik; NPWP; Foto lokasi usaha",
                "Izin Mendirikan Bangunan", "KTP pemilik; Sertifikat tanah; Gambar bangunan")));
    }

    @Test
    public void scanOpensTrackingOfTheScannedNumberAndCancelOpensNothing() throws Exception {
        MainActivity main = HomeTest.home();
        tapCard(main, 1);
        // The scan card starts an activity for a result instead of opening a screen; the request
        // code shows it is the ZXing integrator's scan.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // startActivityForResult also recorded the scan as a started activity. Clearing it means
        // the next assertion sees only what the cancelled result starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The scanned text travels in the "SCAN_RESULT" extra. Request 1002 is seeded in the stub
        // as a finished building permit.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1002"));
        LacakBerkasActivity lacak = Api.open(main, LacakBerkasActivity.class);
        // The status label stays empty until the lookup answers.
        Api.until(() -> lacak.lbl_status.getText().length() > 0);
        assertEquals("Izin Mendirikan Bangunan", lacak.lbl_izin.getText().toString());
        assertEquals("selesai", lacak.lbl_status.getText().toString());
        assertEquals("Izin terbit", lacak.lbl_note.getText().toString());
    }

    @Test
    public void infoCardOpensServiceInformation() throws Exception {
        MainActivity main = HomeTest.home();
        tapCard(main, 2);
        InfoLayananActivity info = Api.open(main, InfoLayananActivity.class);
        assertTrue(Api.texts(info.getWindow().getDecorView()).contains("Info Layanan"));
    }

    @Test
    public void trackingShowsStatusRefusesEmptyAndUnknownNumbers() throws Exception {
        MainActivity main = HomeTest.home();
        tapCard(main, 3);
        LacakBerkasActivity lacak = Api.open(main, LacakBerkasActivity.class);
        // With an empty number, the field gets an error and the progress dialog never opens, so no
        // request is sent.
        lacak.findViewById(R.id.btn_lacak).performClick();
        assertEquals("Nomor permohonan tidak boleh kosong", lacak.txt_mohon_id.getError().toString());
        assertTrue(!lacak.progress.isShowing());

        ((EditText) lacak.txt_mohon_id).setText("9999");
        lacak.findViewById(R.id.btn_lacak).performClick();
        // Request 9999 is not in the stub, and the refusal appears as an alert titled "Perhatian".
        Api.until(() -> SignInTest.alertTitle() != null);
        assertEquals("Perhatian", SignInTest.alertTitle());

        lacak.txt_mohon_id.setText("1001");
        lacak.findViewById(R.id.btn_lacak).performClick();
        Api.until(() -> lacak.lbl_status.getText().length() > 0);
        assertEquals("verifikasi", lacak.lbl_status.getText().toString());
        assertEquals("Foto lokasi perlu diganti", lacak.lbl_note.getText().toString());
    }

    @Test
    public void notificationsShowAndAreMarkedRead() throws Exception {
        // The list needs a token, so the test signs in first and then builds NotifActivity without
        // an intent.
        Api.signIn("budi@example.com", "rahasia1");
        NotifActivity notif = Robolectric.buildActivity(NotifActivity.class).setup().get();
        Api.until(() -> notif.rv_notif.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = Api.texts(notif.rv_notif);
        assertTrue(texts.toString(), texts.containsAll(List.of("Permohonan 1001 sedang diverifikasi", "2018-03-02 08:00:00", "Izin 1002 telah terbit")));
        // The list shows only the signed-in user's notifications, so another user's entry must be
        // absent.
        assertTrue(!texts.contains("Permohonan 2001 diterima"));
        // Waits until every notification of user 1 is marked read in the stub while every other
        // user's stays unread, which proves that opening the list reported only its own entries.
        Api.until(() -> {
            for (JsonElement n : ApiServer.data().getAsJsonArray("notif")) {
                boolean budi = n.getAsJsonObject().get("user_id").getAsInt() == 1;
                if (budi != n.getAsJsonObject().get("is_read").getAsBoolean()) {
                    return false;
                }
            }
            return true;
        });
    }
}
