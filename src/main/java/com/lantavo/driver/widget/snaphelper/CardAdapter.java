package com.lantavo.driver.widget.snaphelper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.driver.R;

/**
 * Binds the level cards of the star-level page.
 */
public class CardAdapter extends BaseQuickAdapter<CardItem, BaseViewHolder> {

    private final Context context;

    public CardAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardItem item) {
        TextView levelName = helper.getView(R.id.tv_level_name);
        levelName.setText(item.getLevelName());
        levelName.setTextColor(ContextCompat.getColor(context, item.getStarColor()));
        ImageView star = helper.getView(R.id.iv_star);
        star.setImageResource(item.getSelectedIcon());
        helper.getView(R.id.view_star_bar).setBackgroundResource(item.getStarBarDrawable());
        TextView tip = helper.getView(R.id.tv_tip);
        tip.setText(item.getTip());
        tip.setVisibility(item.getTip() == null ? View.GONE : View.VISIBLE);
    }
}
