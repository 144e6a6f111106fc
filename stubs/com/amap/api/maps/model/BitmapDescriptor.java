// Stand-in for AMap's BitmapDescriptor (com.amap.api, not served by any registry): names a marker's image.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
