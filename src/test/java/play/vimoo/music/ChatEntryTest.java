/*
 * Robolectric tests for the chat entry flow against a local Backend started for each test. They
 * cover AccessToChatSection logging in or sending the user to Register, Register checking and
 * sending its form, the Select_city pickers, SearchOptionChoose and the SendToServer photo upload.
 * State passes through two SharedPreferences files: "UserProfile" holds the app account, written
 * by login, and "chat" holds the chat profile, which setUp resets through ChatTest.resetChatPrefs.
 * Unusual replies come from TestSupport.answerAll, which answers every request with one fixed
 * body, and the Gallery provider answers the image picker's Uri with a file path.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;
import play.vimoo.music.Chat.AccessToChatSection;
import play.vimoo.music.Chat.Choose_Crash;
import play.vimoo.music.Chat.Register;
import play.vimoo.music.Chat.SearchOptionChoose;
import play.vimoo.music.Chat.Select_city;
import play.vimoo.music.Chat.SendToServer;

/** Issue 14: chat entry, chat profile, pickers, photo upload and search options. */
@RunWith(RobolectricTestRunner.class)
public class ChatEntryTest {
    /**
     * The error text Register puts on an empty required field, compared with each field's
     * getError.
     */
    static final String EMPTY = "نمی تواند خالی باشد";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences chat = app.getSharedPreferences("chat", 0);
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        ChatTest.resetChatPrefs(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Writes the app account into "UserProfile", always with vip "0". An empty user means nobody
     * is signed in.
     */
    private void login(String user, String pass) {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", user)
                .putString("password", pass).putString("vip", "0").commit();
    }

    /**
     * Clears the toast record first, so an older toast with the same text can't satisfy the wait.
     */
    private static void tapAndToast(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue(toast, TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private JSONObject chatUser(String name) throws Exception {
        // Scans chatUsers while holding the backend's monitor, and returns null when no entry has
        // that username.
        synchronized (backend) {
            for (int i = 0; i < backend.data().getJSONArray("chatUsers").length(); i++) {
                JSONObject c = backend.data().getJSONArray("chatUsers").getJSONObject(i);
                if (c.getString("Username").equals(name)) return c;
            }
        }
        return null;
    }

    @Test
    public void entryLogsInRegistersOrRefuses() throws Exception {
        // With no account signed in, verify refuses with a toast and opens nothing.
        login("", "");
        AccessToChatSection a = Robolectric.buildActivity(AccessToChatSection.class).setup().get();
        tapAndToast(a, R.id.verifyBTN, "ابتدا از بخش Profile در ویمو موزیک ثبت نام انجام دهید و بعد برای تکمیل حساب خود به این بخش برگردید.");

        // An account that has no chat profile: access finishes the entry screen and opens Register
        // in "register" mode.
        login("dave", "dave123");
        a.findViewById(R.id.accessBTN).performClick();
        assertTrue(TestSupport.waitUntil(a::isFinishing));
        Intent reg = shadowOf(a).getNextStartedActivity();
        assertEquals(Register.class.getName(), reg.getComponent().getClassName());
        assertEquals("register", reg.getStringExtra("register_or_upgrade"));

        // An account that has a chat profile: verify finishes the screen and opens Choose_Crash,
        // after copying the chat user, coin count and city into the "chat" preferences.
        login("alice", "alice123");
        a = Robolectric.buildActivity(AccessToChatSection.class).setup().get();
        a.findViewById(R.id.verifyBTN).performClick();
        assertTrue(TestSupport.waitUntil(a::isFinishing));
        assertEquals(Choose_Crash.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alice", chat.getString("chat_user", null));
        assertEquals("40", chat.getString("chat_coin", null));
        assertEquals("Tehran", chat.getString("chat_city", null));

        // A blocked chat profile gets a toast and no new screen.
        login("carol", "carol123");
        a = Robolectric.buildActivity(AccessToChatSection.class).setup().get();
        tapAndToast(a, R.id.verifyBTN, "حساب شما به دلیل نقض قوانین مسدود شده است.");
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // With the backend stopped the request fails, and the load2 toast shows.
        backend.stop();
        tapAndToast(a, R.id.accessBTN, app.getString(R.string.load2));
    }

    /** Replies with a leading byte order mark, empty or odd ones: the entry answers each and closes its dialog. */
    @Test
    public void entryAnswersEachReplyAndClosesItsDialog() throws Exception {
        login("alice", "alice123");
        chat.edit().remove("chat_bl").commit();  // a first login: no block flag stored yet
        String done = "اطلاعات تکمیل شده اکنون وارد شوید", retry = app.getString(R.string.load2), failed = app.getString(R.string.load333);
        Object[][] cases = {  // reply, button (0: the chat login itself), toast
                {"\uFEFFold", R.id.accessBTN, done}, {"<html>error</html>", R.id.accessBTN, retry},
                {"\uFEFFnew", R.id.verifyBTN, "ابتدا اطلاعات خود را جهت ورود به این بخش کامل کنید"},
                {"", R.id.verifyBTN, retry}, {"\uFEFFold", R.id.verifyBTN, failed}, {"\uFEFFnull", 0, failed}, {"", 0, failed}};
        for (Object[] c : cases) {
            // A fresh server and a fresh activity for each case, so one case's reply or dialog
            // can't leak into the next.
            HttpServer server = TestSupport.answerAll((String) c[0]);
            try {
                AccessToChatSection a = Robolectric.buildActivity(AccessToChatSection.class).setup().get();
                ShadowToast.reset();
                // Case 0 calls loginToChat directly with the account and a third argument "t"
                // instead of tapping a button.
                if ((int) c[1] == 0) a.loginToChat("alice", "alice123", "t");
                else a.findViewById((int) c[1]).performClick();
                assertTrue(c[0] + " " + c[1], TestSupport.waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast())));
                // Whatever the reply, the progress dialog must be closed once the toast shows, and
                // no screen may be started.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertEquals(null, shadowOf(a).getNextStartedActivity());
            } finally {
                server.stop(0);
            }
        }
        // Last, "new" behind the access button finishes the entry and opens Register, the only
        // reply here that leaves the screen.
        HttpServer server = TestSupport.answerAll("\uFEFFnew");
        AccessToChatSection a = Robolectric.buildActivity(AccessToChatSection.class).setup().get();
        a.findViewById(R.id.accessBTN).performClick();
        assertTrue(TestSupport.waitUntil(a::isFinishing));
        assertEquals(Register.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        server.stop(0);
    }

    @Test
    public void registrationChecksTheFormThenRegisters() throws Exception {
        login("dave", "dave123");
        ActivityController<Register> c = Robolectric.buildActivity(Register.class,
                new Intent(app, Register.class).putExtra("register_or_upgrade", "register")).setup();
        Register r = c.get();
        EditText age = r.findViewById(R.id.age), bio = r.findViewById(R.id.bio);
        // Each tap fills one more field and expects the error on the next empty one, in the order
        // age, city, relationship, gender, bio. City, relationship and gender are set through the
        // prefs, where the pickers store them.
        Object[][] steps = {  // before the tap: field to fill (pref key or view); after: the view that shows the error
                {null, null, age}, {age, "25", r.city_text}, {"chat_city", "Tehran", r.rel_text},
                {"chat_rel", "Single", r.gender_text}, {"chat_gender", "Boy", bio}};
        for (Object[] s : steps) {
            if (s[0] instanceof EditText) ((EditText) s[0]).setText((String) s[1]);
            else if (s[0] != null) chat.edit().putString((String) s[0], (String) s[1]).commit();
            r.sendToServerBtn.performClick();
            assertEquals(EMPTY, String.valueOf(((TextView) s[2]).getError()));
        }
        // With every field filled except the photo, the tap shows a toast asking for a profile
        // picture.
        bio.setText("short");
        tapAndToast(r, R.id.sendToServer, "یک عکس پروفایل برای خود انتخاب کنید.");
        // Stores the photo URL in the prefs, and pausing then resuming makes Register read it
        // back.
        chat.edit().putString("chat_image", "http://cdn.musicapp.example/ChatUserProfile/img1.jpeg").commit();
        c.pause().resume();  // back from the photo upload
        // An age of 15 is refused with its own toast, and 25 passes.
        age.setText("15");
        tapAndToast(r, R.id.sendToServer, "سن را به درستی وارد کنید");
        age.setText("25");
        // "short" is too brief for the bio, so the bio field shows its own error.
        r.sendToServerBtn.performClick();
        assertEquals("کمی بیشتر درباره خود بنویسید", String.valueOf(bio.getError()));

        // A valid form registers: the success toast shows, AccessToChatSection opens, the backend
        // stores the city and the prefs store the chat user.
        bio.setText("I am dave and I like rock music a lot.");
        tapAndToast(r, R.id.sendToServer, app.getString(R.string.user_register_success));
        assertEquals(AccessToChatSection.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Tehran", chatUser("dave").getString("City"));
        assertEquals("dave", chat.getString("chat_user", null));

        login("alice", "alice123");  // a name that has a chat profile already
        r = Robolectric.buildActivity(Register.class,
                new Intent(app, Register.class).putExtra("register_or_upgrade", "register")).setup().get();
        tapAndToast(r, R.id.sendToServer, app.getString(R.string.user_exists));
    }

    @Test
    public void upgradeSavesTheProfileOnTheServerAndInPrefs() throws Exception {
        // Upgrade mode starts from the profile already saved in the prefs, so only the bio is
        // edited before sending.
        login("alice", "alice123");
        chat.edit().putString("chat_age", "25").putString("chat_city", "Tehran").putString("chat_rel", "Single")
                .putString("chat_gender", "Girl").putString("chat_bio", "old bio that is long enough for the check")
                .putString("chat_image", "http://musicapp.example/media/avatar_alice.png").commit();
        Register r = Robolectric.buildActivity(Register.class,
                new Intent(app, Register.class).putExtra("register_or_upgrade", "upgrade")).setup().get();
        ((EditText) r.findViewById(R.id.bio)).setText("A new bio for alice, long enough to pass.");
        // The new bio ends up both on the backend and in the "chat" preferences.
        tapAndToast(r, R.id.sendToServer, "اطلاعات بروزرسانی شد");
        assertEquals("A new bio for alice, long enough to pass.", chatUser("alice").getString("Bio"));
        assertEquals("A new bio for alice, long enough to pass.", chat.getString("chat_bio", null));
    }

    /** Opens the picker as the screen does and taps the option at position. */
    private static String pick(Activity from, int row, int position) {
        // Tapping the row starts Select_city, and the started intent is used to build the picker.
        from.findViewById(row).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        Select_city s = Robolectric.buildActivity(Select_city.class, i).setup().get();
        RecyclerView list = s.findViewById(R.id.optionlist);
        // Measuring and laying out the list at 480 by 4000 binds enough rows for the requested
        // position to have a holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        TextView option = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button);
        option.performClick();
        // Choosing an option finishes the picker, and the chosen text is returned so the test can
        // compare it.
        assertTrue(s.isFinishing());
        return option.getText().toString();
    }

    @Test
    public void pickersSaveTheChoiceAndTheScreensShowIt() throws Exception {
        login("dave", "dave123");
        ActivityController<Register> c = Robolectric.buildActivity(Register.class,
                new Intent(app, Register.class).putExtra("register_or_upgrade", "register")).setup();
        // Positions 4, 1 and 1 of the city, gender and relationship lists.
        assertEquals("Isfahan", pick(c.get(), R.id.city, 4));
        assertEquals("Boy", pick(c.get(), R.id.gender, 1));
        assertEquals("Married", pick(c.get(), R.id.rel, 1));
        // Pausing and resuming makes Register read the choices back from the prefs, which is how
        // the pickers' results reach its labels.
        c.pause().resume();
        assertEquals("Isfahan", c.get().city_text.getText().toString());
        assertEquals("Boy", c.get().gender_text.getText().toString());
        assertEquals("Married", c.get().rel_text.getText().toString());
        assertEquals("Isfahan", chat.getString("chat_city", null));

        // SearchOptionChoose starts by showing Tehran and Girl for its search city and gender.
        ActivityController<SearchOptionChoose> s = Robolectric.buildActivity(SearchOptionChoose.class).setup();
        assertEquals("Tehran", s.get().city_text.getText().toString());
        assertEquals("Girl", s.get().gender_text.getText().toString());
        assertEquals("Fars", pick(s.get(), R.id.search_city, 3));
        assertEquals("Boy", pick(s.get(), R.id.search_gender, 1));
        // After pause and resume the search screen shows the new city, and the gender choice is
        // stored under "chat_search_gender".
        s.pause().resume();
        assertEquals("Fars", s.get().city_text.getText().toString());
        assertEquals("Boy", chat.getString("chat_search_gender", null));
        // Search shows a toast about the new city and finishes the screen.
        tapAndToast(s.get(), R.id.search_btn, "برای دریافت آیتم های شهر جدید یک مرتبه بر روی ضربدر کلیک کنید.");
        assertTrue(s.get().isFinishing());
    }

    /** The gallery: answers a picked image's Uri with its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the pick result arrives. Every query returns this one path in a
         * "_data" column, whatever the Uri.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }
        /**
         * Every Uri reports "image/png", and inserts, deletes and updates change nothing.
         */
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void photoUploadAsksForPermissionThenUploads() throws Exception {
        // Without storage permission the screen first asks in an AlertDialog titled "Permission",
        // and its positive button requests WRITE_EXTERNAL_STORAGE.
        SendToServer s = Robolectric.buildActivity(SendToServer.class).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, a new screen opens without the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAlertDialog.reset();
        s = Robolectric.buildActivity(SendToServer.class).setup().get();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Copies the camera drawable into a file, so Gallery can hand back a real path that the
        // upload can read.
        File img = new File(app.getFilesDir(), "me.png");
        try (InputStream in = app.getResources().openRawResource(R.drawable.camera)) {
            Files.copy(in, img.toPath());
        }
        Gallery.path = img.getPath();
        // Registers Gallery under the authority "chat.gallery", which the result Uri below points
        // at.
        Robolectric.setupContentProvider(Gallery.class, "chat.gallery");
        s.findViewById(R.id.pickImageButton).performClick();
        // Feeds the pick result back to the screen as the system would after the gallery returns.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://chat.gallery/images/1")));
        s.findViewById(R.id.uploadButton).performClick();
        SendToServer up = s;
        // The upload finishes the screen, stores the image URL built from imageName in the chat
        // prefs, and the backend keeps the file under that name.
        assertTrue(TestSupport.waitUntil(up::isFinishing));
        String url = chat.getString("chat_image", "");
        assertEquals("http://cdn.musicapp.example/ChatUserProfile/" + s.imageName, url);
        assertNotNull(backend.uploaded(s.imageName));
        for (String reply : new String[]{"<html>error</html>", null}) {  // an odd reply, then no server at all
            HttpServer server = TestSupport.answerAll(reply == null ? "" : reply);
            // For null the server is stopped at once, so the upload finds nothing listening. The
            // second stop below is for the other case.
            if (reply == null) server.stop(0);
            SendToServer again = Robolectric.buildActivity(SendToServer.class).setup().get();
            again.findViewById(R.id.pickImageButton).performClick();
            shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://chat.gallery/images/1")));
            // Both failures show the same upload-failed toast and must close the progress dialog.
            tapAndToast(again, R.id.uploadButton, "عکس آپلود نشد");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            server.stop(0);
        }
    }
}
