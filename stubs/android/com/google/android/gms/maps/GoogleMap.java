// Stand-in for Google Maps' GoogleMap (Google Play services is not served here). The map is a renderer:
// this plain stand-in draws nothing and keeps what the app puts on it (markers, camera, listeners) so that
// it can be read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget;
	private float cameraZoom;
	private OnMapClickListener onMapClickListener;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void clear() {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
		if (!Float.isNaN(update.zoom)) {
			cameraZoom = update.zoom;
		}
	}

	// Readers for what the app put on the map (the real map shows it on screen).
	public List<Marker> getMarkers() {
		return markers;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	public OnMapClickListener getOnMapClickListener() {
		return onMapClickListener;
	}
}
