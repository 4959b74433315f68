package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives the callbacks of an image load.
 *
 * @param <R> The type of the loaded resource.
 */
public interface ImageTarget<R> extends LifecycleListener {

    void onLoadStarted(Drawable placeholder);

    /**
     * Called when a load fails, with the exception and a drawable to show instead.
     */
    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    /**
     * The size comes back through cb instead of a return value.
     */
    void getSize(SizeReadyCallback cb);

    void setRequest(Request request);

    Request getRequest();
}
