// Stand-in for AMap's CameraUpdate (com.amap.api, not served by any registry): a camera move, which the
// stand-in map does not draw.
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
