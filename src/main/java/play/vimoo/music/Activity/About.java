/*
 * Shows the app's about screen: it inflates the layout, fills in the description and a hard-coded
 * version label, and wires buttons that close the screen, open the in-app web page activity with
 * an address and title, or hand off to Instagram or Telegram. All setup happens in onCreate, and
 * the only state is the view references looked up there, so the listeners rely on setContentView
 * having run first.
 */
package play.vimoo.music.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class About extends AppCompatActivity  {

    public Button websiteButton;
    public TextView versionText;
    public Button instagramButton;
    public Button telegramButton;
    public ImageView backButton;
    public TextView descriptionText;

    @Override
    public void attachBaseContext(Context newBase)
    {
        // Wrapping the base context here, before any view is inflated, lets Calligraphy apply its
        // font handling to every view this activity creates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        websiteButton =  (Button) findViewById(R.id.websiteButton);
        versionText = (TextView) findViewById(R.id.versionText);
        instagramButton = (Button) findViewById(R.id.instagramButton);
        telegramButton = (Button) findViewById(R.id.telegramButton);
        backButton = (ImageView) findViewById(R.id.backButton);
        descriptionText = (TextView) findViewById(R.id.descriptionText);

        // The version label comes from this literal, not from the package info, so it changes only
        // when this line is edited.
        String appversion = "1.3.5";



        // backButton

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // descriptionText
        descriptionText.setText(getResources().getString(R.string.app_description_txt));

        // websiteButton
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // WebView resolves to the class of that name in this package, because
                // android.webkit.WebView is not imported; it receives the page through the "URL"
                // and "NAME" extras.
                Intent openWebPage = new Intent(About.this, WebView.class);
                openWebPage.putExtra("URL", "http://app.example");
                openWebPage.putExtra("NAME", "ExampleApp");
                startActivity(openWebPage);
            }
        });

        // instagramButton
        instagramButton.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view)
            {
                Uri uri = Uri.parse("http://instagram.com/_u/exampleaccount");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Pinning the intent to the Instagram package makes startActivity throw
                // ActivityNotFoundException when that app is absent; the catch then opens the
                // plain profile address, without the "_u" path, for any handler of the view
                // action.
                instagramIntent.setPackage("com.instagram.android");

                try
                {
                    startActivity(instagramIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/exampleaccount")));
                }
            }
        });


        // telegramButton
        telegramButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view)
            {
                try
                {

                    // The tg scheme only resolves if a Telegram client is installed; otherwise
                    // startActivity throws, and the broad catch logs it and shows the tg_find_err
                    // toast instead of crashing.
                    Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=exampleaccount"));

                    startActivity(telegramIntent);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(About.this, getResources().getString(R.string.tg_find_err), Toast.LENGTH_LONG).show();
                }
            }
        });

        // With appversion "1.3.5" this renders "Version:1.3.5", with no space after the colon.
        versionText.setText(new StringBuilder().append("Version:").append(appversion).toString());
    }
}
