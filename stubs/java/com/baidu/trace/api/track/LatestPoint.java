package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

/**
 * Stand-in for the Baidu Trace SDK's LatestPoint (no registry serves the SDK): the position that the
 * location stand-in reports (system property "sva.location", "lat,lng"), or 0,0 when none is set.
 */
public class LatestPoint {
    public LatLng getLocation() {
        String setting = System.getProperty("sva.location");
        String[] parts = setting == null ? new String[0] : setting.split(",");
        try {
            if (parts.length == 2) {
                return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            }
        } catch (NumberFormatException e) {
            // no position
        }
        return new LatLng(0, 0);
    }
}
