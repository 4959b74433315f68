/*
 * Holds only the callback interface through which a refresh request is delivered.
 */
package unnamed;

public class RefreshHelper {

    public interface Listener {
        void onRefreshRequested();
    }
}
