package unnamed;

/**
 * Hears the start, stop and destroy of the screen that owns it.
 */
public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();
}
