/*
 * Event wrapping a Baidu BDLocation; each getter reads one value straight from it, so a null
 * location makes every getter throw.
 */
package cn.com.dranomex.sva.event;

import com.baidu.location.BDLocation;

public class LocationEvent {
    private BDLocation bdLocation;

    public LocationEvent(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    /**
     * Does nothing; the wrapped location stays referenced.
     */
    public void clear() {
    }

    public double getLat() {
        return bdLocation.getLatitude();
    }

    public double getLong() {
        return bdLocation.getLongitude();
    }

    public String getAddress() {
        return bdLocation.getAddrStr();
    }

    public String getTime() {
        return bdLocation.getTime();
    }

    public String getCity() {
        return bdLocation.getCity();
    }
}
