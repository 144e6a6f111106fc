// Stand-in for AMap's BitmapDescriptorFactory (com.amap.api, not served by any registry): marker images.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
