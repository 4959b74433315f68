package unnamed;

import android.view.View;

/**
 * Shows a newly loaded resource on a view, for example with an animation.
 *
 * @param <R> The type of the resource.
 */
public interface Transition<R> {

    /**
     * @return true if the transition put the resource on the view itself, false if the caller must
     */
    boolean transition(R current, View view);
}
