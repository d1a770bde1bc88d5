/*
 * Offers two ways out of a no-connection screen: open the system wireless settings, or go back to
 * Splash and close this screen.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NoInternetConnection extends AppCompatActivity {
    public Button wifiSettingsButton;
    public TextView splashLink;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);

        wifiSettingsButton = findViewById(R.id.wifiSetting);
        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no activity handles the wireless settings action, startActivity throws; the
                // exception is only logged and the screen stays open.
                try {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        splashLink = findViewById(R.id.splashLink);
        splashLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Splash again and finishes this screen, so pressing back from Splash
                // doesn't return here.
                Intent splash = new Intent(NoInternetConnection.this, Splash.class);
                startActivity(splash);
                finish();
            }
        });

    }

}
