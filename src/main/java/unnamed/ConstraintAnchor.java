package unnamed;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.Guideline;
import android.view.View;

/**
 * Defines an anchor for a widget.
 * Can hold a connection to a target (another anchor). You still need to specify an owner
 */
public class ConstraintAnchor {

    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }

    public enum Strength {
    NONE,
    STRONG,
    WEAK
    }

    /**
     * Defines the resolution mode for this anchor.
     */
    public enum ResolutionMode {
        RELAXED,
        STRICT;
    }

    public final ConstraintWidget mOwner;
    public final Type mType;
    public ConstraintAnchor mTarget;
    public SolverVariable mSolverVariable;
    public AnchorTracker mResolutionTracker = new AnchorTracker(this);
    public int mMargin = 0;
    public int mGoneMargin = UNSET_GONE_MARGIN;
    public Strength mStrength = Strength.NONE;
    public ResolutionMode mResolutionMode = ResolutionMode.RELAXED;
    public int mResolutionValue = 0;

    /**
     * Constructor of a ConstraintAnchor
     * @param owner the owner of the anchor
     * @param type the type of the anchor
     */
    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        mOwner = owner;
        mType = type;
    }

    /**
     * Retrieves the margin associated with this anchor.
     * Takes into account the gone state of the owner and of the target.
     * @return the margin
     */
    public int getMargin() {
        // A gone owner contributes no margin at all, even when a gone margin is set.
        if (mOwner.getVisibility() == View.GONE) {
            return 0;
        }
        // A gone margin counts as set when it is above -1, so 0 is a valid gone margin. It is used
        // only while the target's owner is gone.
        if (mGoneMargin > UNSET_GONE_MARGIN && mTarget != null) {
            if (mTarget.mOwner.getVisibility() == View.GONE) {
                return mGoneMargin;
            }
        }
        return mMargin;
    }

    /**
     * Get the ConstraintWidget owner of this anchor.
     * @return the ConstraintWidget owner
     */
    public ConstraintWidget getOwner() {
        return mOwner;
    }

    /**
     * Get the resolution tracker for this anchor.
     * @return the resolution tracker
     */
    public AnchorTracker getResolutionTracker() {
        return mResolutionTracker;
    }

    /**
     * Get the SolverVariable associated with this anchor
     * @return the associated solver variable
     */
    public SolverVariable getSolverVariable() {
        return mSolverVariable;
    }

    /**
     * Get the strength of this anchor.
     * @return the strength of this anchor
     */
    public Strength getStrength() {
        return mStrength;
    }

    /**
     * Get the target of this anchor.
     * @return the target of this anchor
     */
    public ConstraintAnchor getTarget() {
        return mTarget;
    }

    /**
     * Get the type of this anchor
     * @return the type of this anchor
     */
    public Type getType() { return mType; }

    /**
     * Ensures that the solver variable associated with this anchor exists, resetting it if it already does
     * @param system the solver (not used)
     */
    public void ensureSolverVariable(LinearSystem system) {
        // Creates the variable once and afterwards resets it in place, so every holder of the
        // variable keeps the same instance. The system argument is never read.
        if (mSolverVariable == null) {
            mSolverVariable = new SolverVariable(SolverVariable.Type.UNRESTRICTED, null);
        } else {
            mSolverVariable.reset();
        }
    }

    /**
     * Returns whether this anchor is connected (to something)
     * @return true if this anchor is connected
     */
    public boolean isConnected() {
        return mTarget != null;
    }

    /**
     * Reset the connection of this anchor, defaulting to strong strength.
     */
    public void reset() {
        // Unlike clearing through connectWithGoneMargin with a null target, this leaves the
        // strength STRONG and the resolution value 0.
        mTarget = null;
        mMargin = 0;
        mGoneMargin = UNSET_GONE_MARGIN;
        mStrength = Strength.STRONG;
        mResolutionValue = 0;
        mResolutionMode = ResolutionMode.RELAXED;
        mResolutionTracker.reset();
    }

    @Override
    public String toString() {
        return mOwner.getDebugName() + ":" + mType.toString();
    }

    /**
     * Get the resolution value.
     * @return the resolution value
     */
    public int getResolutionValue() {
        return mResolutionValue;
    }

    /**
     * Sentinel meaning no gone margin. Callers compare against it with a strict greater-than.
     */
    private static final int UNSET_GONE_MARGIN = -1;

    /**
     * Connects this anchor to a target with a given margin, strength, and optionally a resolution value
     * @param target the target to connect
     * @param margin margin to apply
     * @param strength the strength of the connection
     * @param resolutionValue the resolution value
     * @return true if the connection was made
     */
    public boolean connect(ConstraintAnchor target,
                           int margin,
                           Strength strength,
                           int resolutionValue) {
        // Never forces the connection and always clears any gone margin.
        return connectWithGoneMargin(target, margin, UNSET_GONE_MARGIN, strength, resolutionValue, false);
    }

    /**
     * Connects this anchor to a target with a given margin and strength
     * @param target the target to connect
     * @param margin margin to apply
     * @param goneMargin gone margin
     * @param strength the strength of the connection
     * @param resolutionValue the resolution value
     * @param forceConnection connect even if the anchors are not compatible
     * @return true if the connection was made or cleared
     */
    public boolean connectWithGoneMargin(ConstraintAnchor target,
                                         int margin,
                                         int goneMargin,
                                         Strength strength,
                                         int resolutionValue,
                                         boolean forceConnection) {
        // A null target always succeeds and clears the link, leaving strength NONE and resolution
        // value ANY_GROUP (2).
        if (target == null) {
            mTarget = null;
            mMargin = 0;
            mGoneMargin = UNSET_GONE_MARGIN;
            mStrength = Strength.NONE;
            mResolutionValue = ConstraintAnchor.ANY_GROUP;
            return true;
        }
        // forceConnection bypasses the type compatibility rules in canConnect.
        if (!forceConnection && !canConnect(target)) {
            return false;
        }

        mTarget = target;
        // Negative margins are stored as 0, for example -8 becomes 0. The gone margin below is
        // stored unclamped.
        if (margin > 0) {
            mMargin = margin;
        } else {
            mMargin = 0;
        }
        mGoneMargin = goneMargin;
        mStrength = strength;
        mResolutionValue = resolutionValue;
        return true;
    }

    /**
     * Resolution value set when the connection is cleared.
     */
    public static final int ANY_GROUP = 2;

    /**
     * Indicates if this anchor can connect to the other anchor
     * @param to the other anchor we want to connect to
     * @return true if connection is allowed
     */
    public boolean canConnect(ConstraintAnchor to) {
        if (to == null) {
            return false;
        }
        Type targetType = to.getType();
        // Matching types always connect, except that BASELINE requires both owners to have a
        // baseline.
        if (targetType == mType) {
            if (mType == Type.BASELINE) {
                return to.getOwner().hasBaseline() && getOwner().hasBaseline();
            }
            return true;
        }
        switch (mType) {
            // CENTER accepts LEFT, TOP, RIGHT, BOTTOM and NONE targets, but not BASELINE, CENTER_X
            // or CENTER_Y.
            case CENTER: {
                return targetType != Type.BASELINE
                        && targetType != Type.CENTER_X
                        && targetType != Type.CENTER_Y;
            }
            case LEFT:
            case RIGHT: {
                boolean isCompatible =  targetType == Type.LEFT
                        || targetType == Type.RIGHT;
                // A horizontal side may attach to CENTER_X only when the target belongs to a
                // Guideline.
                if (to.getOwner() instanceof Guideline) {
                    isCompatible = isCompatible || targetType == Type.CENTER_X;
                }
                return isCompatible;
            }
            case TOP:
            case BOTTOM: {
                boolean isCompatible =  targetType == Type.TOP
                        || targetType == Type.BOTTOM;
                if (to.getOwner() instanceof Guideline) {
                    isCompatible = isCompatible || targetType == Type.CENTER_Y;
                }
                return isCompatible;
            }
            // These types connect only to their own type, which is handled above.
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return false;
        }
        // Reached only by a Type constant that has no case in the switch.
        throw new AssertionError(mType.name());
    }
}
