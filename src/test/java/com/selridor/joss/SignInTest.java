/*
 * Exercises login, registration and password change through their screens against the configured
 * service host. Static helpers type into EditTexts, read field errors and read the title of the
 * visible alert; the login, register and changePassword helpers fill a form, click, and wait until
 * either the screen moves on (an activity starts or the screen finishes) or an alert appears.
 * Preference values written by one step, such as host and token, are read by the next. The
 * password-change test puts the original password back at its end.
 */
package com.selridor.joss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.selridor.joss.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so callers can assert on its absence.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded; a dismissed alert also gives
        // null, which lets callers wait for a real alert to show.
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
    }

    /** Logs in through LoginActivity; true when it opened MainActivity. */
    static boolean login(String email, String password) throws Exception {
        Preference pref = Api.pref();
        // Sets the host before building the screen so the login request goes to the test service.
        pref.setHostName("https://service.example/api/");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usename_login, email);
        type(login, R.id.password_login, password);
        login.findViewById(R.id.btn_login).performClick();
        // Success starts an activity and failure shows an alert; waiting on either keeps a failed
        // login from hanging.
        Api.until(() -> shadowOf(login).peekNextStartedActivity() != null || alertTitle() != null);
        return shadowOf(login).peekNextStartedActivity() != null;
    }

    @Test
    public void loginStoresCredentialsAndOpensMain() throws Exception {
        assertTrue(login("siti@example.com", "rahasia2"));
        Preference pref = Api.pref();
        assertFalse(pref.getToken().isEmpty());
        assertEquals("siti@example.com", pref.getUserName());
        assertEquals("rahasia2", pref.getPassword());
        assertEquals("Login Berhasil", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing is typed: both fields get errors and no progress dialog shows, so validation
        // stops before any request.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Email tidak boleh kosong", error(login, R.id.usename_login));
        assertEquals("Password tidak boleh kosong", error(login, R.id.password_login));
        assertFalse(login.progress.isShowing());

        assertFalse(login("budi@example.com", "salah"));
        assertEquals("Perhatian", alertTitle());
        assertTrue(Api.pref().getToken().isEmpty());
    }

    /**
     * Reaches RegisterActivity through the daftar link on the login screen; name and NIK are
     * fixed, and only email and the two passwords vary.
     */
    static RegisterActivity register(String email, String password, String confirmation) throws Exception {
        Api.pref().setHostName("https://service.example/api/");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.daftar).performClick();
        RegisterActivity register = Api.open(login, RegisterActivity.class);
        type(register, R.id.txt_nama, "Rina");
        type(register, R.id.txt_nik, "3171030303900003");
        type(register, R.id.txt_email, email);
        type(register, R.id.txt_password, password);
        type(register, R.id.txt_confirmation_password, confirmation);
        register.findViewById(R.id.btn_register).performClick();
        // A successful registration finishes the screen; a refused one shows an alert.
        Api.until(() -> register.isFinishing() || alertTitle() != null);
        return register;
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        RegisterActivity register = register("rina@example.com", "rahasia3", "rahasia3");
        assertTrue(register.isFinishing());
        assertEquals("Pendaftaran Berhasil", ShadowToast.getTextOfLatestToast());
        assertTrue(login("rina@example.com", "rahasia3"));
    }

    @Test
    public void registerRefusesEmptyFieldsTakenEmailAndOtherConfirmation() throws Exception {
        // Only nama is filled, so only the other fields, email among them, carry errors, and no
        // request starts.
        RegisterActivity empty = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(empty, R.id.txt_nama, "Rina");
        empty.findViewById(R.id.btn_register).performClick();
        assertNull(error(empty, R.id.txt_nama));
        assertNotNull(error(empty, R.id.txt_email));
        assertFalse(empty.progress.isShowing());

        // A taken email and a mismatched confirmation both leave the screen open with a
        // "Perhatian" alert; the later login failure confirms the second account was not created.
        assertFalse(register("budi@example.com", "rahasia3", "rahasia3").isFinishing());
        assertEquals("Perhatian", alertTitle());
        assertFalse(register("dewi@example.com", "rahasia3", "lain").isFinishing());
        assertEquals("Perhatian", alertTitle());
        assertFalse(login("dewi@example.com", "rahasia3"));
    }

    static PasswordChangeActivity changePassword(String current, String old, String password, String confirmation) throws Exception {
        // Signs in with the current password, while the old-password field is typed separately, so
        // a wrong old password can be tested.
        Api.signIn("budi@example.com", current);
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        type(change, R.id.txt_password, old);
        type(change, R.id.txt_new_password, password);
        type(change, R.id.txt_confirmation_password, confirmation);
        change.findViewById(R.id.btn_ubah_password).performClick();
        Api.until(() -> change.isFinishing() || alertTitle() != null);
        return change;
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        assertTrue(changePassword("rahasia1", "rahasia1", "baru123", "baru123").isFinishing());
        assertEquals("Ubah Password Berhasil", ShadowToast.getTextOfLatestToast());
        assertFalse(login("budi@example.com", "rahasia1"));
        assertTrue(login("budi@example.com", "baru123"));
        // Changes the password back so the seeded user keeps its original password.
        changePassword("baru123", "baru123", "rahasia1", "rahasia1");
    }

    @Test
    public void changePasswordRefusesWrongOldPassword() throws Exception {
        PasswordChangeActivity change = changePassword("rahasia1", "salah", "baru123", "baru123");
        assertFalse(change.isFinishing());
        assertEquals("Perhatian", alertTitle());
        // The up button finishes the screen, and the unchanged original password still logs in.
        shadowOf(change).clickMenuItem(android.R.id.home);
        assertTrue(change.isFinishing());
        assertTrue(login("budi@example.com", "rahasia1"));
    }
}
