/*
 * Plays a web page full screen, with the screen kept on and JavaScript, plugins and autoplay
 * enabled. Before loading, it stops whichever online music player is running, the same way Login
 * does. The address comes from the "URL_Tv" extra, and back closes the activity.
 */
package play.vimoo.music.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.MasterActivity;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;
import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WebViewForTv extends AppCompatActivity {
    public String url = "";
    public android.webkit.WebView webView;
    public SharedPreferences prefs;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * There is no WebView history check here, so back always leaves the activity rather than
     * stepping back through pages.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity Screen On
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, so the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Before the layout makes a WebView: once one is made in the process, the suffix can't be set
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                android.webkit.WebView.setDataDirectorySuffix("vimoo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_webview_tv);

        webView = (android.webkit.WebView) findViewById(R.id.mWebViewTv);

        prefs = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);

        try {
            // "nShuffle" stops MusicPlayerOnline and any other value stops
            // ShuffleMusicPlayerOnline. A missing value or player throws at the first null
            // dereference, and the empty catch skips the remaining steps.
            if (prefs.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.mediaPlayer.stop();
                MusicPlayerOnline.mediaPlayer = null;

                MasterActivity.miniPlayerView.setVisibility(View.GONE);

                MusicPlayerOnline.instance.finish();
            } else {
                ShuffleMusicPlayerOnline.mediaPlayer.stop();
                ShuffleMusicPlayerOnline.mediaPlayer = null;

                MasterActivity.miniPlayerView.setVisibility(View.GONE);

                ShuffleMusicPlayerOnline.instance.finish();
            }
        } catch (Exception e) {
        }

        Toast toast = Toast.makeText(this, "Loading ...", Toast.LENGTH_LONG);
        toast.show();
        // Read from the "URL_Tv" key, not the "URL" key that WebView uses. An intent with no
        // extras makes getExtras() return null and this line throw.
        url = getIntent().getExtras().getString("URL_Tv");

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets the page start media playback without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Only a WebChromeClient is set, with no WebViewClient, so link navigation follows the
        // system default rather than staying in this view.
        webView.setWebChromeClient(new WebChromeClient());
        // Replaces the default user agent with a fixed desktop browser string for every request
        // this view makes.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");

        // Both javascript: loads run against the current document before url is loaded, calling
        // play and then pause on the element with id "video".
        webView.loadUrl("javascript:(function() { " +
                "document.getElementById('video').play(); })()");
        webView.loadUrl("javascript:(function() { " +
                "document.getElementById('video').pause(); })()");

        webView.loadUrl(url);
    }

}
