package unnamed;

/** Second parameter of BitmapTarget.onResourceReady; callers don't use it (it is passed as null). */
public interface ImageTransition<R> {
}
