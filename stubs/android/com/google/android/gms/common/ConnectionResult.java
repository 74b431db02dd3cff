// Stand-in for Google Play services' ConnectionResult (the library is not served here): the type that
// GooglePlayServicesClient.OnConnectionFailedListener hands on.
package com.google.android.gms.common;

public class ConnectionResult {
}
