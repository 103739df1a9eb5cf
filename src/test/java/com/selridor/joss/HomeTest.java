/*
 * Drives the main screen and the request detail screens under Robolectric after signing in the
 * first seeded user. The home helper builds MainActivity and waits until the profile list and both
 * request lists have adapters, then drains the main looper so their rows exist; the tests read
 * texts from those views and click rows or menu items, checking the intents started. The detail
 * helper builds a detail screen from an id and an optional isUpdate extra and waits for its rows
 * before the tests inspect them. DetailGenerator.fileButtons is static shared state, so a test
 * clears it before relying on its size.
 */
package com.selridor.joss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selridor.joss.utils.DetailGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Signs in first so MainActivity loads with a session; the three adapters are not all set when
     * setup() returns, which is why the wait follows the build.
     */
    static MainActivity home() throws Exception {
        Api.signIn("budi@example.com", "rahasia1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Api.until(() -> ((ListView) main.findViewById(R.id.lv_profil)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rv_perizinan_proses)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rv_perizinan_selesai)).getAdapter() != null);
        // Having adapters does not mean rows are laid out; idling the main looper runs pending
        // layout and posted work, so getChildAt(0) and the text reads below find rows.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void homeShowsProfileCardsAndRequestsSplitByStatus() throws Exception {
        MainActivity main = home();
        List<String> profile = Api.texts(main.findViewById(R.id.lv_profil));
        // The profile list text is passed as the failure message, so a failing run shows what the
        // list actually held.
        assertTrue(profile.toString(), profile.contains("Budi Santoso") && profile.contains("budi@example.com"));
        assertTrue(Api.texts(main.findViewById(R.id.rv_beranda)).containsAll(List.of(
                "Persyaratan Perizinan", "Scan Barcode", "Info Layanan", "Lacak Berkas")));
        String proses = Api.texts(main.findViewById(R.id.rv_perizinan_proses)).toString();
        String selesai = Api.texts(main.findViewById(R.id.rv_perizinan_selesai)).toString();
        // Requests 1001 and 1003 must be in progress with the verifikasi status text, 1002 must be
        // finished, and 2001 must appear in neither list.
        assertTrue(proses, proses.contains("1001") && proses.contains("1003") && proses.contains("verifikasi"));
        assertFalse(proses, proses.contains("1002") || proses.contains("2001"));
        assertTrue(selesai, selesai.contains("1002") && selesai.contains("Izin Mendirikan Bangunan"));
        assertFalse(selesai, selesai.contains("1001") || selesai.contains("2001"));
    }

    @Test
    public void refusedListsSayWhy() throws Exception {
        Api.signIn("budi@example.com", "rahasia1");
        // Overwrites the token after signing in, so MainActivity's requests go out with a token
        // the service refuses.
        Api.pref().setToken("expired");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test expects exactly two toasts before it reads the latest one.
        Api.until(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Login tidak berhasil"));
    }

    @Test
    public void tapsOpenTheRightDetailAndMenuItemsTheirScreens() throws Exception {
        MainActivity main = home();
        RecyclerView proses = main.findViewById(R.id.rv_perizinan_proses);
        // The first in-progress row is request id 1 and must open DetailMohonActivity with
        // isUpdate true.
        proses.getChildAt(0).findViewById(R.id.cv_proses).performClick();
        Intent detail = Api.started(main, DetailMohonActivity.class);
        assertEquals(1, detail.getIntExtra("id", 0));
        assertTrue(detail.getBooleanExtra("isUpdate", false));

        RecyclerView selesai = main.findViewById(R.id.rv_perizinan_selesai);
        selesai.getChildAt(0).findViewById(R.id.cv_proses).performClick();
        Intent sukses = Api.started(main, DetailSuksesActivity.class);
        assertEquals(2, sukses.getIntExtra("id", 0));
        // A finished row opens DetailSuksesActivity with no isUpdate extra at all, not merely
        // false.
        assertFalse(sukses.hasExtra("isUpdate"));

        // Each menu item is checked only for the activity it starts; the company screen is also
        // built from its intent to confirm it shows its title text.
        shadowOf(main).clickMenuItem(R.id.action_notif);
        Api.started(main, NotifActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_password);
        Api.started(main, PasswordChangeActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_perusahaan);
        PerusahaanActivity perusahaan = Api.open(main, PerusahaanActivity.class);
        assertTrue(Api.texts(perusahaan.getWindow().getDecorView()).contains("Perusahaan"));
    }

    /**
     * Accepts DetailMohonActivity or a subclass such as DetailSuksesActivity; isUpdate is added
     * only when true, so the false case carries no such extra.
     */
    static DetailMohonActivity detail(Class<? extends DetailMohonActivity> screen, int id, boolean isUpdate) throws Exception {
        Api.signIn("budi@example.com", "rahasia1");
        Intent intent = new Intent().putExtra("id", id);
        if (isUpdate) {
            intent.putExtra("isUpdate", true);
        }
        DetailMohonActivity detail = Robolectric.buildActivity(screen, intent).setup().get();
        // Rows in cl_detail and a hidden progress dialog together mark the load as finished; rows
        // alone could appear while the dialog is still up.
        Api.until(() -> detail.cl_detail.getChildCount() > 0 && !detail.progress.isShowing());
        Api.assertShowsEveryRow(detail.cl_detail);
        return detail;
    }

    @Test
    public void detailRendersFieldsAndReuploadsRejectedFile() throws Exception {
        // fileButtons is static and can keep buttons from an earlier screen, so it is emptied
        // before counting the single upload button that request 1's rejected file should create.
        DetailGenerator.fileButtons.clear();
        DetailMohonActivity detail = detail(DetailMohonActivity.class, 1, true);
        List<String> texts = Api.texts(detail.cl_detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Nama Usaha", "Toko Maju", "Jumlah Karyawan", "4", "Foto Lokasi", "Foto buram")));
        assertEquals(1, DetailGenerator.fileButtons.size());

        // The rejected file's row lies on the screen: its label, upload button and file button.
        ViewGroup row = (ViewGroup) DetailGenerator.fileButtons.get(0).getParent();
        // The test finds the file button by the upload button's id minus 1000, relying on that id
        // pairing between the two buttons.
        View fileButton = row.findViewById(DetailGenerator.fileButtons.get(0).getId() - 1000);
        View label = row.getChildAt(0);
        assertEquals("Foto Lokasi", ((TextView) label).getText().toString());
        for (View shown : List.of(label, DetailGenerator.fileButtons.get(0), fileButton)) {
            // Each view needs a positive width and must fit horizontally inside cl_detail, with
            // its edges offset by the row's own left position.
            assertTrue(shown.getWidth() > 0 && row.getLeft() + shown.getLeft() >= 0
                    && row.getLeft() + shown.getRight() <= detail.cl_detail.getWidth());
        }

        // The file's own button opens it.
        fileButton.performClick();
        // Clicking the file button must fire ACTION_VIEW on the stored file's address under
        // request 1 and file 16.
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://service.example/api/files/1/16/lokasi.jpg", view.getDataString());

        // Upload again: pick a file, the detail reloads and shows it waiting.
        DetailGenerator.fileButtons.get(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("lokasi-baru", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Cleared before delivering the picked file, so the reloaded screen's buttons can be
        // counted on their own: a file no longer rejected gets no upload button.
        DetailGenerator.fileButtons.clear();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The reload is done once the rejection note for the photo is gone from the rows.
        Api.until(() -> !Api.texts(detail.cl_detail).contains("Foto buram"));
        assertTrue(DetailGenerator.fileButtons.isEmpty());
        // After the upload, file 16 of request 1 is stored with is_approve "0", the waiting state
        // the comment above names.
        assertEquals("0", Api.saved(1).getAsJsonObject("files").getAsJsonObject("16").get("is_approve").getAsString());
    }

    @Test
    public void ubahOpensMapStepWithTheRequestAndFinishedDetailHasNone() throws Exception {
        // Request 3 is in progress; Ubah must pass kodeIzin, id and idIzin on as strings together
        // with the disclaimer text.
        DetailMohonActivity detail = detail(DetailMohonActivity.class, 3, true);
        detail.btn_ubah.performClick();
        Intent map = Api.started(detail, MapsEntry2Activity.class);
        assertEquals("SIUP-MIKRO", map.getStringExtra("kodeIzin"));
        assertEquals("3", map.getStringExtra("id"));
        assertEquals("1", map.getStringExtra("idIzin"));
        assertTrue(map.getStringExtra("disclaimer").startsWith("Data yang saudara isikan"));

        DetailMohonActivity sukses = detail(DetailSuksesActivity.class, 2, false);
        assertTrue(Api.texts(sukses.cl_detail).contains("120"));
        // An approved file's note sits under its label.
        ViewGroup row = (ViewGroup) sukses.cl_detail.getChildAt(1);
        View note = row.getChildAt(1);
        assertEquals("Sesuai", ((TextView) note).getText().toString());
        assertTrue(note.getTop() >= row.getChildAt(0).getBottom());
        // A finished request shows no Ubah button.
        assertEquals(View.GONE, sukses.btn_ubah.getVisibility());
    }
}
