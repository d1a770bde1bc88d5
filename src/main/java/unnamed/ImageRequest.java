package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One image request, handed on to Picasso when into(...) is called. An empty or null URL loads
 * nothing (an ImageView then shows the placeholder).
 */
public class ImageRequest {
    /** Picasso keeps targets weakly; this keeps them until their load ends. */
    private static final Set<Target> LOADING = Collections.synchronizedSet(new HashSet<Target>());

    private final Context context;
    private String url;
    private int placeholder;
    private boolean centerCrop;
    private int width;
    private int height;

    ImageRequest(Context context) {
        this.context = context;
    }

    public ImageRequest load(String url) {
        this.url = url == null || url.trim().isEmpty() ? null : url;
        return this;
    }

    public ImageRequest placeholder(int drawableRes) {
        this.placeholder = drawableRes;
        return this;
    }

    public ImageRequest centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /** Size of the loaded image, in pixels. */
    public ImageRequest override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(final ImageView view) {
        onMain(new Runnable() {
            @Override
            public void run() {
                creator(width, height).into(view);
            }
        });
    }

    public void into(final BitmapTarget<Bitmap> target) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    target.onLoadCleared(null);
                    return;
                }
                Target picassoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        LOADING.remove(this);
                        target.onResourceReady(bitmap, null);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        LOADING.remove(this);
                        target.onLoadCleared(errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                LOADING.add(picassoTarget);
                creator(target.width, target.height).into(picassoTarget);
            }
        });
    }

    private RequestCreator creator(int w, int h) {
        RequestCreator creator = Picasso.with(context).load(url);
        if (placeholder != 0) {
            creator.placeholder(placeholder);
        }
        if (w > 0 && h > 0) {
            creator.resize(w, h);
            if (centerCrop) {
                creator.centerCrop();
            } else {
                creator.centerInside().onlyScaleDown();
            }
        }
        return creator;
    }

    /** Picasso must be called on the main thread. */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
