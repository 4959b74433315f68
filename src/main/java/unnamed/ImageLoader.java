package unnamed;

import android.content.Context;

/**
 * Loads images into image views: ImageLoader.from(context).load(resId).into(view).
 */
public class ImageLoader {
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader from(Context context) {
        return new ImageLoader(context);
    }

    /**
     * @param resId a drawable resource
     */
    public ImageRequest load(Integer resId) {
        return new ImageRequest(context, resId);
    }
}
