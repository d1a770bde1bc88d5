/*
 * Runs the app's main screen: a bottom navigation bar that switches among five fragments kept in
 * one container, and a mini player bar that drives one of two online players through their static
 * mediaPlayer fields and flags. The "MusicModel" entry of musicPreferences picks the player
 * everywhere: "nShuffle" means MusicPlayerOnline, and any other value means
 * ShuffleMusicPlayerOnline. onCreate must run before the other methods, since it assigns the
 * preferences, the static mini player views and the rate flag that they read. The mini player
 * buttons, stopMusic, onAudioFocusChange and onBackPressed all act on that shared player state.
 * Back either shows the rate dialog, sends the task back while music plays, or finishes.
 */
package play.vimoo.music;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import play.vimoo.music.Dialogs.NewsActivity;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HomeMusicFragment;
import unnamed.HttpClient;
import unnamed.LocaleHelper;
import unnamed.MainMenuFragment;
import unnamed.MusicCategoryFragment;
import unnamed.PostRequest;
import unnamed.ArtistListFragment;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;
import unnamed.SearchFragment;

public class MasterActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * The five tab fragments are built with the activity. When it is recreated, onCreate swaps
     * these references for the restored instances found by tag, so they match the live fragments
     * only after onCreate.
     */
    public Fragment homeFragment = new HomeMusicFragment();
    public Fragment categoryFragment = new MusicCategoryFragment();
    public Fragment searchFragment = new SearchFragment();
    public Fragment mainMenuFragment = new MainMenuFragment();
    public Fragment artistListFragment = new ArtistListFragment();
    /**
     * Fetched during construction; every add, show and hide in this class goes through this one
     * manager.
     */
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Starts as homeFragment because onCreate adds homeFragment without the hide() call it makes on
     * the other four; a recreated activity takes the restored fragment that shows. navigationListener
     * reads this field as the fragment to leave, so it must always name the visible one.
     */
    public Fragment currentFragment = homeFragment;
    public BottomNavigationView bottomNavigation;
    /**
     * Loaded from the "rate" preferences in onCreate with a default of true and read by
     * onBackPressed. The store button of the rate dialog sets it to false for the rest of this
     * instance.
     */
    public Boolean rateDialogEnabled;
    /**
     * These static fields hold the views and preferences found by the most recent onCreate that
     * reached them, and they stay referenced after that activity instance is gone.
     */
    public static TextView titleText;
    public static ImageView playPauseButton;
    public static View miniPlayerView;
    /**
     * Assigned in onCreate just before sendDailyVisit, which reads its "chat_more" entry as the
     * server base URL.
     */
    public static SharedPreferences chatPreferences;
    /**
     * Holds the current track fields as strings. After the first-run reset, "MusicModel" is
     * present as an empty string rather than missing.
     */
    public SharedPreferences musicPreferences;
    public SharedPreferences ratePreferences;
    /**
     * Set in onCreate, which passes this activity as the focus listener, so focus changes arrive
     * in onAudioFocusChange.
     */
    public AudioManager audioManager = null;

    // Network
    public final void sendDailyVisit(String userId) {
        // Text Request
        Request request = new PostRequest(chatPreferences.getString("chat_more", null) + "/music/DailyVisit.php");
        request.setTimeout(3000);

        // Text Parameters
        RequestParams params = new RequestParams();
        // The only parameter sent is the given id, under the key "ID".
        params.add("ID", userId);
        request.setParams(params);

        // The request goes through the shared HttpClient instance, and the callback only prints an
        // error. The response and body are ignored, so the visit report never changes the screen.
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(Exception exception, Response response, String body) {
                if (exception != null) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Static accessor used by the anonymous listeners below. It returns whatever onCreate last
     * assigned, and null before that.
     */
    public static SharedPreferences getMusicPreferences(MasterActivity activity) {

        return activity.musicPreferences;
    }

    /**
     * Same pattern for the "rate" preferences, which onCreate assigns near its end.
     */
    public static SharedPreferences getRatePreferences(MasterActivity activity) {
        return activity.ratePreferences;
    }

    // InstalledPackage
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font configured in
        // MyApplication to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // The layout has to be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_master);


        SharedPreferences userProfile = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
        SharedPreferences oneTime = getApplicationContext().getSharedPreferences("oneTime", MODE_PRIVATE);
        // Must be assigned before the next line, because sendDailyVisit builds its URL from this
        // static field.
        chatPreferences = getApplicationContext().getSharedPreferences("chat", MODE_PRIVATE);

        // Reports a visit with the fixed id "1" on every creation, including recreation after a
        // configuration change.
        sendDailyVisit(String.valueOf(1));

        // The success listener is bound to this activity, so it is dropped if the activity stops
        // first. The token is only written to the log, not stored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult tokenResult) {
                String newToken = tokenResult.getToken();
                Log.e("newToken", newToken);
            }
        });

        // FIRSTRUN3 defaults to true, so the first launch with this file takes the reset branch
        // and writes false. Every later launch takes the else branch instead.
        SharedPreferences pref = getSharedPreferences("FirstRun3", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if (pref.getBoolean("FIRSTRUN3", true)) {

            // Six track fields are overwritten with empty strings and committed synchronously, so
            // the reset is on disk before the playback code below reads "MusicModel".
            musicPreferences = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);
            SharedPreferences.Editor musicPriEditor = musicPreferences.edit();

            // Remove All Values From The Music Preferences.

            musicPriEditor.putString("MusicModel", "");
            musicPriEditor.putString("MusicLink", "");
            musicPriEditor.putString("MusicCover", "");
            musicPriEditor.putString("MusicName", "");
            musicPriEditor.putString("MusicArtist", "");
            musicPriEditor.putString("MusicText", "");
            musicPriEditor.commit();


            // The flag is cleared only after the music reset has been committed, so the reset runs
            // again on the next launch if this point is never reached.
            editor.putBoolean("FIRSTRUN3", false);
            editor.commit();

        } else {
            // On later launches, if the package named in the check is found, a cancelable dialog
            // offers to open the system uninstall screen for it or simply to close.
            try {
                PackageManager packageManager = this.getApplication().getPackageManager();
                // The boolean is turned into text and compared with "false". An installed package
                // gives "true", which differs, so the dialog shows exactly when the package is
                // installed.
                Boolean contains = isPackageInstalled("ir.vimoo.music", packageManager);
                String converted = Boolean.toString(contains);
                final String notInstalled = "false";

                if (!converted.equals(notInstalled)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.old_version_found))
                            .setCancelable(true)
                            .setMessage(getResources().getString(R.string.delete_old_version))
                            .setNegativeButton(getResources().getString(R.string.yes_delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_DELETE);
                                    intent.setData(Uri.parse("package:ir.vimoo.music"));
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.yes_close), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                }
            } catch (Exception ignored) {

            }
        }

        // Onetime Instat.
        userProfile = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
        // musicPreferences is assigned again just below because later launches skip the first-run
        // branch, the only place it was set before this point.
        oneTime = getApplicationContext().getSharedPreferences("oneTime", MODE_PRIVATE);

        // Preference Of The Music.
        musicPreferences = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);

        // Music Focus.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            // Focus is requested twice with the same listener and stream; only the result of this
            // second request is kept and tested.
            int result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // Playback starts only when focus is granted. If the chosen player's mediaPlayer is null, the
            // exception is caught below and nothing plays.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                    MusicPlayerOnline.mediaPlayer.start();
                } else {
                    ShuffleMusicPlayerOnline.mediaPlayer.start();
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        // Bottom Navigation View.
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The listener must be set before setSelectedItemId further down, so that call runs the
        // home case.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);


        // Each fragment is added to R.id.container once, tagged "5" down to "1"; a recreated
        // activity gets them back from its saved state and takes those by tag instead.
        // navigationListener then switches between these same instances and never adds new ones.
        if (savedInstanceState == null) {
            // Each add is a separate transaction. The four hidden ones are added first and home
            // last without hide(), so home is the only tab visible at start.
            fragmentManager.beginTransaction().add(R.id.container, artistListFragment, "5").hide(artistListFragment).commit();
            fragmentManager.beginTransaction().add(R.id.container, mainMenuFragment, "4").hide(mainMenuFragment).commit();
            fragmentManager.beginTransaction().add(R.id.container, searchFragment, "3").hide(searchFragment).commit();
            fragmentManager.beginTransaction().add(R.id.container, categoryFragment, "2").hide(categoryFragment).commit();
            fragmentManager.beginTransaction().add(R.id.container, homeFragment, "1").commit();
        } else {
            artistListFragment = fragmentManager.findFragmentByTag("5");
            mainMenuFragment = fragmentManager.findFragmentByTag("4");
            searchFragment = fragmentManager.findFragmentByTag("3");
            categoryFragment = fragmentManager.findFragmentByTag("2");
            homeFragment = fragmentManager.findFragmentByTag("1");
            // Every fragment in the manager that is not hidden overwrites currentFragment, so if
            // several are visible, the last one in the list wins.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (!fragment.isHidden()) currentFragment = fragment;
            }
        }
        // Shown on every onCreate, so a recreated activity shows it again.
        new NewsActivity(this).show();


        ratePreferences = getSharedPreferences("rate", Context.MODE_PRIVATE);
        // RATE defaults to true, so back opens the exit dialog until a button that writes false is
        // tapped.
        rateDialogEnabled = ratePreferences.getBoolean("RATE", true);

        try {

            // This routes through navigationListener's home case while currentFragment is already
            // homeFragment. A recreated activity keeps the tab it had.
            if (savedInstanceState == null) bottomNavigation.setSelectedItemId(R.id.action_home);

            // If any step earlier in this try throws, the catch swallows it, and the views and
            // listeners below are not set up.
            miniPlayerView = findViewById(R.id.miniplayer);

            titleText = findViewById(R.id.miniplayer_title);
            playPauseButton = findViewById(R.id.miniplayer_play);

            // Open Player Intent.
            miniPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the MusicPlayerOnline model can open the full player. The other model
                    // gets a toast, and its playback goes on.
                    if (getMusicPreferences(MasterActivity.this).getString("MusicModel", null).equals("nShuffle")) {
                        // The progress is read from seekBar before mediaPlayer is released and set to null. It
                        // is handed over as a String, for example 42 becomes "42" in "skip_timer".
                        int progress = MusicPlayerOnline.seekBar.getProgress();
                        // The player is stopped, reset and released in that order, and the static
                        // reference is then cleared. Code reading the field afterwards sees null
                        // instead of a released player.
                        MusicPlayerOnline.mediaPlayer.stop();
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                        MusicPlayerOnline.seekBar.cancelLongPress();
                        Intent intent = new Intent(MasterActivity.this, MusicPlayerOnline.class);
                        intent.putExtra("skip_timer", String.valueOf(progress));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Unavailable for shuffle !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The close button only calls stopMusic, which also hides the mini player.
            final ImageView closePlayer = findViewById(R.id.miniplayer_close);
            closePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopMusic();
                }
            });

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and the play flag change on every tap. start() runs only when the
                    // needs-load flag is false and the player is not already playing, and pause() only when it is playing.
                    if (getMusicPreferences(MasterActivity.this).getString("MusicModel", null).equals("nShuffle")) {
                        if (MusicPlayerOnline.playing == false) {
                            playPauseButton.setBackgroundResource(R.drawable.ic_pause_music);
                            // Example: with playing false and needsLoad true, a tap shows the
                            // pause icon and sets playing to true without calling start().
                            if (!MusicPlayerOnline.needsLoad) {
                                if (!MusicPlayerOnline.mediaPlayer.isPlaying()) {
                                    MusicPlayerOnline.mediaPlayer.start();
                                }
                            }
                            MusicPlayerOnline.playing = true;
                        } else {
                            playPauseButton.setBackgroundResource(R.drawable.ic_play_music);
                            if (MusicPlayerOnline.mediaPlayer.isPlaying()) {
                                MusicPlayerOnline.mediaPlayer.pause();
                            }
                            MusicPlayerOnline.playing = false;
                        }
                    } else {
                        // The shuffle branch mirrors the one above, using isTrackActive as the
                        // play flag and needsPrepare as the gate on start().
                        if (ShuffleMusicPlayerOnline.isTrackActive == false) {
                            playPauseButton.setBackgroundResource(R.drawable.ic_pause_music);
                            if (!ShuffleMusicPlayerOnline.needsPrepare) {
                                if (!ShuffleMusicPlayerOnline.mediaPlayer.isPlaying()) {
                                    ShuffleMusicPlayerOnline.mediaPlayer.start();
                                }
                            }
                            ShuffleMusicPlayerOnline.isTrackActive = true;
                        } else {
                            playPauseButton.setBackgroundResource(R.drawable.ic_play_music);
                            if (ShuffleMusicPlayerOnline.mediaPlayer.isPlaying()) {
                                ShuffleMusicPlayerOnline.mediaPlayer.pause();
                            }
                            ShuffleMusicPlayerOnline.isTrackActive = false;
                        }
                    }
                }
            });
        } catch (Exception ignored) {

        }
        // Change language of app.
        boolean english = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("language", false);
        if (english) {
            // The "language" flag selects the "fr" locale; otherwise the empty language string is
            // passed. MyApplication makes the same choice when the process starts.
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        } else {
            LocaleHelper.setLocale(getApplicationContext(), "");
        }

    }

    /**
     * Pauses and stops the selected player, sets its flag to true, clears the static reference and
     * hides the mini player. An exception at any step, such as a null player, skips the remaining
     * steps, including the hide.
     */
    public void stopMusic() {
        try {
            if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.mediaPlayer.pause();
                MusicPlayerOnline.playing = true;
                MusicPlayerOnline.mediaPlayer.stop();
                MusicPlayerOnline.mediaPlayer = null;
            } else {
                ShuffleMusicPlayerOnline.mediaPlayer.pause();
                ShuffleMusicPlayerOnline.isTrackActive = true;
                ShuffleMusicPlayerOnline.mediaPlayer.stop();
                ShuffleMusicPlayerOnline.mediaPlayer = null;
            }
            miniPlayerView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // GAIN resumes the selected player, and both LOSS and LOSS_TRANSIENT pause it. Any other
        // value, such as LOSS_TRANSIENT_CAN_DUCK, matches no case and does nothing. Each case
        // catches its own exception, so a null player only prints a stack trace.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                try {
                    if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                        MusicPlayerOnline.mediaPlayer.start();
                    } else {
                        ShuffleMusicPlayerOnline.mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                        MusicPlayerOnline.mediaPlayer.pause();
                    } else {
                        ShuffleMusicPlayerOnline.mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                        MusicPlayerOnline.mediaPlayer.pause();
                    } else {
                        ShuffleMusicPlayerOnline.mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each case hides whatever currentFragment names and shows the target in one transaction, then
     * points currentFragment at the target. Example: going from home to search runs
     * hide(homeFragment).show(searchFragment) and sets currentFragment to searchFragment.
     * Reselecting the current tab hides and shows the same fragment. An unknown item id returns
     * false, so the bar does not mark it as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_home:
                    fragmentManager.beginTransaction().hide(currentFragment).show(homeFragment).commit();
                    currentFragment = homeFragment;
                    return true;
                case R.id.action_List:
                    fragmentManager.beginTransaction().hide(currentFragment).show(categoryFragment).commit();
                    currentFragment = categoryFragment;
                    return true;
                case R.id.action_search:
                    fragmentManager.beginTransaction().hide(currentFragment).show(searchFragment).commit();
                    currentFragment = searchFragment;
                    return true;
                case R.id.action_menu:
                    fragmentManager.beginTransaction().hide(currentFragment).show(mainMenuFragment).commit();
                    currentFragment = mainMenuFragment;
                    return true;
                case R.id.action_user:
                    fragmentManager.beginTransaction().hide(currentFragment).show(artistListFragment).commit();
                    currentFragment = artistListFragment;
                    return true;
            }
            return false;
        }
    };

    /**
     * Each of the three buttons calls stopMusic. The negative one stores RATE false and finishes.
     * The neutral one finishes without touching RATE. The positive one opens the store page and
     * stores RATE false while leaving the activity open.
     */
    public void showRateDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.rate_title))
                .setCancelable(true)
                .setMessage(getResources().getString(R.string.rate_body))
                .setNegativeButton(getResources().getString(R.string.rate_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor rateEditor = getRatePreferences(MasterActivity.this).edit();
                        rateEditor.putBoolean("RATE", false);
                        rateEditor.commit();
                        dialog.dismiss();
                        stopMusic();
                        finish();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.before_exit_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopMusic();
                        finish();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopMusic();
                        // The web URL is tried first. If no activity handles it, the market:
                        // scheme is tried instead, without the flags set here.
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + "play.vimoo.music");
                        Intent goPlaystore = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the opened page out of the back stack once the user
                        // leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate
                        // task.
                        goPlaystore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goPlaystore);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "play.vimoo.music")));
                        }
                        SharedPreferences.Editor rateEditor = getRatePreferences(MasterActivity.this).edit();
                        rateEditor.putBoolean("RATE", false);
                        rateEditor.commit();
                        // The field is cleared too, so the next back press in this instance skips
                        // the dialog without rereading the preferences.
                        rateDialogEnabled = false;
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {

        // While the dialog is enabled, back only shows it and leaves finishing to its buttons.
        if (rateDialogEnabled) {

            // Show Exit From App Dialog.
            showRateDialog();

        } else {

            // Computed before the try; it decides which player's isPlaying() is consulted below.
            boolean notShuffle = musicPreferences.getString("MusicModel", null).equals("nShuffle");

            try {
                if (notShuffle) {
                    if (MusicPlayerOnline.mediaPlayer.isPlaying()) {
                        // When music is playing, the whole task goes to the background instead of
                        // finishing, so playback keeps running, and the return skips finish().
                        moveTaskToBack(true);
                        return;
                    } else {
                        PackageManager packageManager = this.getApplication().getPackageManager();
                        // This is the same text test as in onCreate, but here the toast appears
                        // only when the package is not installed. The activity then finishes
                        // either way.
                        Boolean contains = isPackageInstalled("com.vimoomusic.offline", packageManager);
                        String converted = Boolean.toString(contains);
                        final String notInstalled = "false";

                        if (converted.equals(notInstalled)) {
                            Toast.makeText(MasterActivity.this, getResources().getString(R.string.get_vimoo), Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    if (ShuffleMusicPlayerOnline.mediaPlayer.isPlaying()) {
                        moveTaskToBack(true);
                        return;
                    } else {
                        PackageManager packageManager = this.getApplication().getPackageManager();
                        Boolean contains = isPackageInstalled("com.vimoomusic.offline", packageManager);
                        String converted = Boolean.toString(contains);
                        final String notInstalled = "false";

                        if (converted.equals(notInstalled)) {
                            Toast.makeText(MasterActivity.this, getResources().getString(R.string.get_vimoo), Toast.LENGTH_LONG).show();
                        }

                    }
                }
                // Reached when the selected player exists but is not playing.
                finish();
                return;
            } catch (Exception ignored) {
                // Any exception here, such as a null player, still finishes the activity.
                finish();
            }

        }

    }
}
