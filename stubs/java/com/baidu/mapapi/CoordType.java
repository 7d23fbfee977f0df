package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's CoordType (no registry serves the SDK).
 */
public enum CoordType {
    BD09LL
}
