package unnamed;

import android.content.Context;

/** Entry point of image loading: ImageLoader.with(context).asBitmap().load(url)...into(target). */
public class ImageLoader {
    final Context context;

    ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** A request whose result goes to a BitmapTarget. */
    public ImageRequest asBitmap() {
        return new ImageRequest(context);
    }

    /** A request whose result goes straight into an ImageView. */
    public ImageRequest load(String url) {
        return new ImageRequest(context).load(url);
    }
}
