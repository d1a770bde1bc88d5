/*
 * Loads fonts from assets under fonts/<name> and caches each Typeface by name in one static map;
 * the check, load and store all run under that map's lock, so concurrent callers load a given name
 * once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceCache {
    public static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

    public static Typeface getTypeface(Context context, String name) {
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(name)) {
                try {
                    // A font that fails to load returns null and is not cached, so each later call
                    // for that name tries again.
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                            String.format("fonts/%s", name));
                    typefaceCache.put(name, typeface);
                    return typeface;
                } catch (RuntimeException e) {
                    // if the font doesn't exist, or is invalid
                    return null;
                }
            }
            return typefaceCache.get(name);
        }
    }
}
