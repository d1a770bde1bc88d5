/*
 * Collects form fields in two lists that the sender reads. texts holds name and value string pairs
 * and files holds name and File pairs, and each list keeps its own order of adding. Both adders
 * return this so calls can be chained.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Form parameters of a request, sent as multipart/form-data: text parts and file parts, in the
 * order they were added.
 */
public class RequestParams {
    final List<String[]> texts = new ArrayList<>();
    final List<Object[]> files = new ArrayList<>();

    /** Adds a text part. A null value adds nothing, so the server sees the field missing. */
    public RequestParams add(String name, String value) {
        if (value != null) {
            texts.add(new String[]{name, value});
        }
        return this;
    }

    /** Adds a file part, sent with the file's name and its contents. */
    public RequestParams addFile(String name, File file) {
        files.add(new Object[]{name, file});
        return this;
    }
}
