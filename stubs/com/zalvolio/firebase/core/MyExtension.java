// Stand-in for another extension of the same maker (the Firebase core extension): only the Google
// API client it shares with the others, which the host's part sets.
package com.zalvolio.firebase.core;

import com.google.android.gms.common.api.GoogleApiClient;

public class MyExtension {
    public static GoogleApiClient GOOGLE_API_CLIENT;
}
