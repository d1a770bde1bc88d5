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
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppSettings;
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
import unnamed.SuccessListener;
import unnamed.SupportFragmentManager;
import unnamed.f21;

/**
 * Hosts five bottom-navigation fragments and a mini player bar. Playback goes through static
 * fields of MusicPlayerOnline when the "MusicModel" preference equals "nShuffle", and through
 * ShuffleMusicPlayerOnline for any other value.
 */
public class MasterActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {

    public final Fragment homeFragment = new HomeMusicFragment();
    public final Fragment fragmentTwo = new MusicCategoryFragment();
    public final Fragment fragmentThree = new SearchFragment();
    public final Fragment fragmentFour = new MainMenuFragment();
    public final Fragment fragmentFive = new ArtistListFragment();
    public final SupportFragmentManager fragmentManager = g();
    /**
     * Starts as homeFragment because onCreate adds homeFragment without the c() call it makes on
     * the other four. navigationListener reads this field as the fragment to leave, so it must
     * always name the visible one.
     */
    public Fragment currentFragment = homeFragment;
    public BottomNavigationView bottomNavigation;
    public Boolean rateDialogEnabled;
    public static TextView titleText;
    public static ImageView playPauseButton;
    public static View miniPlayerView;
    /**
     * Assigned in onCreate. sendDailyVisit reads it to build its URL, so it must not run before
     * that assignment.
     */
    public static SharedPreferences chatPreferences;
    public SharedPreferences musicPreferences;
    public SharedPreferences ratePreferences;
    public AudioManager audioManager = null;

    // Network
    public final void sendDailyVisit(String userId) {
        // Text Request
        Request request = new PostRequest(chatPreferences.getString("chat_more", null) + "/music/DailyVisit.php");
        request.a(3000);

        // Text Parameters
        RequestParams params = new RequestParams();
        params.a("ID", userId);
        request.a(params);

        // Errors are only printed. The response body is ignored and nothing retries.
        HttpClient.b().a(request, new HttpClient.ResponseCallback() {
            @Override
            public void a(Exception exception, Response response, String body) {
                if (exception != null) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Static accessor for the inner listeners. Returns null until onCreate assigns
     * musicPreferences.
     */
    public static SharedPreferences getMusicPreferences(MasterActivity activity) {

        return activity.musicPreferences;
    }

    /**
     * Returns null until onCreate assigns ratePreferences.
     */
    public static SharedPreferences getRatePreferences(MasterActivity activity) {
        return activity.ratePreferences;
    }

    // InstalledPackage
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // maps to false. Flag 0 asks for no extra package details.
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font set in MyApplication
        // to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings.a(true);


        setContentView(R.layout.activity_master);


        SharedPreferences chatServer = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
        SharedPreferences oneTime = getApplicationContext().getSharedPreferences("oneTime", MODE_PRIVATE);
        chatPreferences = getApplicationContext().getSharedPreferences("chat", MODE_PRIVATE);

        // Reports the fixed ID "1" every time onCreate runs.
        sendDailyVisit(String.valueOf(1));

        FirebaseInstanceId.o().b().a(this, new SuccessListener<f21>() {
            @Override
            public void a(f21 tokenResult) {
                String newToken = tokenResult.a();
                // The token is only written to the log. It is not stored or sent.
                Log.e("newToken", newToken);
            }
        });

        SharedPreferences pref = getSharedPreferences("FirstRun3", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();

        // The "FIRSTRUN3" flag defaults to true, so this branch runs once per install. The package
        // check in the else branch runs on every later start but never on the first.
        if (Boolean.valueOf(pref.getBoolean("FIRSTRUN3", true))) {

            // Blanking the keys stores "" under "MusicModel". Later getString("MusicModel",
            // null).equals(...) calls then get "" rather than null and choose the shuffle branch.
            musicPreferences = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);
            SharedPreferences.Editor musicPriEditor = musicPreferences.edit();

            // Remove All Values From The Music Preferences.

            musicPriEditor.putString("MusicModel", "");
            musicPriEditor.putString("MusicLink", "");
            musicPriEditor.putString("MusicCover", "");
            musicPriEditor.putString("MusicName", "");
            musicPriEditor.putString("MusicArtist", "");
            musicPriEditor.putString("MusicText", "");
            // commit() writes synchronously, so the blank values are stored before the flag is
            // cleared. If the process dies in between, the flag is still true and the blanking
            // runs again next start.
            musicPriEditor.commit();


            editor.putBoolean("FIRSTRUN3", false);
            editor.commit();

        } else {
            try {
                PackageManager packageManager = this.getApplication().getPackageManager();
                // contains is true when "ir.vimoo.music" is installed. converted is then "true",
                // which differs from "false", so the dialog shows exactly when that package is
                // present.
                Boolean contains = isPackageInstalled("ir.vimoo.music", packageManager);
                String converted = Boolean.toString(contains);
                final String preferredLanguage = "false";

                if (!converted.equals(preferredLanguage)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.old_version_found))
                            .setCancelable(true)
                            .setMessage(getResources().getString(R.string.delete_old_version))
                            .setNegativeButton(getResources().getString(R.string.yes_delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_DELETE with a "package:" URI opens the system
                                    // uninstall prompt for that package.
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
        chatServer = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime", MODE_PRIVATE);

        // Preference Of The Music.
        musicPreferences = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);

        // Music Focus.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            int result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // Playback starts only when focus is granted. If the chosen player's b0 is null, the
            // exception is caught below and nothing plays.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                    MusicPlayerOnline.b0.start();
                } else {
                    ShuffleMusicPlayerOnline.b0.start();
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        // Bottom Navigation View.
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);


        // Each fragment is added to R.id.container once, tagged "5" down to "1".
        // navigationListener then switches between these same instances and never adds new ones.
        fragmentManager.a().a(R.id.container, fragmentFive, "5").c(fragmentFive).a();
        fragmentManager.a().a(R.id.container, fragmentFour, "4").c(fragmentFour).a();
        fragmentManager.a().a(R.id.container, fragmentThree, "3").c(fragmentThree).a();
        fragmentManager.a().a(R.id.container, fragmentTwo, "2").c(fragmentTwo).a();
        fragmentManager.a().a(R.id.container, homeFragment, "1").a();


        ratePreferences = getSharedPreferences("rate", Context.MODE_PRIVATE);
        // RATE defaults to true, so back shows the rate dialog until a button that writes false is
        // pressed.
        rateDialogEnabled = ratePreferences.getBoolean("RATE", true);

        // If any step in this block throws, the remaining views and listeners are not set up and
        // nothing is reported.
        try {

            // This routes through navigationListener's home case while currentFragment is already
            // homeFragment.
            bottomNavigation.setSelectedItemId(R.id.action_home);

            miniPlayerView = findViewById(R.id.miniplayer);

            titleText = findViewById(R.id.miniplayer_title);
            playPauseButton = findViewById(R.id.miniplayer_play);

            // Open Player Intent.
            miniPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getMusicPreferences(MasterActivity.this).getString("MusicModel", null).equals("nShuffle")) {
                        // The progress is read from d0 before b0 is released and set to null. It
                        // is handed over as a String, for example 42 becomes "42" in "skip_timer".
                        int progress = MusicPlayerOnline.d0.getProgress();
                        MusicPlayerOnline.b0.stop();
                        MusicPlayerOnline.b0.reset();
                        MusicPlayerOnline.b0.release();
                        MusicPlayerOnline.b0 = null;
                        MusicPlayerOnline.d0.cancelLongPress();
                        Intent intent = new Intent(MasterActivity.this, MusicPlayerOnline.class);
                        intent.putExtra("skip_timer", String.valueOf(progress));
                        startActivity(intent);
                    } else {
                        // The full player opens only for "nShuffle". Shuffle mode shows this toast
                        // instead.
                        Toast.makeText(getApplicationContext(), "Unavailable for shuffle !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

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
                    // The icon and a0 change on every tap. start() runs only when c0 is false and
                    // b0 is not already playing, and pause() only when it is playing.
                    if (getMusicPreferences(MasterActivity.this).getString("MusicModel", null).equals("nShuffle")) {
                        if (MusicPlayerOnline.a0 == false) {
                            playPauseButton.setBackgroundResource(R.drawable.ic_pause_music);
                            if (!MusicPlayerOnline.c0) {
                                if (!MusicPlayerOnline.b0.isPlaying()) {
                                    MusicPlayerOnline.b0.start();
                                }
                            }
                            MusicPlayerOnline.a0 = true;
                        } else {
                            playPauseButton.setBackgroundResource(R.drawable.ic_play_music);
                            if (MusicPlayerOnline.b0.isPlaying()) {
                                MusicPlayerOnline.b0.pause();
                            }
                            MusicPlayerOnline.a0 = false;
                        }
                    } else {
                        if (ShuffleMusicPlayerOnline.a0 == false) {
                            playPauseButton.setBackgroundResource(R.drawable.ic_pause_music);
                            if (!ShuffleMusicPlayerOnline.c0) {
                                if (!ShuffleMusicPlayerOnline.b0.isPlaying()) {
                                    ShuffleMusicPlayerOnline.b0.start();
                                }
                            }
                            ShuffleMusicPlayerOnline.a0 = true;
                        } else {
                            playPauseButton.setBackgroundResource(R.drawable.ic_play_music);
                            if (ShuffleMusicPlayerOnline.b0.isPlaying()) {
                                ShuffleMusicPlayerOnline.b0.pause();
                            }
                            ShuffleMusicPlayerOnline.a0 = false;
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
        // This uses the same mapping as MyApplication.attachBaseContext, so both must read the
        // same "language" key.
        if (english) {
            LocaleHelper.d(getApplicationContext(), "fr");
        } else {
            LocaleHelper.d(getApplicationContext(), "");
        }

    }

    /**
     * Any exception, such as a null preference value or player, skips hiding miniPlayerView.
     */
    public void stopMusic() {
        try {
            if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.b0.pause();
                MusicPlayerOnline.a0 = true;
                MusicPlayerOnline.b0.stop();
                MusicPlayerOnline.b0 = null;
            } else {
                ShuffleMusicPlayerOnline.b0.pause();
                ShuffleMusicPlayerOnline.a0 = true;
                ShuffleMusicPlayerOnline.b0.stop();
                ShuffleMusicPlayerOnline.d0 = null;
            }
            miniPlayerView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only these three focus changes are handled. Any other value, such as
        // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, has no effect.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                try {
                    if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                        MusicPlayerOnline.b0.start();
                    } else {
                        ShuffleMusicPlayerOnline.b0.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                        MusicPlayerOnline.b0.start();
                    } else {
                        ShuffleMusicPlayerOnline.b0.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    if (musicPreferences.getString("MusicModel", null).equals("nShuffle")) {
                        MusicPlayerOnline.b0.pause();
                    } else {
                        ShuffleMusicPlayerOnline.b0.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each case runs its transaction against the old currentFragment and only then updates the
     * field. Assigning first would make the transaction act on the target.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_home:
                    fragmentManager.a().c(currentFragment).e(homeFragment).a();
                    currentFragment = homeFragment;
                    return true;
                case R.id.action_List:
                    fragmentManager.a().c(currentFragment).e(fragmentTwo).a();
                    currentFragment = fragmentTwo;
                    return true;
                case R.id.action_search:
                    fragmentManager.a().c(currentFragment).e(fragmentThree).a();
                    currentFragment = fragmentThree;
                    return true;
                case R.id.action_menu:
                    fragmentManager.a().c(currentFragment).e(fragmentFour).a();
                    currentFragment = fragmentFour;
                    return true;
                case R.id.action_user:
                    fragmentManager.a().c(currentFragment).e(fragmentFive).a();
                    currentFragment = fragmentFive;
                    return true;
            }
            // Returning false for an unknown item leaves the bottom navigation selection
            // unchanged.
            return false;
        }
    };

    /**
     * All three buttons stop music. The negative (rate_ok) and neutral buttons finish the
     * activity, and only the negative one clears RATE. The positive (rate_later) button opens the
     * store listing, clears RATE and does not finish. Cancelling the dialog changes nothing, so
     * RATE stays true.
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
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + "play.vimoo.music");
                        Intent goPlaystore = new Intent(Intent.ACTION_VIEW, uri);
                        // These flags open the listing in a separate task and keep it out of the
                        // back history.
                        goPlaystore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // If no activity handles the http URL, the market: scheme is tried. That
                        // second start is not guarded.
                        try {
                            startActivity(goPlaystore);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "play.vimoo.music")));
                        }
                        SharedPreferences.Editor rateEditor = getRatePreferences(MasterActivity.this).edit();
                        rateEditor.putBoolean("RATE", false);
                        rateEditor.commit();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {

        // Assigned from ratePreferences in onCreate, so it is non-null by the time back can be
        // pressed.
        if (rateDialogEnabled) {

            // Show Exit From App Dialog.
            showRateDialog();

        } else {

            boolean notShuffle = musicPreferences.getString("MusicModel", null).equals("nShuffle");

            try {
                // While the chosen player is playing, back moves the task to the background
                // instead of finishing. Otherwise a toast is shown when "com.vimoomusic.offline"
                // is missing, and the activity finishes.
                if (notShuffle) {
                    if (MusicPlayerOnline.b0.isPlaying()) {
                        moveTaskToBack(true);
                        return;
                    } else {
                        PackageManager packageManager = this.getApplication().getPackageManager();
                        Boolean contains = isPackageInstalled("com.vimoomusic.offline", packageManager);
                        String converted = Boolean.toString(contains);
                        final String preferredLanguage = "false";

                        if (converted.equals(preferredLanguage)) {
                            Toast.makeText(MasterActivity.this, getResources().getString(R.string.get_vimoo), Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    if (ShuffleMusicPlayerOnline.b0.isPlaying()) {
                        moveTaskToBack(true);
                        return;
                    } else {
                        PackageManager packageManager = this.getApplication().getPackageManager();
                        Boolean contains = isPackageInstalled("com.vimoomusic.offline", packageManager);
                        String converted = Boolean.toString(contains);
                        final String preferredLanguage = "false";

                        if (converted.equals(preferredLanguage)) {
                            Toast.makeText(MasterActivity.this, getResources().getString(R.string.get_vimoo), Toast.LENGTH_LONG).show();
                        }

                    }
                }
                finish();
                return;
            } catch (Exception ignored) {
                // Any exception here, such as a null b0, still finishes the activity.
                finish();
            }

        }

    }
}
