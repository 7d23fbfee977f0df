package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's PoiSearch (no registry serves the SDK; the service is Baidu's
 * cloud). It answers from the stand-ins' table of places: the places of the city whose name holds
 * the keyword, 10 to a page.
 */
public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Matches against the local table rather than querying Baidu's cloud; a null city matches no
     * place.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PoiInfo> named = Places.named(option.keyword);
        int inCity = 0;
        for (PoiInfo info : named) {
            if (option.city != null && info.city.startsWith(option.city)) {
                if (inCity / PAGE_CAPACITY == option.pageNum) {
                    result.allPoi.add(info);
                }
                inCity++;
            }
        }
        if (inCity == 0 && !named.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            String last = null;
            for (PoiInfo info : named) {
                if (!info.city.equals(last)) {
                    CityInfo city = new CityInfo();
                    city.city = info.city;
                    result.suggestCityList.add(city);
                    last = info.city;
                }
            }
        } else if (result.allPoi.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final OnGetPoiSearchResultListener target = listener;
        if (target != null) {
            Places.deliver(new Runnable() {
                @Override
                public void run() {
                    target.onGetPoiResult(result);
                }
            });
        }
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult(Places.byUid(option.uid));
        final OnGetPoiSearchResultListener target = listener;
        if (target != null) {
            Places.deliver(new Runnable() {
                @Override
                public void run() {
                    target.onGetPoiDetailResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
