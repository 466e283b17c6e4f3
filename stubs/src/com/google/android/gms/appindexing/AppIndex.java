/*
 * Stand-in for Google Play services' com.google.android.gms.appindexing.AppIndex (Play services
 * are left out of this build). It does nothing: no Google service is reached.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api();
}
