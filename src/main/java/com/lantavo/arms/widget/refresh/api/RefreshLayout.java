package com.lantavo.arms.widget.refresh.api;

/**
 * The layout that a refresh or load-more listener is called from.
 */
public interface RefreshLayout {
}
