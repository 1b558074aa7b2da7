package unnamed;

/**
 * What the toolbar's search view reports.
 */
public interface SearchCallback {
    void onOpen();

    /**
     * Receives the submitted query; onTextChange receives the text on each edit.
     */
    void onSubmit(String text);

    void onTextChange(String text);

    void onClose();
}
