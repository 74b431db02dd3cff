// Stand-in for Google Maps' BitmapDescriptor (Google Play services is not served here): a marker's icon,
// here the hue of the default marker it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}

	public float getHue() {
		return hue;
	}
}
