package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's BitmapDescriptor (no registry serves the SDK): names the image
 * of a marker; nothing is drawn.
 */
public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
