/*
 * Single-method callback; the fragments' lambdas reload their list here.
 */
package com.lantavo.arms.widget.refresh.listener;

import com.lantavo.arms.widget.refresh.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
