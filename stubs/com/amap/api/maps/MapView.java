// Stand-in for the AMap SDK's MapView: no tiles are rendered. It draws the markers (a circle each) and
// polylines (a line each) it holds at positions projected (Web Mercator) from lat/lng around the camera
// centre and zoom, and calls the marker-click listener when a tap ends near a marker.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private static final float MARKER_RADIUS_DP = 10;
	private static final float TAP_RADIUS_DP = 24;

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * Empty here, and the map works without it; the AMap SDK's MapView must get onCreate before
	 * its map is shown.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Screen position of a point: Web Mercator at 256 px per tile, camera centre in the middle of the view. */
	private PointF project(LatLng latLng) {
		double worldSize = 256 * Math.pow(2, map.cameraZoom);
		double x = mercatorX(latLng.longitude) - mercatorX(map.cameraTarget.longitude);
		double y = mercatorY(latLng.latitude) - mercatorY(map.cameraTarget.latitude);
		return new PointF((float) (getWidth() / 2.0 + x * worldSize), (float) (getHeight() / 2.0 + y * worldSize));
	}

	private static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/** Markers by zIndex, lowest first (drawn first, hit last). */
	private List<Marker> markersByZ() {
		List<Marker> sorted = new ArrayList<Marker>(map.markers);
		Collections.sort(sorted, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return Float.compare(a.getZIndex(), b.getZIndex());
			}
		});
		return sorted;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xE6));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (PolylineOptions line : map.polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			PointF last = null;
			for (LatLng point : line.getPoints()) {
				PointF p = project(point);
				if (last != null) {
					canvas.drawLine(last.x, last.y, p.x, p.y, paint);
				}
				last = p;
			}
		}
		float density = getResources().getDisplayMetrics().density;
		for (Marker marker : markersByZ()) {
			if (marker.getPosition() == null) {
				continue;
			}
			PointF p = project(marker.getPosition());
			paint.setStyle(Paint.Style.FILL);
			// Every marker gets the same blue dot and its icon is ignored, while AMap draws the
			// marker with that icon.
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p.x, p.y, MARKER_RADIUS_DP * density, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, MARKER_RADIUS_DP * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			Marker hit = markerAt(event.getX(), event.getY());
			if (hit != null) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(hit);
				}
			}
			return true;
		default:
			// Drags and pinches go only to FrameLayout here, so touch never moves the camera,
			// unlike the AMap MapView, where gestures pan and zoom.
			return super.onTouchEvent(event);
		}
	}

	/** The topmost marker within the tap radius of (x, y), nearest first among equals; null if none. */
	private Marker markerAt(float x, float y) {
		float radius = TAP_RADIUS_DP * getResources().getDisplayMetrics().density;
		Marker best = null;
		double bestDistance = Double.MAX_VALUE;
		List<Marker> sorted = markersByZ();
		for (int i = sorted.size() - 1; i >= 0; i--) {
			Marker marker = sorted.get(i);
			if (marker.getPosition() == null) {
				continue;
			}
			PointF p = project(marker.getPosition());
			double distance = Math.hypot(p.x - x, p.y - y);
			if (distance <= radius && (best == null || (marker.getZIndex() == best.getZIndex() && distance < bestDistance))) {
				best = marker;
				bestDistance = distance;
			}
		}
		return best;
	}
}
