package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient: built with its Apis, connected and
 * disconnected. No Google service is reached, so there is nothing to connect to.
 */
public class GoogleApiClient {

    GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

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
