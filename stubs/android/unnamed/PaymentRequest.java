/*
 * STAND-IN: the payment gateway's SDK (ZarinPal in-app purchase) can't be had here.
 * This is the payment request the app fills in before PaymentGateway.startPayment.
 */
package unnamed;

public class PaymentRequest {
    String merchantId;
    long amount;
    String username;
    String callbackUrl;
    String phone;
    String email;
    String authority;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /** Who pays; sent to the gateway as the payment's description. */
    public void setUsername(String username) {
        this.username = username;
    }

    /** The link the gateway's page returns to (e.g. back://vimoomusic). */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
