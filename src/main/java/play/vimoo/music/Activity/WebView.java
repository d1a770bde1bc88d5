/*
 * Displays a web page inside the app, with a title bar and a back button that closes the activity.
 * The caller passes the page address in the "URL" extra and the title in "NAME", as Login's help
 * link does. JavaScript and automatic image loading are enabled before the page is loaded at the
 * end of onCreate.
 */
package play.vimoo.music.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WebView extends AppCompatActivity {
    public String url = "";
    public android.webkit.WebView webView;

    public String name = "";
    public TextView titleView;
    public ImageView backButton;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before the layout makes a WebView: once one is made in the process, the suffix can't be set
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                android.webkit.WebView.setDataDirectorySuffix("vimoo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_webview);

        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);

        webView = (android.webkit.WebView) findViewById(R.id.mWebView);

        titleView = (TextView) findViewById(R.id.titleText);

        backButton = (ImageView) findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starting this activity with no extras at all makes getExtras() return null, so onCreate
        // throws here.
        name = getIntent().getExtras().getString("NAME");

        titleView.setText(name);

        Toast toast = Toast.makeText(this, "Loading ...", Toast.LENGTH_LONG);
        toast.show();
        url = getIntent().getExtras().getString("URL");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // A plain WebViewClient keeps links clicked in the page loading in this view instead of
        // handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(url);
    }
}
