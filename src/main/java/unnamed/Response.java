/*
 * Wraps the HTTP status code, which only code in this package can set.
 */
package unnamed;

/** What HttpClient hands to the callback beside the body; callers don't read it (it keeps the HTTP status). */
public class Response {
    final int code;

    Response(int code) {
        this.code = code;
    }
}
