/*
 * Adapts the framework preference screen to AppCompat by routing content views, the menu inflater,
 * the title and the lifecycle callbacks through a delegate that is created lazily. Subclasses get
 * AppCompat-styled views and menus while still building framework preference screens.
 */
package play.vimoo.music;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Base preference screen that forwards content views, menus and lifecycle events to one
 * AppCompatDelegate, so subclasses use it instead of the framework's own handling.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
    /**
     * Created on first use by getDelegate, so callers should go through that method because this
     * field may still be null.
     */
    public AppCompatDelegate delegate;
    public final AppCompatDelegate getDelegate() {if (delegate == null) {delegate = AppCompatDelegate.create(this, null);}return delegate;}


    @Override public void addContentView(View view, ViewGroup.LayoutParams params) {getDelegate().addContentView(view, params);}
    @Override public MenuInflater getMenuInflater() {return getDelegate().getMenuInflater();}
    @Override public void invalidateOptionsMenu() {getDelegate().invalidateOptionsMenu();}
    @Override public void onConfigurationChanged(Configuration newConfig) {super.onConfigurationChanged(newConfig);getDelegate().onConfigurationChanged(newConfig);}
    /**
     * The delegate installs its view factory and runs onCreate before the framework's onCreate, so
     * views inflated during super.onCreate already pass through the AppCompat factory.
     */
    @Override public void onCreate(Bundle savedInstanceState) {getDelegate().installViewFactory();getDelegate().onCreate(savedInstanceState);super.onCreate(savedInstanceState);}
    @Override public void onDestroy() {super.onDestroy();getDelegate().onDestroy();}
    @Override public void onPostCreate(Bundle savedInstanceState) {super.onPostCreate(savedInstanceState);getDelegate().onPostCreate(savedInstanceState);}
    @Override public void onPostResume() {super.onPostResume();getDelegate().onPostResume();}
    @Override public void onStop() {super.onStop();getDelegate().onStop();}
    /**
     * Title changes are copied to the delegate so its action bar shows the same text.
     */
    @Override public void onTitleChanged(CharSequence title, int color) {super.onTitleChanged(title, color);getDelegate().setTitle(title);}
    @Override public void setContentView(int layoutResID) {getDelegate().setContentView(layoutResID);}
    @Override public void setContentView(View view) {getDelegate().setContentView(view);}
    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {getDelegate().setContentView(view, params);}
}
