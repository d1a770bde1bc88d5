/*
 * Applies the saved language to the base context before any component starts, installs MultiDex,
 * and sets the default Calligraphy font that MasterActivity's wrapped context uses.
 */
package play.vimoo.music;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import androidx.multidex.MultiDex;

import unnamed.LocaleHelper;

public class MyApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        boolean english = PreferenceManager
                .getDefaultSharedPreferences(base)
                .getBoolean("language", false);

        String language = "";

        // The "language" flag selects "fr"; otherwise the empty string is passed to LocaleHelper.
        if (english) {
            language = "fr";
        }
        super.attachBaseContext(LocaleHelper.onAttach(base, language));
        LocaleHelper.setLocale(base, language);

        // MultiDex.install comes after super.attachBaseContext because it needs the attached
        // context.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANSans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
