package unnamed;

/**
 * Hears the playback service's connection and state.
 */
public interface MusicStateListener {
    void onServiceConnected();

    void onServiceDisconnected();

    void onMetaChanged();

    void onPlayStateChanged();
}
