package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image, scaled down to fit width x height (aspect ratio kept), on the main
 * thread. Subclasses set it on a view in onResourceReady.
 */
public abstract class BitmapTarget<T> {
    final int width;
    final int height;

    public BitmapTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void onResourceReady(T resource, ImageTransition<? super T> transition);

    /** Called when the load is cleared or fails; nothing to do by default. */
    public void onLoadCleared(Drawable placeholder) {
    }
}
