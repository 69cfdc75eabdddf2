// Stand-in for the AMap SDK's BitmapDescriptorFactory: fromResource keeps the res id, nothing is decoded.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
