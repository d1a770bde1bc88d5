/*
 * STAND-IN for a payment service that can't be had here (the ZarinPal in-app purchase SDK and
 * its servers). A payment request is answered as the gateway answers it: status 100 with a new
 * authority and the gateway's page for it (a Uri, and an Intent that opens it). No payment can be
 * made, so verification always answers unpaid; only a test may change that, through its own call
 * to setPaidForTest. Nothing in the app, no preference, date, key or start option makes it pay.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class PaymentGateway {
    private static final PaymentGateway INSTANCE = new PaymentGateway();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean paidForTest;

    private PaymentRequest lastRequest;

    public static PaymentGateway getInstance(Context context) {
        return INSTANCE;
    }

    public static PaymentRequest newRequest() {
        return new PaymentRequest();
    }

    /** For tests only: makes verifyPayment answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Asks the gateway for a payment page. A request without merchant id, description (the payer's
     * username) or callback link, or with no amount, is refused with status -1, as the gateway
     * refuses incomplete data.
     * The answer comes on the main thread.
     */
    public void startPayment(final PaymentRequest request, final PaymentCallback callback) {
        final boolean complete = request.merchantId != null && !request.merchantId.isEmpty()
                && request.username != null && !request.username.isEmpty()
                && request.callbackUrl != null && !request.callbackUrl.isEmpty() && request.amount > 0;
        if (complete) {
            StringBuilder authority = new StringBuilder("A");
            while (authority.length() < 36) {
                authority.append(RANDOM.nextInt(10));
            }
            request.authority = authority.toString();
            lastRequest = request;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!complete) {
                    callback.onResult(-1, null, null, null);
                    return;
                }
                Uri page = Uri.parse("https://www.zarinpal.com/pg/StartPay/" + request.authority);
                callback.onResult(100, request.authority, page, new Intent(Intent.ACTION_VIEW, page));
            }
        });
    }

    /**
     * Verifies the payment the gateway's return link (e.g. back://vimoomusic?Authority=..&Status=OK)
     * names. Always unpaid, unless a test called setPaidForTest(true). Answers on the main thread.
     */
    public void verifyPayment(Uri returnLink, final VerificationCallback callback) {
        final PaymentRequest request = lastRequest != null ? lastRequest : new PaymentRequest();
        if (returnLink != null && returnLink.isHierarchical()
                && returnLink.getQueryParameter("Authority") != null) {
            request.authority = returnLink.getQueryParameter("Authority");
        }
        final boolean paid = paidForTest;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVerified(paid, paid ? String.valueOf(100000000L + RANDOM.nextInt(900000000)) : null,
                        request);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
