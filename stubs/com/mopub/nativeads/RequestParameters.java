// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): the targeting of a native ad request (none is set here).
package com.mopub.nativeads;

public class RequestParameters {

    private RequestParameters() {
    }

    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
