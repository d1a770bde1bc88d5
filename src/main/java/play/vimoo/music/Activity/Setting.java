/*
 * Preference screen: a PreferenceActivity that reuses a layout containing fmContainer, adds a
 * SettingsFragment into it, wires the back button to finish and sets the title. It stores itself
 * in the static current field and applies the locale chosen by the language preference, as the
 * request screen does.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.SettingsFragment;
import unnamed.LocaleHelper;

public class Setting extends PreferenceActivity {
    /**
     * Set to the newest instance in onCreate and never cleared in this class.
     */
    public static Setting current;
    public ImageView backButton;
    public TextView titleText;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conact_with_me_normal);
        current = this;

        if (findViewById(R.id.fmContainer) != null) {
            // After recreation the framework restores the fragment by itself, so it is added only
            // on a fresh start to avoid a duplicate.
            if (savedInstanceState == null)
                getFragmentManager().beginTransaction().add(R.id.fmContainer, new SettingsFragment()).commit();
        }

        //Back
        backButton = findViewById(R.id.back_button);
        //TitleText
        titleText = findViewById(R.id.titleText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText(getResources().getString(R.string.settings));

        // A true language flag selects the "fr" locale code; false passes an empty code.
        final boolean isEnglish = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("language", false);

        if (isEnglish)
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        else
            LocaleHelper.setLocale(getApplicationContext(), "");
    }
}
