package ads.adapter;

/**
 * Implemented by types that expose their AdAdapter through getHandler.
 */
public interface HandlerProvider {

    /**
     * Gets the adapter handler.
     *
     * @return the adapter handler
     */
    AdAdapter getHandler();
}
