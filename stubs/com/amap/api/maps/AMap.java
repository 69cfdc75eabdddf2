// Stand-in for the AMap SDK's AMap controller: keeps the markers, lines and camera that the stand-in
// MapView draws, and the marker-click listener it calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	OnMarkerClickListener markerClickListener;
	// Until moveCamera is called the view shows the whole world around (0, 0).
	LatLng cameraTarget = new LatLng(0, 0);
	float cameraZoom = 3;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, new Runnable() {
			@Override
			public void run() {
				mapView.postInvalidate();
			}
		});
		markers.add(marker);
		mapView.postInvalidate();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		mapView.postInvalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
		mapView.postInvalidate();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		mapView.postInvalidate();
	}

	public List<Marker> getMapScreenMarkers() {
		// Returns every marker wherever the camera is; AMap's getMapScreenMarkers gives only those
		// within the visible map.
		return new ArrayList<Marker>(markers);
	}
}
