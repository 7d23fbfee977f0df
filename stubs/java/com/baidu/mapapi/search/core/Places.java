package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-ins for the Baidu Map SDK's search services (no registry serves the SDK, and the
 * services are in Baidu's cloud): the small table of named places that geocoding, POI search and
 * route planning answer from, and the delivery of their answers on the main thread, as the SDK
 * does. Coordinates are BD09LL.
 */
public final class Places {
    private static final List<PoiInfo> TABLE = Arrays.asList(
            place("cq01", "解放碑", "重庆市", "重庆市渝中区民族路166号", 29.563, 106.584),
            place("cq02", "洪崖洞", "重庆市", "重庆市渝中区嘉陵江滨江路88号", 29.568, 106.585),
            place("cq03", "朝天门广场", "重庆市", "重庆市渝中区朝东路1号", 29.570, 106.593),
            place("cq04", "观音桥步行街", "重庆市", "重庆市江北区观音桥步行街", 29.580, 106.537),
            place("cq05", "磁器口古镇", "重庆市", "重庆市沙坪坝区磁器口正街1号", 29.583, 106.453),
            place("cq06", "重庆大学", "重庆市", "重庆市沙坪坝区沙正街174号", 29.571, 106.472),
            place("cq07", "重庆北站", "重庆市", "重庆市渝北区昆仑大道51号", 29.613, 106.557),
            place("bj01", "天安门广场", "北京市", "北京市东城区东长安街", 39.909, 116.404),
            place("sh01", "人民广场", "上海市", "上海市黄浦区人民大道120号", 31.236, 121.481),
            place("cc01", "幸福里社区服务站", "长春市", "长春市朝阳区幸福街1号", 43.8171, 125.3235),
            place("cc02", "和平路社区服务站", "长春市", "长春市南关区和平路20号", 43.8800, 125.3300),
            place("cc03", "示例便利店人民大街店", "长春市", "长春市朝阳区人民大街88号", 43.8600, 125.3200));

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Places() {
    }

    private static PoiInfo place(String uid, String name, String city, String address, double lat, double lng) {
        PoiInfo info = new PoiInfo();
        info.uid = uid;
        info.name = name;
        info.city = city;
        info.address = address;
        info.location = new LatLng(lat, lng);
        return info;
    }

    /** The place nearest to the point, or null for no point. */
    public static PoiInfo nearest(LatLng point) {
        if (point == null) {
            return null;
        }
        PoiInfo best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PoiInfo info : TABLE) {
            double d = DistanceUtil.getDistance(point, info.location);
            if (d < bestDistance) {
                bestDistance = d;
                best = info;
            }
        }
        return best;
    }

    /** Places whose name holds the keyword, in table order. */
    public static List<PoiInfo> named(String keyword) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (keyword == null || keyword.trim().length() == 0) {
            return found;
        }
        for (PoiInfo info : TABLE) {
            if (info.name.contains(keyword.trim())) {
                found.add(info);
            }
        }
        return found;
    }

    public static PoiInfo byUid(String uid) {
        for (PoiInfo info : TABLE) {
            if (info.uid.equals(uid)) {
                return info;
            }
        }
        return null;
    }

    /** Answers reach the listeners later, on the main thread. */
    public static void deliver(Runnable answer) {
        MAIN.post(answer);
    }
}
