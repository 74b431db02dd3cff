// Stand-in for Google Maps' CameraUpdate (Google Play services is not served here): where the camera is
// to go, and at what zoom (NaN: keep the zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
