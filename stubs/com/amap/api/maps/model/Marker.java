// Stand-in for the AMap SDK's Marker: a point kept by the stand-in MapView, redrawn when it moves.
package com.amap.api.maps.model;

public class Marker {
	private LatLng position;
	private final String title;
	private final float zIndex;
	private Object object;
	private final Runnable onChange;

	/** Made by AMap.addMarker; onChange asks the map view to redraw. */
	public Marker(MarkerOptions options, Runnable onChange) {
		this.position = options.position;
		this.title = options.title;
		this.zIndex = options.zIndex;
		this.onChange = onChange;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		onChange.run();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public String getTitle() {
		return title;
	}

	public float getZIndex() {
		return zIndex;
	}
}
