/*
 * Robolectric tests of Entry3Activity, the form step built from the stub API's form definition.
 * They type into EditTexts, choose Spinner positions and upload a temp file, then press Simpan and
 * read what the stub stored. Fields are found by the name in each generated view's ViewTag.
 * Requests 3, 4 and 5 are seeded in different states for two users, so each test picks the one
 * whose stored values it needs.
 */
package com.selridor.joss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selridor.joss.model.ViewTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FormStepTest {

    /**
     * Signs in, then opens the step with the request id, permit code and id, and disclaimer text
     * as extras.
     */
    static Entry3Activity form(String email, String password, String id) throws Exception {
        Api.signIn(email, password);
        Intent intent = new Intent().putExtra("id", id).putExtra("kodeIzin", "SIUP-MIKRO").putExtra("idIzin", "1")
                .putExtra("disclaimer", "Setuju");
        Entry3Activity entry = Robolectric.buildActivity(Entry3Activity.class, intent).setup().get();
        // The form is ready once formGenerator exists and the progress dialog has closed, meaning
        // the definition has arrived and the views are built.
        Api.until(() -> entry.formGenerator != null && !entry.progress.isShowing());
        Api.assertShowsEveryRow(entry.cl_form);
        return entry;
    }

    static void settle() {
        // Spinner selection callbacks are posted to the main looper; idling for 100 ms lets them
        // run before the test checks visibility or validation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The form's field (not its label) with this ViewTag name. */
    @SuppressWarnings("unchecked")
    static <T extends View> T field(View view, String name) {
        // Labels carry no ViewTag, so this match lands on the input view itself, and the search is
        // depth-first, returning the first match.
        if (view.getTag() instanceof ViewTag && name.equals(((ViewTag) view.getTag()).getName())) {
            return (T) view;
        }
        // The search does not go into a Spinner, whose children are the adapter's item views, not
        // form fields.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = field(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view carries the name, and the callers then fail on the cast or the call.
        return null;
    }

    static void type(Entry3Activity entry, String name, String text) {
        ((EditText) field(entry.cl_form, name)).setText(text);
    }

    static String error(Entry3Activity entry, String name) {
        // A null error means the validator accepted the field or has not run on it.
        CharSequence error = ((EditText) field(entry.cl_form, name)).getError();
        return error == null ? null : error.toString();
    }

    static void select(Entry3Activity entry, String name, int position) {
        ((Spinner) field(entry.cl_form, name)).setSelection(position);
        settle();
    }

    /**
     * The button opens the picker for a result, and the test answers with a file Uri to a
     * three-byte temp file. It then waits for the upload to set the filled flag and checks that
     * the background has switched to button_success.
     */
    static void upload(Entry3Activity entry, String name) throws Exception {
        ImageButton button = field(entry.cl_form, name);
        button.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(entry).getNextStartedActivityForResult();
        File file = File.createTempFile("foto", ".jpg");
        Files.write(file.toPath(), new byte[]{7, 7, 7});
        shadowOf(entry).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Api.until(() -> ((ViewTag) button.getTag()).getFilled());
        assertEquals(R.drawable.button_success, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    /** Presses Simpan; true when the values were saved and the home screen opened. */
    static boolean simpan(Entry3Activity entry) throws Exception {
        entry.findViewById(R.id.btn_simpan).performClick();
        // The progress dialog opens only when validation has passed and the save request has gone
        // out. If it is not showing, the form refused and nothing was sent.
        if (!entry.progress.isShowing()) {
            return false;
        }
        // After the save answers, the activity finishes, starts MainActivity and shows the toast,
        // so all three are checked.
        Api.until(() -> entry.isFinishing());
        Api.started(entry, MainActivity.class);
        assertEquals("Data berhasil disimpan", ShadowToast.getTextOfLatestToast());
        return true;
    }

    @Test
    public void formStepSavesVisibleValuesAndShowsThemStored() throws Exception {
        Entry3Activity entry = form("budi@example.com", "rahasia1", "5");
        assertEquals("Setuju", ((TextView) entry.findViewById(R.id.txt_disclaimer)).getText().toString());
        assertTrue(Api.texts(entry.cl_form).toString(), Api.texts(entry.cl_form).containsAll(java.util.List.of("Nama Usaha * ", "Jenis Kantor * ", "Alamat Usaha")));
        type(entry, "nama_usaha", "Toko Baru");
        type(entry, "jumlah_karyawan", "10");
        View namaPusat = field(entry.cl_form, "nama_pusat");
        // Position 1 of jenis_kantor shows nama_pusat and position 0 hides it. Switching back and
        // forth proves that the condition is evaluated again on each change.
        select(entry, "jenis_kantor", 1);
        assertEquals(View.VISIBLE, namaPusat.getVisibility());
        select(entry, "jenis_kantor", 0);
        assertEquals(View.GONE, namaPusat.getVisibility());
        select(entry, "jenis_kantor", 1);
        assertEquals(View.VISIBLE, namaPusat.getVisibility());
        type(entry, "nama_pusat", "Pusat Jaya");
        select(entry, "skala", 1);
        type(entry, "rt", "3");
        type(entry, "rw", "7");
        upload(entry, "foto_lokasi");
        assertTrue(simpan(entry));

        // Stored answers are keyed by field id as strings, such as "11" for nama_usaha and "13"
        // for jenis_kantor; a select stores the chosen option's name.
        JsonObject values = Api.saved(5).getAsJsonObject("values");
        assertEquals("Toko Baru", values.get("11").getAsString());
        assertEquals("10", values.get("12").getAsString());
        assertEquals("Cabang", values.get("13").getAsString());
        assertEquals("Pusat Jaya", values.get("14").getAsString());
        assertEquals("Kecil", values.get("15").getAsString());
        assertEquals("7", values.get("19").getAsString());
        // The upload is kept under "files" by form id, apart from the typed values.
        assertTrue(Api.saved(5).getAsJsonObject("files").has("16"));

        // Reopening the same request loads the stored answers back into the text, the spinner
        // selections and the file's filled flag.
        Entry3Activity again = form("budi@example.com", "rahasia1", "5");
        assertEquals("Toko Baru", ((EditText) field(again.cl_form, "nama_usaha")).getText().toString());
        assertEquals("Cabang", ((Spinner) field(again.cl_form, "jenis_kantor")).getSelectedItem().toString());
        assertEquals("Kecil", ((Spinner) field(again.cl_form, "skala")).getSelectedItem().toString());
        assertTrue(((ViewTag) field(again.cl_form, "foto_lokasi").getTag()).getFilled());
    }

    @Test
    public void validatorShowsEachTextAndNumberRule() throws Exception {
        Entry3Activity entry = form("siti@example.com", "rahasia2", "4");
        type(entry, "nama_usaha", "");
        type(entry, "jumlah_karyawan", "");
        assertFalse(simpan(entry));
        // An empty value also breaks the three-character minimum, so this check fixes only the
        // first line of the error. For the number field, the required message is the whole error.
        assertTrue(error(entry, "nama_usaha").startsWith("Wajib diisi."));
        assertEquals("Wajib diisi.\r\n", error(entry, "jumlah_karyawan"));

        // The stub's rules for request 4 are a length of 3 to 30 for nama_usaha and a value of 1
        // to 50 for jumlah_karyawan; each bound is checked just past its edge.
        type(entry, "nama_usaha", "ab");
        type(entry, "jumlah_karyawan", "0");
        assertFalse(simpan(entry));
        assertEquals("Jumlah karakter tidak boleh kurang dari 3.\r\n", error(entry, "nama_usaha"));
        assertEquals("Nilai tidak boleh kurang dari 1.\r\n", error(entry, "jumlah_karyawan"));

        type(entry, "nama_usaha", "Kios Siti yang namanya terlalu panjang");
        type(entry, "jumlah_karyawan", "51");
        assertFalse(simpan(entry));
        assertEquals("Jumlah karakter tidak boleh lebih dari 30.\r\n", error(entry, "nama_usaha"));
        assertEquals("Nilai tidak boleh lebih dari 50.\r\n", error(entry, "jumlah_karyawan"));

        // Text that does not parse as a number gets its own message.
        type(entry, "jumlah_karyawan", "dua");
        assertFalse(simpan(entry));
        assertEquals("Nilai harus berupa angka.\r\n", error(entry, "jumlah_karyawan"));

        // A select with no options has nothing chosen, so Simpan is refused.
        ((Spinner) field(entry.cl_form, "skala")).setAdapter(new ArrayAdapter<String>(entry, R.layout.simple_spinner_dropdown_item));
        // Swapping in an empty adapter leaves the spinner with no selected item.
        settle();
        assertFalse(simpan(entry));
    }

    @Test
    public void requiredFileAndShownConditionBlockSimpanAndHiddenFieldDoesNot() throws Exception {
        Entry3Activity entry = form("siti@example.com", "rahasia2", "4");
        type(entry, "nama_usaha", "Kios Siti");
        type(entry, "jumlah_karyawan", "2");
        // Choosing position 1 shows nama_pusat, which is required while it is shown, so leaving it
        // empty blocks Simpan.
        select(entry, "jenis_kantor", 1);
        type(entry, "nama_pusat", "");
        assertFalse(simpan(entry));
        assertEquals("Wajib diisi.\r\n", error(entry, "nama_pusat"));
        ImageButton file = field(entry.cl_form, "foto_lokasi");
        // The required file that has not been uploaded is marked by the button_error background
        // rather than an error text.
        assertEquals(R.drawable.button_error, shadowOf(file.getBackground()).getCreatedFromResId());

        // Hiding nama_pusat again takes it out of validation, so the upload alone is enough for
        // Simpan to pass.
        select(entry, "jenis_kantor", 0);
        upload(entry, "foto_lokasi");
        assertTrue(simpan(entry));
        JsonObject values = Api.saved(4).getAsJsonObject("values");
        assertEquals("Pusat", values.get("13").getAsString());
        // The hidden field's value is not sent, so no key 14 is stored.
        assertFalse(values.has("14"));
    }

    @Test
    public void simultanLocksStoredValues() throws Exception {
        // Request 3 holds stored values that the form shows locked.
        Entry3Activity entry = form("budi@example.com", "rahasia1", "3");
        assertFalse(field(entry.cl_form, "nama_usaha").isEnabled());
        assertFalse(field(entry.cl_form, "jenis_kantor").isEnabled());
        assertFalse(field(entry.cl_form, "nama_pusat").isEnabled());
        // nama_pusat stays shown, because the stored jenis_kantor choice still meets its
        // condition.
        assertEquals(View.VISIBLE, field(entry.cl_form, "nama_pusat").getVisibility());
        // A field without a stored value stays editable.
        assertTrue(field(entry.cl_form, "jumlah_karyawan").isEnabled());
        // The file button still opens the picker, and no toast refuses it.
        field(entry.cl_form, "foto_lokasi").performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(entry).getNextStartedActivityForResult().intent.getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
