/*
 * Shows the server_bug toast and closes the shared loading dialog. ResetResponseCallback posts it
 * for a network error and also for an unrecognised reply body.
 */
package play.vimoo.music.Activity.LoginRegister;

import android.widget.Toast;

import play.vimoo.music.R;

public class ShowErrorRunnable implements Runnable {
    public final ResetResponseCallback callback;

    public ShowErrorRunnable(ResetResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.forgotPassword, callback.forgotPassword.getResources().getString(R.string.server_bug), Toast.LENGTH_LONG).show();
        callback.forgotPassword.loadingDialog.dismiss();
    }
}
