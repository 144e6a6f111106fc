// Stand-in for AMap's LatLngBounds (com.amap.api, not served by any registry): the area of a camera move,
// which the stand-in map does not draw.
package com.amap.api.maps.model;

public final class LatLngBounds {
    LatLngBounds() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
