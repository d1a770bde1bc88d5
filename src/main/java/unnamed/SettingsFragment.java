/*
 * Builds the settings screen from R.xml.setting and attaches two listeners. One applies the
 * language switch through LocaleHelper as soon as it flips, and the other opens MoreSetting when
 * its entry is tapped. Both listeners return true, so the preference framework keeps the new value
 * and treats the click as handled.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import play.vimoo.music.Activity.MoreSetting;
import play.vimoo.music.R;

/**
 * The settings screen that Setting hosts: switches stored in the default preferences under the keys
 * the app reads ("language", "splash_sound", "show_playlist", "show_collocations") and the entry that
 * opens MoreSetting.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting);

        // The language takes effect at once, with the mapping the app uses everywhere ("fr" or "").
        findPreference("language").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The switch value arrives as a Boolean: true maps to "fr" and false to the empty
                // code.
                LocaleHelper.setLocale(getActivity().getApplicationContext(), (Boolean) newValue ? "fr" : "");
                return true;
            }
        });

        findPreference("more_setting").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), MoreSetting.class));
                return true;
            }
        });
    }
}
