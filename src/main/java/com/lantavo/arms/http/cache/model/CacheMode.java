package com.lantavo.arms.http.cache.model;

public enum CacheMode {
    /** Straight to the server, nothing cached. */
    NO_CACHE,
    /** The cached copy first, then the server's if it differs; the server's is cached. */
    CACHEANDREMOTEDISTINCT
}
