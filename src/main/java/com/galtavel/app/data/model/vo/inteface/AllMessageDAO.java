/*
 * Read-only view of one page of messages, with its paging links.
 */
package com.galtavel.app.data.model.vo.inteface;

import java.util.List;

public interface AllMessageDAO<T> {
    String getNextLink();
    String getDeltaLink();
    List<T> getValues();
}
