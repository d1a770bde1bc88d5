/*
 * Drives the VIP purchase screen (GoToVip), the activation screen (UpgradeUserToVip) and the
 * invite-credit screen (InviteActivity) under Robolectric, against an in-process Backend and the
 * payment stub. setUp starts the backend and seeds the preferences these screens read when they
 * open and on each click: the server address, the merchant id, the username, the VIP flag and the
 * user's own invite code. Each test builds a screen with buildActivity(...).setup() and waits
 * through TestSupport for the asynchronous server or gateway answer. It then checks views, toasts,
 * started intents, preferences, and the backend's request log and data. tearDown clears the static
 * state the tests set (the gateway's paid flag, the shared media player and the mini player view),
 * so nothing carries over to the next test.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import backend.Backend;
import play.vimoo.music.Activity.InviteActivity;
import play.vimoo.music.Activity.Support;
import play.vimoo.music.Activity.UpgradeUserToVip;
import play.vimoo.music.Players.MusicPlayerOnline;
import unnamed.PaymentGateway;

/** Issue 12: VIP purchase (GoToVip), activation (UpgradeUserToVip) and invite credit (InviteActivity). */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private Backend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        // what Splash stores from the config gate and control_user.php for user bob
        app.getSharedPreferences("chat", 0).edit().putString("chat_more", "http://" + Backend.HOST)
                .putString("chat_more2", "merchant-placeholder").commit();
        // bob is the payer that the gateway request must name and the Username that the upgrade
        // call must send.
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "bob").commit();
        // getVIP starts at "0", so the tests can see it stay "0" after an unpaid return and turn
        // to "1" after the upgrade. BOB222 is the code the invite screen shows, shares and refuses
        // as the user's own.
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", "0")
                .putString("getInviteCode", "BOB222").commit();
    }

    @After
    public void tearDown() {
        // paidForTest is a static flag in the gateway stub; if it were left true, a later test's
        // return link would verify as paid.
        PaymentGateway.setPaidForTest(false);
        // These static fields are set by one test and cleared here, so a later screen does not
        // find an old player or view.
        MusicPlayerOnline.mediaPlayer = null;
        MasterActivity.miniPlayerView = null;
        backend.stop();
    }

    /**
     * Waits for three plan items in the adapter and more than one laid-out row, so that callers
     * can click the second row.
     */
    private GoToVip openVip(Intent intent) throws Exception {
        GoToVip vip = Robolectric.buildActivity(GoToVip.class, intent).setup().get();
        TestSupport.waitUntil(() -> vip.adapter.getItemCount() == 3 && vip.plansList.getChildCount() > 1);
        return vip;
    }

    @Test
    public void vipScreenPausesMusicListsPlansRetriesAndOpensSupport() throws Exception {
        app.getSharedPreferences("MusicSaver", 0).edit().putString("MusicModel", "nShuffle").commit();
        // Registers a 9000 ms source with no preparation delay; the shadow player only accepts
        // data sources it has media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://t.mp3"), new ShadowMediaPlayer.MediaInfo(9000, 0));
        MusicPlayerOnline.mediaPlayer = new MediaPlayer();
        MusicPlayerOnline.mediaPlayer.setDataSource("http://t.mp3");
        MusicPlayerOnline.mediaPlayer.prepare();
        MusicPlayerOnline.mediaPlayer.start();
        MasterActivity.miniPlayerView = new View(app);
        // first load fails: retry shows; retry reloads from the server
        app.getSharedPreferences("chat", 0).edit().putString("chat_more", "http://127.0.0.1:1").commit();
        // The screen is opened while chat_more points at port 1 on the loopback address, so the
        // first plan load fails.
        GoToVip vip = Robolectric.buildActivity(GoToVip.class).setup().get();
        // Checked right after setup, before any load finishes, so pausing the player and hiding
        // the mini player must happen while the screen is created.
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
        assertEquals(View.GONE, MasterActivity.miniPlayerView.getVisibility());
        assertTrue(TestSupport.waitUntil(() -> vip.closeButton.getVisibility() == View.VISIBLE));
        // This must come before the click, because the reload reads chat_more again; with the dead
        // address it would fail a second time.
        app.getSharedPreferences("chat", 0).edit().putString("chat_more", "http://" + Backend.HOST).commit();
        vip.closeButton.performClick();
        assertTrue(TestSupport.waitUntil(() -> vip.adapter.getItemCount() == 3 && vip.plansList.getChildCount() > 1));
        TextView cost = vip.plansList.getChildAt(0).findViewById(R.id.costText);
        assertEquals("30000T", cost.getText().toString());
        // One StrikethroughSpan over the first five characters marks the full price as crossed out
        // beside the offer price.
        assertEquals(1, ((Spanned) cost.getText()).getSpans(0, 5, StrikethroughSpan.class).length);
        assertEquals("20000T", ((TextView) vip.plansList.getChildAt(0).findViewById(R.id.offText)).getText().toString());
        vip.supportButton.performClick();
        // getNextStartedActivity hands out started intents in order and removes each one, so every
        // call sees the next intent.
        assertEquals(Support.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void planStartsPaymentAndUnpaidReturnUnlocksNothing() throws Exception {
        GoToVip vip = openVip(new Intent(app, GoToVip.class));
        vip.plansList.getChildAt(1).performClick();
        // The gateway posts its answer to the main looper, so settling lets the callback run and
        // the payment page start.
        TestSupport.settle(200);
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("zarinpal.com"));
        // lastRequest is private in the stub and is set only for a complete request, so it is read
        // by reflection and holds the request from this click.
        Object request = field(PaymentGateway.getInstance(app), "lastRequest");
        // amount is a long field, so reflection yields a boxed Long and the expected value needs
        // the L suffix.
        assertEquals(55000L, field(request, "amount"));
        assertEquals("bob", field(request, "username"));
        // a guest's payment has no description: the gateway refuses and the screen says so
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "").commit();
        vip.plansList.getChildAt(1).performClick();
        TestSupport.settle(200);
        // null shows that nothing was started for the refused request; the page intent from the
        // first click was already taken out of the queue above.
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertEquals("ابتدا از قسمت Profile ناحیه کاربری عضو ویمو شوید.", ShadowToast.getTextOfLatestToast());
        // the gateway returns through back://vimoomusic: the stand-in answers unpaid
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("back://vimoomusic?Authority=A1&Status=OK"));
        assertEquals(GoToVip.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // setClass keeps the VIEW action and the data URI, so the new screen handles the return
        // link just as it would when the link resolves to it.
        GoToVip returned = openVip(back.setClass(app, GoToVip.class));
        assertEquals(app.getString(R.string.textNo3), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(returned).getNextStartedActivity());
        assertEquals("0", app.getSharedPreferences("oneTime", 0).getString("getVIP", null));
    }

    @Test
    public void paidReturnOpensUpgradeWithReference() throws Exception {
        // Set before the screen opens, because verifyPayment reads the flag at the moment it is
        // called.
        PaymentGateway.setPaidForTest(true);
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("back://vimoomusic?Authority=A1&Status=OK"));
        GoToVip vip = openVip(back.setClass(app, GoToVip.class));
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals(UpgradeUserToVip.class.getName(), next.getComponent().getClassName());
        // The stub makes the reference a nine-digit number: 100000000 plus a random value from 0
        // up to 899999999.
        assertNotNull(next.getStringExtra("ref"));
        assertTrue(vip.isFinishing());
    }

    @Test
    public void upgradeScreenMakesUserVipOnServerAndRefusesBack() throws Exception {
        Intent intent = new Intent(app, UpgradeUserToVip.class).putExtra("ref", "123456789");
        UpgradeUserToVip up = Robolectric.buildActivity(UpgradeUserToVip.class, intent).setup().get();
        assertTrue(up.transactionText.getText().toString().contains("123456789"));
        up.onBackPressed();
        assertFalse(up.isFinishing());
        assertEquals(app.getString(R.string.reload_error_mas), ShadowToast.getTextOfLatestToast());
        up.upgradeButton.performClick();
        assertTrue(TestSupport.waitUntil(up::isFinishing));
        assertEquals("1", app.getSharedPreferences("oneTime", 0).getString("getVIP", null));
        // The closing brace means Username=bob was the only parameter; file sizes, if any, would
        // follow the map.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("/music/upgrade_user_ac2.php {Username=bob}")));
        // The second row of the seed's users is taken to be bob, and the server must have set his
        // VIP to "1".
        assertEquals("1", backend.data().getJSONArray("users").getJSONObject(1).getString("VIP"));
    }

    @Test
    public void inviteShowsCodeSharesAndChecksCodes() throws Exception {
        InviteActivity inv = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals("BOB222", inv.inviteCodeText.getText().toString());
        assertEquals("0 تومان", inv.moneyText.getText().toString());
        inv.shareButton.performClick();
        Intent chooser = shadowOf(inv).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("BOB222"));
        assertEquals("چند لحظه صبر کنید ...", ShadowToast.getTextOfLatestToast());

        assertEquals("این کد دعوت شماست باید کد دعوت دوستان خود را وارد کنید.", enterCode(inv, "BOB222"));
        assertEquals("چنین کد دعوتی یافت نشد ...", enterCode(inv, "NOPE00"));
        // A friend's code adds 4500 to the shown credit; the money text then ends with a trailing
        // space.
        assertEquals("حساب شما شارژ شد.", enterCode(inv, "ALICE1"));
        assertEquals("4500 تومان ", inv.moneyText.getText().toString());
        assertEquals("شما از این کد یکبار استفاده کرده اید ...", enterCode(inv, "CAROL3"));

        inv.upgradeButton.performClick();
        assertEquals("اعتبار حساب شما کافی نمی باشد ... ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(inv).getNextStartedActivity());
        // The screen reads MyMoney on the click: 4500 was refused, while 9000 starts activation
        // and sets MyMoney back to "0".
        app.getSharedPreferences("MyMoney", 0).edit().putString("MyMoney", "9000").commit();
        inv.upgradeButton.performClick();
        assertEquals(UpgradeUserToVip.class.getName(), shadowOf(inv).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", app.getSharedPreferences("MyMoney", 0).getString("MyMoney", null));
    }

    private static String enterCode(InviteActivity inv, String code) throws Exception {
        // Clearing old toasts lets waitUntil see only the answer to this submission.
        ShadowToast.reset();
        inv.enterCodeButton.performClick();
        inv.inviteCodeInput.setText(code);
        inv.submitButton.performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses;
        // setAccessible opens private and package-private fields.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
