/*
 * Callbacks by which ToolDataLoader reports a loaded row list or a failure message.
 */
package unnamed;

/** The "me" page as its data loader sees it. */
public interface ToolUserView {
    void showMessage(String message, int code);

    /** data is a List of the page's rows and its user header. */
    void renderTaskList(Object data, int code);
}
