// Stand-in for the AMap SDK's MarkerOptions: a builder holding what AMap.addMarker copies into the Marker.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	/**
	 * Never drawn here; AMap shows this icon as the marker.
	 */
	BitmapDescriptor icon;
	String title;
	float zIndex;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
