package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MyLocationData (no registry serves the SDK): the position shown
 * on the my-location layer, which the stand-in BaiduMap does not draw, so it holds nothing.
 */
public class MyLocationData {

    public static class Builder {
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
