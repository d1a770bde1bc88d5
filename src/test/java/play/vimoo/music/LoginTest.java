/*
 * Drives the login, registration and password-reset screens under Robolectric against a backend
 * that TestSupport starts before each test and that tearDown stops afterwards. Each test builds a
 * screen, fills its fields, taps its button, and then waits for one of three things: the expected
 * toast, the screen finishing, or the next started activity. The user records a screen writes are
 * read straight from the backend's data. setUp signs in with an empty user and VIP, so every
 * screen starts with nobody logged in. The last test replaces the backend with servers that answer
 * every request with a body that is not a real reply, and checks that the loading dialogs still
 * close.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import backend.Backend;
import play.vimoo.music.Activity.LoginRegister.ForgotPassword;
import play.vimoo.music.Activity.LoginRegister.Login;
import play.vimoo.music.Activity.LoginRegister.Register;
import play.vimoo.music.Activity.Splash;
import play.vimoo.music.Activity.WebView;

/** Login, registration and password reset against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Application context whose "UserProfile" preferences the screens write; the tests read it
     * back after a login or a password reset.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend is started before every test, so registrations and password changes made
        // in one test are not seen by the next.
        backend = TestSupport.startBackend();
        // Signs in as a guest, with an empty user and VIP, against the backend's address before
        // any screen is built.
        TestSupport.signIn(TestSupport.SERVER, "", "");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Resolves a string resource through the application, so the expected toast texts follow the
     * resource files instead of being copied into the test.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Fills the fields (id, text pairs), taps the button and waits for the toast. */
    private static void submit(Activity a, int button, int toast, Object... fields) throws Exception {
        // Toasts are cleared first, so the wait below can only succeed on a toast raised by this
        // tap and not on one left over from an earlier submit.
        ShadowToast.reset();
        // fields alternates view id and text, so index i holds an id and i + 1 its text. For
        // example, (name, "alice") fills one field. Fields not named keep the text from earlier
        // submits, which lets a test add input one field at a time.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        a.findViewById(button).performClick();
        // The toast text is also the failure message. waitUntil polls the condition because some
        // checks only answer after the backend has replied.
        assertTrue(str(toast), TestSupport.waitUntil(() -> str(toast).equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Returns the record whose Username matches exactly, or null when none does. The lookup holds
     * the backend object's lock while it walks the users array.
     */
    private JSONObject user(String name) throws Exception {
        synchronized (backend) {
            for (int i = 0; i < backend.data().getJSONArray("users").length(); i++) {
                JSONObject u = backend.data().getJSONArray("users").getJSONObject(i);
                if (u.getString("Username").equals(name)) return u;
            }
        }
        return null;
    }

    /**
     * Class name of the next activity the screen asked to start. If nothing was started, the call
     * throws a NullPointerException, which fails the test.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginChecksAndSavesTheProfile() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        int name = R.id.edit_text_login_name, pass = R.id.edit_text_login_pass, go = R.id.btn_login_vimoo;
        // Each submit adds one field, so the errors come in the screen's order of checks: empty
        // name, then empty password, then a wrong password that the backend rejects.
        submit(login, go, R.string.enter_username);
        submit(login, go, R.string.enter_password, name, "alice");
        submit(login, go, R.string.login_not_found, pass, "wrong");
        ((EditText) login.findViewById(pass)).setText("alice123");
        // A correct password raises no toast to wait for, so the test waits for the screen to
        // finish and then checks that it went to Splash.
        login.findViewById(go).performClick();
        assertTrue(TestSupport.waitUntil(login::isFinishing));
        assertEquals(Splash.class.getName(), next(login));
        // setUp saved an empty VIP, so the "1" read here must come from alice's record on the
        // backend.
        SharedPreferences p = app.getSharedPreferences("UserProfile", 0);
        assertEquals("alice", p.getString("username", null));
        assertEquals("1", p.getString("vip", null));
    }

    @Test
    public void loginLinksOpenTheirScreens() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The help link opens the in-app WebView, with the help page's address passed in the "URL"
        // extra.
        login.findViewById(R.id.txt_help_forget).performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(WebView.class.getName(), help.getComponent().getClassName());
        assertEquals("http://tunebox.example/help", help.getStringExtra("URL"));
        // getNextStartedActivity removes each intent from the queue, so every link's intent is
        // checked on its own.
        login.findViewById(R.id.txt_forgot_password).performClick();
        assertEquals(ForgotPassword.class.getName(), next(login));
        login.findViewById(R.id.txt_reg_account_link).performClick();
        assertEquals(Register.class.getName(), next(login));
    }

    @Test
    public void registerChecksFieldsAndStoresTheUser() throws Exception {
        Register reg = Robolectric.buildActivity(Register.class).setup().get();
        int name = R.id.registerUsernameET, pass = R.id.registerPasswET, again = R.id.registerAgainPasswET,
                answer = R.id.forgotET, go = R.id.registerBtn;
        // The checks run in this order: empty name, empty repeated password, passwords that
        // differ, then R.string.load22 while the recovery answer is empty, and success once the
        // answer is filled.
        submit(reg, go, R.string.noUser);
        submit(reg, go, R.string.noPassInput, name, "erin", pass, "pw1");
        submit(reg, go, R.string.noPassMatch, again, "pw2");
        submit(reg, go, R.string.load22, again, "pw1");
        submit(reg, go, R.string.succRegister, answer, "cat");
        assertTrue(reg.isFinishing());
        // The stored record shows that the screen sent the recovery answer as Forgot and its own
        // inviteCode field as InviteCode.
        JSONObject erin = user("erin");
        assertEquals("cat", erin.getString("Forgot"));
        assertEquals(reg.inviteCode, erin.getString("InviteCode"));
        // A new screen is built because the first one has finished. Registering the name bob,
        // which the backend already holds, gives R.string.uHave.
        Register again2 = Robolectric.buildActivity(Register.class).setup().get();
        submit(again2, go, R.string.uHave, name, "bob", pass, "x", again, "x", answer, "y");
    }

    @Test
    public void passwordResetWithTheRecoveryAnswer() throws Exception {
        ForgotPassword f = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        int name = R.id.edit_text_forgot_name, answer = R.id.edit_text_forgot_pass, go = R.id.btnResetPass;
        // Same step-by-step pattern as the other screens: missing name, then missing answer, then
        // a wrong answer.
        submit(f, go, R.string.enter_username);
        submit(f, go, R.string.enter_new_pass, name, "bob");
        submit(f, go, R.string.pass_not_found, answer, "red");            // wrong answer: "no"
        // A refused answer must also leave the loading dialog closed.
        assertFalse(f.loadingDialog.isShowing());
        // Only the name changes here; the answer "red" from the step above stays in its field.
        submit(f, go, R.string.pass_not_found, name, "nobody");           // unknown user: "null"
        ((EditText) f.findViewById(name)).setText("bob");
        ((EditText) f.findViewById(answer)).setText("green");
        // The right answer opens resetDialog for the new password instead of showing a toast, so
        // the test waits for the dialog itself.
        f.findViewById(go).performClick();
        assertTrue(TestSupport.waitUntil(() -> f.resetDialog != null && f.resetDialog.isShowing()));
        // getLatestDialog returns the dialog shown most recently, which is the reset dialog opened
        // just above.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_text_change_pass)).setText("newpw");
        d.findViewById(R.id.btnConfirm).performClick();
        assertTrue(TestSupport.waitUntil(f::isFinishing));
        assertEquals(str(R.string.pass_reseted), ShadowToast.getTextOfLatestToast());
        // The new password is written in two places: the local profile and bob's record on the
        // backend.
        assertEquals("newpw", app.getSharedPreferences("UserProfile", 0).getString("password", null));
        assertEquals("newpw", user("bob").getString("Password"));
    }

    /** A reply that is no answer (empty, an error page) closes the loading dialog with an error. */
    @Test
    public void oddRepliesCloseTheLoadingDialog() throws Exception {
        // The same checks run once for an empty body and once for an HTML error page.
        for (String body : new String[]{"", "<html>Internal Server Error</html>"}) {
            // answerAll returns a running server that answers every request with the given body.
            // Stopping it in finally means it is stopped even when an assertion fails.
            HttpServer server = TestSupport.answerAll(body);
            try {
                Login login = Robolectric.buildActivity(Login.class).setup().get();
                // Both screens show server_bug for such a reply. Login also stays where it is: it
                // does not finish and starts no activity.
                submit(login, R.id.btn_login_vimoo, R.string.server_bug,
                        R.id.edit_text_login_name, "alice", R.id.edit_text_login_pass, "alice123");
                assertFalse(login.loadingDialog.isShowing());
                assertFalse(login.isFinishing());
                assertEquals(null, shadowOf(login).getNextStartedActivity());
                Register reg = Robolectric.buildActivity(Register.class).setup().get();
                submit(reg, R.id.registerBtn, R.string.server_bug, R.id.registerUsernameET, "erin",
                        R.id.registerPasswET, "pw", R.id.registerAgainPasswET, "pw", R.id.forgotET, "cat");
                // On Register the loading dialog is held in the field materialDialog.
                assertFalse(reg.materialDialog.isShowing());
            } finally {
                server.stop(0);
            }
        }
    }
}
