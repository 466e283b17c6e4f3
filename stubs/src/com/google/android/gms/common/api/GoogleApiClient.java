/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (Play
 * services are left out of this build). It does nothing: no Google service is reached.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
