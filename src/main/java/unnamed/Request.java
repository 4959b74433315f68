package unnamed;

/**
 * A load of a resource into a target.
 */
public interface Request {

    void begin();

    void clear();

    boolean isRunning();

    boolean isComplete();
}
