// Stand-in for AMap navigation's AmapNaviParams (com.amap.api.navi, not served by any registry): a route's start,
// waypoints and end.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    public final Poi start;
    public final List<Poi> ways;
    public final Poi end;
    public final AmapNaviType naviType;
    public final AmapPageType pageType;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }
}
