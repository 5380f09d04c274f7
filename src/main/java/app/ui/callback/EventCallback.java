package app.ui.callback;

/** Generic interface to pass the event from view to parent */
public interface EventCallback<T> {

    /**
     * Called on the action of a view
     *
     * @param id       the view id
     * @param position the position of the data
     * @param item     the data item
     */
    void onEventAction(int id, int position, T item);
}
