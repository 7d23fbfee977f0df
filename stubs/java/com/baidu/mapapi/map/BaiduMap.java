package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's BaiduMap (no registry serves the SDK): nothing is drawn; the map
 * keeps its overlays, status and listeners, which its MapView calls on a touch. The screens poll
 * the location from a background thread, hence the synchronisation.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    OnMapLongClickListener longClickListener;
    OnMarkerClickListener markerClickListener;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    /** A status without a target keeps the current centre. */
    public synchronized void setMapStatus(MapStatusUpdate update) {
        MapStatus status = update.getMapStatus();
        mapStatus = new MapStatus(status.zoom, status.target != null ? status.target : mapStatus.target);
    }

    /**
     * The new status applies at once here, with no animation, unlike the SDK, which moves the map
     * towards it over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public synchronized MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public synchronized Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    synchronized void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public synchronized void clear() {
        overlays.clear();
    }

    /** What the code has put on the map, oldest first (the stand-in's view of the drawing). */
    public synchronized List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }
}
