package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One image to load, with what to show while it loads and when it fails.
 */
public class ImageRequest {
    public final Context context;
    public final Integer resId;
    public Drawable placeholder;
    public Drawable error;

    public ImageRequest(Context context, Integer resId) {
        this.context = context;
        this.resId = resId;
    }

    public ImageRequest setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageRequest setError(Drawable error) {
        this.error = error;
        return this;
    }

    /**
     * Shows the placeholder, then the image, or the error drawable when it can't be loaded.
     */
    public void into(ImageView view) {
        view.setImageDrawable(placeholder);
        Drawable image;
        try {
            image = context.getResources().getDrawable(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            image = error;
        }
        view.setImageDrawable(image);
    }
}
