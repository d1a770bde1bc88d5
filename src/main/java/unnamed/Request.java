/*
 * Holds what HttpClient needs to send one request. The setters return this so calls can be
 * chained, and the timeout stays at 30000 milliseconds unless setTimeout changes it.
 */
package unnamed;

/**
 * An HTTP request for HttpClient: method, URL, timeout and the form parameters sent as its body.
 */
public class Request {
    final String method;
    final String url;
    int timeout = 30000;
    RequestParams params;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Connect and read timeout in milliseconds. */
    public Request setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** The parameters sent as a multipart/form-data body. */
    public Request setParams(RequestParams params) {
        this.params = params;
        return this;
    }
}
