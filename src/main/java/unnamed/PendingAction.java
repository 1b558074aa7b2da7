package unnamed;

/**
 * An action handed on to run later, such as a dialog button's.
 */
public interface PendingAction {
    /**
     * AdsManager runs it from a dialog button, on the main thread.
     */
    void execute();
}
