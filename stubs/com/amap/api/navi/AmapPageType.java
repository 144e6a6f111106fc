// Stand-in for AMap navigation's AmapPageType (com.amap.api.navi, not served by any registry).
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE
}
