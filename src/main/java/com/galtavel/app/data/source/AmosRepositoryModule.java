/*
 * Builds the AmosApiSource by wrapping an AmosApiService in a new AmosApiSourceImpl on each call.
 */
package com.galtavel.app.data.source;

import com.galtavel.app.data.api.AmosApiService;
import com.galtavel.app.data.source.remote.AmosApiSourceImpl;

public class AmosRepositoryModule {
    public AmosApiSource provideAmosApi(AmosApiService amosApiService) {
        return new AmosApiSourceImpl(amosApiService);
    }
}
