/*
 * STAND-IN: the payment gateway's SDK (ZarinPal in-app purchase) can't be had here.
 * Answer to PaymentGateway.verifyPayment.
 */
package unnamed;

public interface VerificationCallback {
    /** paid: whether the payment went through; refId: the gateway's reference (null if unpaid). */
    void onVerified(boolean paid, String refId, PaymentRequest request);
}
