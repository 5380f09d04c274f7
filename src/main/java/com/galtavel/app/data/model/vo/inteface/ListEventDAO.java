/*
 * Read-only view of one page of events together with its page and sync tokens.
 */
package com.galtavel.app.data.model.vo.inteface;

import java.util.List;

public interface ListEventDAO<T extends EventDAO> {

    String getNextSyncToken();

    String getNextPageToken();

    List<T> getValues();
}
