/*
 * Fixes the method to POST, so Request sends its parameters as the body.
 */
package unnamed;

/** A POST request; its parameters go out as multipart/form-data. */
public class PostRequest extends Request {
    public PostRequest(String url) {
        super("POST", url);
    }
}
