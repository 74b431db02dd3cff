// Stand-in for Google Play services' LocationClient (the library is not served here): the app only holds
// a field of this type; its GPS work goes through Android's LocationManager.
package com.google.android.gms.location;

public class LocationClient {
}
