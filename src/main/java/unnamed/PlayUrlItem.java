package unnamed;

/**
 * A stream URL kept in the Play URL screen's list.
 */
public class PlayUrlItem {
    public final String url;

    public PlayUrlItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
