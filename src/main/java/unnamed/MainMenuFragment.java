/*
 * Builds the main menu screen and routes each tap on it to another screen, an external app or a
 * local action. onCreateView inflates the layout, opens three preference files and registers this
 * fragment as the click listener for each menu control, then sets visibility and text from the
 * stored username and VIP flag. onClick switches on the tapped view's id; most cases only pick an
 * Intent, which the shared tail starts, while the offline-app, playlist-without-login and logout
 * cases finish on their own and return early.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import play.vimoo.music.Activity.LoginRegister.ForgotPassword;
import play.vimoo.music.Activity.LoginRegister.Login;
import play.vimoo.music.Activity.ReguestMusic;
import play.vimoo.music.Activity.Setting;
import play.vimoo.music.Activity.Splash;
import play.vimoo.music.Activity.Support;
import play.vimoo.music.Activity.UserPlayList;
import play.vimoo.music.GoToVip;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.R;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the getVIP flag, where "1" marks a VIP user; logout blanks it along with the
     * invite-code and request entries.
     */
    public SharedPreferences oneTimePrefs;
    /**
     * Holds the stored credentials; an empty username is treated throughout as being logged out.
     */
    public SharedPreferences userPrefs;
    /**
     * Chat profile and search settings, touched in this class only by logout.
     */
    public SharedPreferences chatPrefs;

    public Button vipButton, offlineAppButton, supportButton, shareButton, logoutButton, updateButton, requestButton;
    public Button playlistButton;
    public ImageView avatarImage, forgotPasswordImage, settingsImage;
    public TextView loginText, laterText;

    /**
     * Replaced on each call to showUpdateDialog; the dialog's listeners read it through getDialog
     * when tapped, so they act on the most recently shown dialog.
     */
    public MaterialDialog dialog;

    public static MaterialDialog getDialog(MainMenuFragment fragment) {
        return fragment.dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_menu_activity, container, false);

        userPrefs = getActivity().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTimePrefs = requireContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        chatPrefs = requireContext().getSharedPreferences("chat", Context.MODE_PRIVATE);

        vipButton = (Button) rootView.findViewById(R.id.vipButton);
        playlistButton = (Button) rootView.findViewById(R.id.playlistButton);
        offlineAppButton = (Button) rootView.findViewById(R.id.offlineAppButton);
        supportButton = (Button) rootView.findViewById(R.id.supportButton);
        shareButton = (Button) rootView.findViewById(R.id.shareButton);
        logoutButton = (Button) rootView.findViewById(R.id.logoutButton);
        requestButton = (Button) rootView.findViewById(R.id.requestButton);

        avatarImage = (ImageView) rootView.findViewById(R.id.avatarImage);
        forgotPasswordImage = (ImageView) rootView.findViewById(R.id.forgotPasswordImage);
        settingsImage = (ImageView) rootView.findViewById(R.id.settingsImage);
        loginText = (TextView) rootView.findViewById(R.id.loginText);

        vipButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        offlineAppButton.setOnClickListener(this);
        supportButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        forgotPasswordImage.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        requestButton.setOnClickListener(this);

        // An empty username means no one is logged in, so the password-recovery icon is hidden but
        // keeps its space in the layout (INVISIBLE rather than GONE).
        if (userPrefs.getString("username", null).equals("")) {
            forgotPasswordImage.setVisibility(View.INVISIBLE);
        }

        // Logged out: the logout and VIP buttons are removed entirely. Logged in: the login text
        // becomes a plain username label.
        if (userPrefs.getString("username", null).equals("")) {
            logoutButton.setVisibility(View.GONE);
            vipButton.setVisibility(View.GONE);
        } else {
            // setOnClickListener above makes the view clickable again, so this call must come
            // after it to keep a logged-in tap from opening the login screen.
            loginText.setClickable(false);
            loginText.setText(userPrefs.getString("username", null));
            loginText.setTextSize(15);
            // Any getVIP value other than "1" shows the normal avatar; "1" shows the VIP avatar
            // and also hides the VIP button.
            if (!oneTimePrefs.getString("getVIP", null).equals("1")) {
                Picasso.with(getActivity()).load(R.drawable.avatar_user).into(avatarImage);
            } else {
                Picasso.with(getActivity()).load(R.drawable.vip_online).into(avatarImage);
                vipButton.setVisibility(View.GONE);
            }
        }

        // Applied in both states, so the underline stays even when the text is a non-clickable
        // username.
        loginText.setBackground(getResources().getDrawable(R.drawable.button_underlined));

        return rootView;
    }

    /**
     * check whether an application is installed
     * @param packageName packageName
     * @param packageManager packageManager
     * @return application installed or not
     */
    public final boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        // getPackageInfo returns normally when the package exists and throws NameNotFoundException
        // when it does not; only that exception turns the result to false.
        boolean found = true;
        try {
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * show dialog linking to the offline app on the store
     */
    public void showUpdateDialog() {
        // The dialog content comes from a custom layout, so its two controls are looked up on the
        // shown dialog rather than created here.
        MaterialDialog.DialogBuilder builder = new MaterialDialog.DialogBuilder(getActivity());
        builder.customView(R.layout.update_dialog, false);
        dialog = builder.show();

        laterText = (TextView) dialog.findViewById(R.id.laterText);
        updateButton = (Button) dialog.findViewById(R.id.updateButton);

        // Closes the dialog first, then opens the offline app's Play Store page through a view
        // intent.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(MainMenuFragment.this).dismiss();
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.vimoomusic.offline"));
                startActivity(goToMarket);
            }
        });

        // Only dismisses; nothing is stored, so the dialog appears again on the next tap of the
        // offline-app button while the app is still absent.
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(MainMenuFragment.this).dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Stays null for any id without a case, which the check at the end of the method guards
        // against.
        Intent intent = null;
        switch (v.getId()) {

            case R.id.vipButton:
                intent = new Intent(getActivity(), GoToVip.class);
                break;

            case R.id.playlistButton:
                // Playlists need a logged-in user; otherwise a toast is shown and the method
                // returns before reaching startActivity.
                if (userPrefs.getString("username", null).equals("")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_login), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent = new Intent(getActivity(), UserPlayList.class);
                }
                break;

            case R.id.offlineAppButton:
                try {

                    //check is installed vimoo offline app
                    String isInstalled = Boolean.toString(isPackageInstalled("com.vimoomusic.offline", getActivity().getPackageManager()));
                    if (isInstalled.equals("true")) {
                        try {
                            //run vimoo offline application
                            Intent launchIntent = requireContext().getPackageManager().getLaunchIntentForPackage("com.vimoomusic.offline");
                            requireContext().startActivity(launchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getResources().getString(R.string.cant_open_app), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        //show dialog linking to the offline app
                        showUpdateDialog();
                    }

                } catch (Exception e) {
                    // Failures outside the launch attempt, such as in the install check or while
                    // showing the dialog, are only logged.
                    e.printStackTrace();
                }
                // Every branch of this case ends here, so it never reaches the shared
                // startActivity at the end.
                return;

            case R.id.supportButton:
                intent = new Intent(getActivity(), Support.class);
                break;

            case R.id.forgotPasswordImage:
                intent = new Intent(getActivity(), ForgotPassword.class);
                break;

            case R.id.settingsImage:
                intent = new Intent(getActivity(), Setting.class);
                break;

            case R.id.loginText:
                intent = new Intent(getActivity(), Login.class);
                break;

            case R.id.shareButton:
                // A plain-text send intent carrying a fixed promotional message with the app's
                // store link.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        ("ویمو موزیک ، برترین اپلیکیشن دانلود موزیک ایران دسترسی به جدید ترین و بهترین موزیک های ایرانی برای دانلود این اپلیکیشن به وب سایت زیر مراجعه کنید.\n" +
                                "https://play.google.com/store/apps/details?id=play.vimoo.music\n"));
                // Wrapping the send intent in a chooser makes the system ask which app to share
                // with on each tap.
                intent = Intent.createChooser(sendIntent, "Share App Via:");
                break;

            case R.id.requestButton:
                intent = new Intent(getActivity(), ReguestMusic.class);
                break;

            case R.id.logoutButton:
                // Logout blanks every saved login, VIP and chat value across all three files;
                // commit writes each synchronously, so the data is already cleared when the splash
                // screen is started.
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("username", "");
                editor.putString("password", "");
                editor.putString("vip", "");
                editor.commit();

                SharedPreferences.Editor editor1 = oneTimePrefs.edit();
                editor1.putString("getVIP", "");
                editor1.putString("getInviteCode", "");
                editor1.putString("getRequest", "");
                editor1.commit();

                SharedPreferences.Editor editor2 = chatPrefs.edit();
                editor2.putString("chat_user", "");
                editor2.putString("chat_pass", "");
                editor2.putString("chat_coin", "");
                editor2.putString("chat_age", "");
                editor2.putString("chat_city", "");
                editor2.putString("chat_image", "");
                editor2.putString("chat_bio", "");
                editor2.putString("chat_rel", "");
                editor2.putString("chat_gender", "");
                editor2.putString("chat_bl", "");
                editor2.putString("chat_vip", "");
                editor2.putString("chat_di", "");
                editor2.putString("chat_phone", "");
                editor2.putString("chat_more", "");
                editor2.putString("chat_more2", "");
                // Chat search preferences are reset to fixed defaults rather than emptied.
                editor2.putString("chat_search_gender", "Girl");
                editor2.putString("chat_search_city", "Tehran");
                editor2.putString("chat_search_age", "22");
                editor2.commit();

                startActivity(new Intent(getActivity(), Splash.class));

                try {
                    // The online player is stopped through its static fields; any exception is
                    // only logged, so logout still finishes.
                    MusicPlayerOnline.mediaPlayer.stop();
                    MusicPlayerOnline.seekBar.cancelLongPress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }

        // avatarImage has a listener but no case, so intent is still null here; skipping it keeps
        // null from being passed to startActivity.
        if (v.getId() != R.id.avatarImage) {
            startActivity(intent);
        }
    }
}
