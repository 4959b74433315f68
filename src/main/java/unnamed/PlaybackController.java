package unnamed;

/**
 * Preview state of the editor: whether the preview bar and timer follow the player, whether the
 * range end may pass without stopping (a preview goes on to its next part), and the time the
 * current part starts at within the preview.
 */
public class PlaybackController {
    public boolean looping;
    public boolean active;
    public int offset;

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isUpdating() {
        return active;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public boolean hasOffset() {
        return offset != 0;
    }
}
