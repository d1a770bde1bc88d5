/*
 * STAND-IN: the payment gateway's SDK (ZarinPal in-app purchase) can't be had here.
 * Answer to PaymentGateway.startPayment.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public interface PaymentCallback {
    /**
     * status 100: the request was accepted; paymentPage is the gateway's page for this payment
     * and intent opens it. Any other status: refused (authority, paymentPage and intent null).
     */
    void onResult(int status, String authority, Uri paymentPage, Intent intent);
}
