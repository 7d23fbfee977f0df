package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's MapView (no registry serves the SDK, and its renderer is native):
 * a plain view that holds the BaiduMap the screens draw on. A tap on a marker goes to the map's
 * marker listener and a long press to its long-click listener, with the point under the finger
 * worked out linearly: the map status's centre is the view's middle, and a pixel spans
 * 360 / (256 * 2^zoom) degrees of longitude.
 */
public class MapView extends View {
    /** How near a tap must come to a marker's point, in pixels. */
    private static final double MARKER_REACH = 40;

    private final BaiduMap map = new BaiduMap();
    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Marker marker = markerAt(map.getMapStatus(), e.getX(), e.getY());
            return marker != null && map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            MapStatus status = map.getMapStatus();
            if (status.target != null && map.longClickListener != null) {
                map.longClickListener.onMapLongClick(pointAt(status, e.getX(), e.getY()));
            }
        }
    });

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps and long presses are read; drags and pinches neither pan nor zoom the map
        // here, unlike the SDK's view.
        gestures.onTouchEvent(event);
        return true;
    }

    private LatLng pointAt(MapStatus status, double x, double y) {
        double lngPerPixel = 360 / (256 * Math.pow(2, status.zoom));
        double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(status.target.latitude));
        return new LatLng(status.target.latitude - (y - getHeight() / 2.0) * latPerPixel,
                status.target.longitude + (x - getWidth() / 2.0) * lngPerPixel);
    }

    /** The marker whose point is nearest the pixel and within reach of it, or null. */
    private Marker markerAt(MapStatus status, double x, double y) {
        if (status.target == null) {
            return null;
        }
        LatLng here = pointAt(status, x, y);
        LatLng next = pointAt(status, x + 1, y + 1);
        Marker nearest = null;
        double reach = MARKER_REACH;
        for (Overlay overlay : map.getOverlays()) {
            LatLng p = overlay instanceof Marker ? ((Marker) overlay).getPosition() : null;
            if (p != null) {
                double pixels = Math.hypot((p.longitude - here.longitude) / (next.longitude - here.longitude),
                        (p.latitude - here.latitude) / (next.latitude - here.latitude));
                if (pixels <= reach) {
                    reach = pixels;
                    nearest = (Marker) overlay;
                }
            }
        }
        return nearest;
    }

    /**
     * These lifecycle calls do nothing here, whereas the SDK's view uses them to pause, resume and
     * free its renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
