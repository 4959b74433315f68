package unnamed;

/**
 * Tracks the resolution of a ConstraintAnchor: whether it is resolved, against which anchor and
 * at which value. Reset when the anchor's connection is reset.
 */
public class AnchorTracker {

    public final ConstraintAnchor anchor;
    public boolean resolved;
    public ConstraintAnchor resolvedTarget;
    public float resolvedValue;

    public AnchorTracker(ConstraintAnchor anchor) {
        this.anchor = anchor;
    }

    /**
     * Forgets the resolution.
     */
    public void reset() {
        resolved = false;
        resolvedTarget = null;
        resolvedValue = 0;
    }
}
