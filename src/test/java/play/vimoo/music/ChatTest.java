/*
 * Drives the chat screens (the Choose_Crash hub, Chat conversations, Crash_profile cards and
 * Friend_list) under Robolectric against a local Backend. Each test checks what a screen shows,
 * which activity a tap starts and what coin balance the backend records afterwards. setUp starts a
 * fresh backend and rewrites the "chat" preferences so alice is signed in with 40 coins. Helpers
 * switch the signed-in user, read balances back from the backend's data, and poll with
 * TestSupport.waitUntil, because the screens load over the network off the main thread. tearDown
 * clears the gateway's paid flag and stops the backend, so no test leaks state into the next.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;
import play.vimoo.music.Chat.Chat;
import play.vimoo.music.Chat.Choose_Crash;
import play.vimoo.music.Chat.Crash_profile;
import play.vimoo.music.Chat.Friend_list;
import play.vimoo.music.Chat.Register;
import play.vimoo.music.Chat.SearchOptionChoose;
import unnamed.MaterialDialog;
import unnamed.PaymentGateway;

/** Issue 15: the chat hub, coins, conversations, profile cards and friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this is the same "chat" file that resetChatPrefs and as() write, so
     * reads through it see their commits.
     */
    private final SharedPreferences chat = app.getSharedPreferences("chat", 0);
    /**
     * Reassigned in friendsListOpensChatsAndRecoversFromAServerError after a stop, so tearDown
     * always stops whichever backend is running at the end.
     */
    private Backend backend;

    /** The chat prefs as Splash leaves them on first run, pointed at the stand-in. */
    static void resetChatPrefs(Context app) {
        // clear() runs first so keys written by an earlier test cannot survive; every profile key
        // is then set to an empty string, so the screens find a value rather than an absent key.
        SharedPreferences.Editor e = app.getSharedPreferences("chat", 0).edit().clear();
        for (String k : new String[]{"user", "pass", "coin", "age", "city", "image", "bio", "rel", "gender", "bl", "vip", "di"}) {
            e.putString("chat_" + k, "");
        }
        // chat_more carries the base address built from Backend.HOST, so the chat screens send
        // their requests to the backend TestSupport started. Tehran and Girl are the search
        // filters the hub's suggestions use; commit() is synchronous, so an activity built right
        // after sees them.
        e.putString("chat_more", "http://" + Backend.HOST).putString("chat_more2", "merchant-1")
                .putString("chat_search_city", "Tehran").putString("chat_search_gender", "Girl").commit();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // as() must come after resetChatPrefs, because clear() would wipe the user, coins and
        // device id it writes.
        resetChatPrefs(app);
        as("alice", "40");
        // The UserProfile file gets the same name, so screens that read the username from there
        // agree with the chat prefs.
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "alice").commit();
    }

    @After
    public void tearDown() {
        // The paid flag is static, so a test that sets it would otherwise make the next test's
        // payment check succeed.
        PaymentGateway.setPaidForTest(false);
        backend.stop();
    }

    /**
     * Switches only the user, coin and device-id keys; the search filters stay as they were. For
     * "bob" the device id becomes "device-bob".
     */
    private void as(String user, String coins) {
        chat.edit().putString("chat_user", user).putString("chat_coin", coins).putString("chat_di", "device-" + user).commit();
    }

    /**
     * Returns the balance the backend stored, as a string such as "28", or null when no chatUsers
     * entry has that Username. It locks the backend while walking the array so the array is not
     * read mid-change.
     */
    private String coins(String name) throws Exception {
        synchronized (backend) {
            JSONArray a = backend.data().getJSONArray("chatUsers");
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("Username").equals(name)) return a.getJSONObject(i).getString("Coin");
        }
        return null;
    }

    private static void waitToast(String toast) throws Exception {
        // On timeout the assertion fails with the expected toast text as its message.
        assertTrue(toast, TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call reports
        // the next activity started; null means nothing more was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Polls because the activity is started only after a network reply arrives. The one-element
     * array lets the lambda keep the intent it pulled, and the method returns null if the wait
     * times out.
     */
    private static Intent awaitStarted(Activity a) throws Exception {
        Intent[] i = {null};
        TestSupport.waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Choose_Crash hub() throws Exception {
        Choose_Crash h = Robolectric.buildActivity(Choose_Crash.class).setup().get();
        // Both texts are filled only after the suggestion and the info requests have been
        // answered, so the returned hub is fully loaded.
        assertTrue(TestSupport.waitUntil(() -> !text(h, R.id.crash_name_age_text).isEmpty() && !text(h, R.id.info_value_text).isEmpty()));
        return h;
    }

    @Test
    public void hubShowsCoinsInfoAndASuggestion() throws Exception {
        Choose_Crash h = hub();
        // The coin text comes straight from chat_coin ("40"), while the info line comes from the
        // backend: 40 coins and 2 friends for alice.
        assertEquals("40", text(h, R.id.coin_value_text));
        assertEquals("Coins: 40  Friends: 2", text(h, R.id.info_value_text));
        String first = text(h, R.id.crash_name_age_text);
        // A suggestion is shown as "name,age" and must be one of the three users the regex allows.
        assertTrue(first, first.matches("(alice,25|sara,23|mina,22)"));
        assertEquals("Iran,Tehran", text(h, R.id.location_text));
        h.findViewById(R.id.refresh_button).performClick();
        // Refresh has to replace the suggestion with a different one, not reload the same user.
        assertTrue(TestSupport.waitUntil(() -> !first.equals(text(h, R.id.crash_name_age_text))));

        h.findViewById(R.id.friendlist_layout).performClick();
        assertEquals(Friend_list.class.getName(), next(h));
        h.findViewById(R.id.search_options_layout).performClick();
        assertEquals(SearchOptionChoose.class.getName(), next(h));
        h.findViewById(R.id.upgrade_to_vip).performClick();
        Intent edit = shadowOf(h).getNextStartedActivity();
        assertEquals(Register.class.getName(), edit.getComponent().getClassName());
        // The VIP upgrade reuses Register, told apart by the register_or_upgrade extra.
        assertEquals("upgrade", edit.getStringExtra("register_or_upgrade"));

        chat.edit().putString("chat_search_city", "Kish").commit();
        // Resetting first means an older toast cannot satisfy the wait; with the city set to Kish
        // the hub finds nobody and shows the toast for an empty location.
        ShadowToast.reset();
        Robolectric.buildActivity(Choose_Crash.class).setup();
        waitToast("هیچ فردی در این موقعیت مکانی وجود ندارد لطفا شهر دیگر را انتخاب کنید");

        // carol is blocked in the backend's data, so the hub shows the blocked toast and finishes
        // itself.
        as("carol", "30");
        chat.edit().putString("chat_search_city", "Tehran").commit();
        Choose_Crash blocked = Robolectric.buildActivity(Choose_Crash.class).setup().get();
        waitToast("مسدود شدید به دلیل نقض قوانین شما قادر به استفاده از این سرویس نیستید درصورت تمایل با پشتیبانی در ارتباط باشید");
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void startingAChatCostsTwelveCoinsOrOpensTheCoinDialog() throws Exception {
        Choose_Crash h = hub();
        // The name is read before the tap because the conversation must open with the suggested
        // user in to_who.
        String name = text(h, R.id.crash_name_age_text).split(",")[0];
        h.findViewById(R.id.add_friend_button).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        clickButton(confirm, "ارسال پیام");
        Intent open = awaitStarted(h);
        assertEquals(Chat.class.getName(), open.getComponent().getClassName());
        assertEquals(name, open.getStringExtra("to_who"));
        // Starting a chat costs 12 coins: 40 - 12 = 28, both in the backend and on the hub's coin
        // text.
        assertEquals("28", coins("alice"));
        assertEquals("28", text(h, R.id.coin_value_text));

        // bob has 5 coins, fewer than 12, so the hub shows the not-enough-coins toast and the coin
        // dialog instead of a chat. His balance stays 5 and no activity starts.
        as("bob", "5");
        Choose_Crash poor = hub();
        poor.findViewById(R.id.add_friend_button).performClick();
        ShadowToast.reset();
        clickButton((MaterialDialog) ShadowDialog.getLatestDialog(), "ارسال پیام");
        waitToast("سکه کافی ندارید");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.coin_dialog_ok) != null);
        assertEquals("5", coins("bob"));
        assertEquals(null, next(poor));
    }

    /** Taps the dialog's button with that text (the dialog builds its own buttons). */
    private static void clickButton(Dialog d, String label) {
        // Searches the decor view, so it reaches buttons the dialog created itself; it clicks the
        // first match and throws if no view carries the label.
        View root = d.getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void buyingCoinsGoesThroughTheGatewayAndChargesOnlyWhenPaid() throws Exception {
        Choose_Crash h = hub();
        h.findViewById(R.id.coin_value_text).performClick();
        // OK in the coin dialog asks for a payment and then starts an ACTION_VIEW intent to the
        // gateway; settle gives that request time to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.coin_dialog_ok).performClick();
        TestSupport.settle(200);
        Intent gateway = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // The gateway URL ends with the payment authority, and the back intent carries it with
        // Status=OK the way the gateway's return link would.
        String authority = gateway.getData().getLastPathSegment();
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("back://vimoocoini?Authority=" + authority + "&Status=OK"));

        ShadowToast.reset();
        // With the paid flag still false, the gateway reports the payment as unpaid, so the hub
        // shows payment_failed and alice keeps 40 coins.
        Robolectric.buildActivity(Choose_Crash.class, back).setup();
        waitToast(app.getString(R.string.payment_failed));
        assertEquals("40", coins("alice"));

        PaymentGateway.setPaidForTest(true);
        ShadowAlertDialog.reset();
        Choose_Crash paid = Robolectric.buildActivity(Choose_Crash.class, back).setup().get();
        assertTrue(TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog charge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get Your Coin", shadowOf(charge).getTitle().toString());
        // Only the confirm button of the "Get Your Coin" dialog charges the account: 40 + 100 =
        // 140 in the backend and on screen.
        charge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("حساب شما شارژ شد");
        assertEquals("140", coins("alice"));
        assertEquals("140", text(paid, R.id.coin_value_text));
    }

    private static TextView row(RecyclerView list, int i) {
        // A RecyclerView creates no view holders without a measure and layout pass, and
        // findViewHolderForAdapterPosition would return null. The 4000 px height makes room for
        // every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.message_txt);
    }

    private Chat conversation(String with) throws Exception {
        Chat c = Robolectric.buildActivity(Chat.class, new Intent(app, Chat.class).putExtra("to_who", with)
                .putExtra("img_url", "http://musicapp.example/media/avatar_" + with + ".png")).setup().get();
        // Waits until the conversation's messages have loaded into the adapter before any
        // assertion runs.
        assertTrue(TestSupport.waitUntil(() -> c.messageList.getAdapter().getItemCount() > 0));
        return c;
    }

    /** Reports `who` twice through the screen's report button and the report dialog. */
    private static void reportTwice(Activity a, int button) throws Exception {
        // The backend remembers the first report, so the same user's second report must produce
        // the already-reported toast, and in that order.
        for (String toast : new String[]{"باتشکر از گزارش شما کاربر به زودی بررسی خواهد شد", "شما قبلا برای این کاربر گزارش ثبت کرده اید"}) {
            ShadowToast.reset();
            a.findViewById(button).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            waitToast(toast);
        }
    }

    @Test
    public void conversationLoadsSendsReportsAndOpensTheProfile() throws Exception {
        Chat c = conversation("sara");
        assertEquals(3, c.messageList.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Chat.messages is static; a message whose FROMU is the signed-in alice is aligned
            // right and any other is aligned left.
            boolean mine = "alice".equals(Chat.messages.get(i).get("FROMU"));
            // The mask drops the vertical gravity bits so only the left or right alignment is
            // compared.
            assertEquals(mine ? Gravity.RIGHT : Gravity.LEFT, row(c.messageList, i).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        reportTwice(c, R.id.report_btn);

        c.findViewById(R.id.profile_layout).performClick();
        // The profile tap fetches sara's data first, so the Crash_profile intent arrives only
        // after the reply; vip "1" and age "23" come from the backend.
        Intent profile = awaitStarted(c);
        assertEquals(Crash_profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("sara", profile.getStringExtra("get_profile_username"));
        assertEquals("1", profile.getStringExtra("get_profile_vip"));
        assertEquals("23", profile.getStringExtra("get_profile_age"));

        ((EditText) c.findViewById(R.id.messageBox)).setText("Hi sara!");
        c.sendButton.performClick();
        // Send disables the button until the request ends, which keeps a double tap from posting
        // the message twice.
        assertFalse(c.sendButton.isClickable());
        assertTrue(TestSupport.waitUntil(c.sendButton::isClickable));
        assertTrue(backend.requests().toString().contains("Hi sara!"));
        assertTrue(TestSupport.waitUntil(() -> Chat.messages.size() == 4));
        // The list is rebuilt with four messages, and the sent one lands at index 0.
        assertEquals("Hi sara!", Chat.messages.get(0).get("Message"));   // newest first: at the bottom
    }

    /** Odd replies (empty, a null with a byte order mark, an error page): each request ends, no empty profile opens. */
    @Test
    public void conversationAndProfileEndEachRequestOnAnOddReply() throws Exception {
        Chat c = conversation("sara");
        Crash_profile p = Robolectric.buildActivity(Crash_profile.class, new Intent(app, Crash_profile.class)
                .putExtra("get_profile_username", "mina").putExtra("get_profile_vip", "0")).setup().get();
        for (String reply : new String[]{"", "\uFEFFnull", "<html>error</html>"}) {
            // answerAll serves the same body to every request; the server is stopped in finally so
            // the next reply's server can start.
            HttpServer server = TestSupport.answerAll(reply);
            try {
                c.findViewById(R.id.profile_layout).performClick();
                // Whatever the body, the loading dialog must close and no profile activity may
                // start.
                assertTrue(reply, TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
                assertEquals(null, next(c));
                c.sendButton.performClick();
                assertTrue(reply, TestSupport.waitUntil(c.sendButton::isClickable));
                for (Activity a : new Activity[]{c, p}) {
                    // The two screens use different ids for their report buttons; on both, the
                    // report dialog must close after OK.
                    a.findViewById(a == c ? R.id.report_btn : R.id.report_button).performClick();
                    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
                    assertTrue(reply, TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
                }
            } finally {
                server.stop(0);
            }
        }
    }

    @Test
    public void profileCardShowsTheDataAndReports() throws Exception {
        Intent i = new Intent(app, Crash_profile.class).putExtra("get_profile_username", "mina")
                .putExtra("get_profile_image", "http://musicapp.example/media/avatar_mina.png")
                .putExtra("get_profile_city", "Tehran").putExtra("get_profile_bio", "Hello, I am mina.")
                .putExtra("get_profile_gender", "Girl").putExtra("get_profile_age", "22")
                .putExtra("get_profile_rel", "Single").putExtra("get_profile_vip", "0");
        Crash_profile p = Robolectric.buildActivity(Crash_profile.class, i).setup().get();
        // The card prefixes the city with "Iran," and labels age and relationship; vip "0" hides
        // the VIP icon.
        assertEquals("mina", text(p, R.id.user_n));
        assertEquals("Iran,Tehran", text(p, R.id.location));
        assertEquals("Age : 22", text(p, R.id.age));
        assertEquals("RelationShip : Single", text(p, R.id.relationship));
        assertEquals(View.GONE, p.findViewById(R.id.vip_icon).getVisibility());
        reportTwice(p, R.id.report_button);
    }

    @Test
    public void friendsListOpensChatsAndRecoversFromAServerError() throws Exception {
        Friend_list f = Robolectric.buildActivity(Friend_list.class).setup().get();
        // Friend_list.friends is static; alice has two friends and reza is listed first.
        assertTrue(TestSupport.waitUntil(() -> Friend_list.friends.size() == 2));
        assertEquals("reza", Friend_list.friends.get(0).get("Username"));
        // Loading again must replace the list rather than append to it, so the adapter still
        // counts 2.
        f.loadFriends("alice");  // what the scroll at the end does: the same list again
        TestSupport.settle(500);
        assertEquals(2, f.recyclerView.getAdapter().getItemCount());
        f.recyclerView.measure(0, 0);
        f.recyclerView.layout(0, 0, 480, 2000);
        // Row 1 is sara, and tapping a friend opens Chat with that name in to_who.
        f.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals(Chat.class.getName(), open.getComponent().getClassName());
        assertEquals("sara", open.getStringExtra("to_who"));

        // ali has no friends, so the empty-list text is shown instead of rows.
        as("ali", "20");
        Friend_list none = Robolectric.buildActivity(Friend_list.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> none.emptyText.getVisibility() == View.VISIBLE));

        as("alice", "40");
        // With the backend stopped the request fails and the list shows its refresh button. The
        // new backend serves the same host, so refresh reloads both friends and hides the button
        // again.
        backend.stop();
        Friend_list err = Robolectric.buildActivity(Friend_list.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> err.refreshButton.getVisibility() == View.VISIBLE));
        backend = TestSupport.startBackend();
        err.refreshButton.performClick();
        assertTrue(TestSupport.waitUntil(() -> Friend_list.friends.size() == 2));
        assertEquals(View.GONE, err.refreshButton.getVisibility());
    }
}
