/*
 * Shows the driver's score page. initView binds the views, makes the status bar translucent for
 * the toolbar and asks the presenter to load. The presenter delivers a DriverScoreNewResult to
 * showScore. showScore fills in the overall score, the 7, 30 and 100 day scores, the stars, and
 * two tag lists of good and bad review phrases. Each list shows its phrases as tags, or an
 * empty-state view when there are none.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.arms.utils.StatusBarUtil;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.contract.ScoreView;
import com.lantavo.driver.mvp.model.result.DriverScoreNewResult;
import com.lantavo.driver.mvp.presenter.DriverScoreNewPresenter;
import com.lantavo.driver.widget.StarsView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class DriverScoreNewActivity extends BaseToolbarActivity<DriverScoreNewPresenter> implements ScoreView {

    private StarsView starsView;
    private TextView scoreView;
    private TextView sevenDaysScoreView;
    private TextView thirtyDaysScoreView;
    private TextView oneHundredDaysScoreView;
    private TagFlowLayout goodTagLayout;
    private TagFlowLayout badTagLayout;
    private View goodEmptyView;
    private View badEmptyView;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_driver_score_new;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public DriverScoreNewPresenter createPresenter() {
        return new DriverScoreNewPresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.user_my_score);
        // Makes the status bar translucent and lays it over the toolbar view.
        StatusBarUtil.setTranslucentForView(this, findViewById(R.id.toolbar));
        starsView = findViewById(R.id.starsView);
        scoreView = findViewById(R.id.tv_score);
        sevenDaysScoreView = findViewById(R.id.tv_score_7day);
        thirtyDaysScoreView = findViewById(R.id.tv_score_30day);
        oneHundredDaysScoreView = findViewById(R.id.tv_score_100day);
        goodTagLayout = findViewById(R.id.tabLayout_good);
        badTagLayout = findViewById(R.id.tabLayout_bad);
        goodEmptyView = findViewById(R.id.view_empty_good);
        badEmptyView = findViewById(R.id.view_empty_bad);
        // Loading is started last because showScore writes to every view found above.
        presenter.loadScore();
    }

    @Override
    public void hideLoading() {
        MvpHelper.hideLoading(this);
    }


    /**
     * The same overall score value drives both the score text and the star view.
     */
    @Override
    public void showScore(DriverScoreNewResult driverScoreNewResult) {
        scoreView.setText(driverScoreNewResult.getScore());
        sevenDaysScoreView.setText(driverScoreNewResult.getSevenDaysScore());
        thirtyDaysScoreView.setText(driverScoreNewResult.getThirtyDaysScore());
        oneHundredDaysScoreView.setText(driverScoreNewResult.getOneHundredDaysScore());
        starsView.setStars(driverScoreNewResult.getScore());
        bindTagLayout(goodTagLayout, driverScoreNewResult.getGoodReviewList(), goodEmptyView);
        bindTagLayout(badTagLayout, driverScoreNewResult.getBadReviewList(), badEmptyView);
    }


    /**
     * A null list and an empty list are treated alike. GONE removes the tag layout from the layout
     * so the empty view takes its place, and each call sets a new adapter that replaces any
     * earlier tags.
     */
    private void bindTagLayout(TagFlowLayout tagFlowLayout, List<String> itemList, View emptyView) {
        if (itemList == null || itemList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setAdapter(new TagAdapter<String>(itemList) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    // A fresh tag view is inflated for each phrase, with no parent, and its text
                    // is set to that phrase.
                    View view = View.inflate(context, R.layout.layout_tag, null);
                    TextView textView = view.findViewById(R.id.tv_value);
                    textView.setText(str);
                    return view;
                }
            });
        }
    }
}
