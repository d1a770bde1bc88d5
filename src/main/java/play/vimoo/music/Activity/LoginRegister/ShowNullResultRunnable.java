/*
 * Shows the pass_not_found toast and closes the loading dialog when the forgot request's reply is
 * "null". The inline "no" branch in ResetResponseCallback shows the same message.
 */
package play.vimoo.music.Activity.LoginRegister;

import android.widget.Toast;

import play.vimoo.music.R;

public class ShowNullResultRunnable implements Runnable {
    public final ResetResponseCallback callback;

    public ShowNullResultRunnable(ResetResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.forgotPassword, callback.forgotPassword.getResources().getString(R.string.pass_not_found), Toast.LENGTH_LONG).show();
        callback.forgotPassword.loadingDialog.dismiss();
    }
}
