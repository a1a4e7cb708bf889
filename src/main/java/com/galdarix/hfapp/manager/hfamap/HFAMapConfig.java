/*
 * Plain settings holder that HFAMap reads for gestures, zoom, the service radius and the movement
 * threshold; booleans default to false, zoom and radius to 0, and the offset to 20.
 */
package com.galdarix.hfapp.manager.hfamap;

public class HFAMapConfig {
	private boolean touchPOIEnabled;
	private boolean zoomEnabled;
	private boolean scrollEnabled;
	private boolean rotateEnabled;
	private float zoomLevel;
	/**
	 * A value of 0 or less turns off both the service circle and the POI range check in HFAMap.
	 */
	private double radius;
	/**
	 * Used both to drop small location changes and to decide when the reset-location button
	 * appears.
	 */
	private double offsetDistance = 20;

	public boolean isRotateEnabled() {
		return rotateEnabled;
	}

	public void setRotateEnabled(boolean rotateEnabled) {
		this.rotateEnabled = rotateEnabled;
	}

	public double getOffsetDistance() {
		return offsetDistance;
	}

	public void setOffsetDistance(double offsetDistance) {
		this.offsetDistance = offsetDistance;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		//服务范围超过50000米时改为5000米，单位为米
		if (radius > 50000) {
			radius = 5000;
		}
		this.radius = radius;
	}

	public boolean isTouchPOIEnabled() {
		return touchPOIEnabled;
	}

	public void setTouchPOIEnabled(boolean touchPOIEnabled) {
		this.touchPOIEnabled = touchPOIEnabled;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public boolean isScrollEnabled() {
		return scrollEnabled;
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
}
