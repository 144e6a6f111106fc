package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.DriverScoreNewModel;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The service score and the star level, from the me tab's rows.
 */
public class ScoreJobsTest extends StandinSession {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceScoreShowsTheAveragesAndTheReviewTags() throws Exception {
        DriverScoreNewActivity screen = Robolectric.buildActivity(DriverScoreNewActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_score).length() > 0);
        // Seeded reviews: 5, 4 and 5 within 30 days, 2 after 45 days and 5 after 90.
        assertEquals("4.2", text(root, R.id.tv_score));
        assertEquals("4.5", text(root, R.id.tv_score_7day));
        assertEquals("4.7", text(root, R.id.tv_score_30day));
        assertEquals("4.2", text(root, R.id.tv_score_100day));
        TagFlowLayout good = screen.findViewById(R.id.tabLayout_good);
        TagFlowLayout bad = screen.findViewById(R.id.tabLayout_bad);
        assertEquals(4, good.getChildCount());
        assertEquals("准时到达", text(good.getChildAt(0), R.id.tv_value));
        assertEquals(1, bad.getChildCount());
        assertEquals("绕路", text(bad.getChildAt(0), R.id.tv_value));
        assertEquals(View.GONE, screen.findViewById(R.id.view_empty_good).getVisibility());
        ViewGroup stars = screen.findViewById(R.id.starsView);
        assertEquals(5, stars.getChildCount());
        // the score shown again, as after an update, keeps one row of five stars
        screen.showScore(await(new DriverScoreNewModel().getScore()));
        assertEquals(5, stars.getChildCount());
    }

    @Test
    public void starLevelCentresTheDriversCardAndListsThePoints() throws Exception {
        // A phone is in touch mode: a card takes no focus, so nothing scrolls it into view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        DriverScoreShowActivity screen = Robolectric.buildActivity(DriverScoreShowActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_user_score).length() > 0 && screen.mCardScaleHelper != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_view).getVisibility());
        assertEquals("成长分 160/", text(root, R.id.tv_user_score));
        assertEquals("200", text(root, R.id.tv_user_score2));
        // Five level cards; the driver's level 2 is centred, and only its card tells what is missing.
        RecyclerView cards = screen.findViewById(R.id.rv);
        assertEquals(5, cards.getAdapter().getItemCount());
        assertEquals(1, screen.mCardScaleHelper.getCurrentItemPos());
        View centred = cards.getLayoutManager().findViewByPosition(1);
        assertEquals("青铜2星", text(centred, R.id.tv_level_name));
        assertEquals("还差40分可以解锁下一级", text(centred, R.id.tv_tip));
        assertEquals(R.mipmap.star_backgroud2, shadowOf(screen.findViewById(R.id.main_view).getBackground()).getCreatedFromResId());
        assertEquals(1f, centred.getScaleX(), 0.01f);
        assertTrue(cards.getLayoutManager().findViewByPosition(2).getScaleX() < 0.9f);
        // Swiped on by about a card, the next card snaps to the centre and takes the page.
        cards.smoothScrollBy(centred.getWidth(), 0);
        waitFor(() -> cards.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && screen.mCardScaleHelper.getCurrentItemPos() == 2);
        assertEquals(R.mipmap.star_backgroud3, shadowOf(screen.findViewById(R.id.main_view).getBackground()).getCreatedFromResId());

        // Special items, basic tasks and veteran rewards with two spacers; a rule opens in a dialog.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.scroll_background)).getChildCount() == 7);
        ViewGroup list = screen.findViewById(R.id.scroll_background);
        assertEquals("春节保障奖励", text(list.getChildAt(0), R.id.text));
        assertEquals("-10", text(list.getChildAt(1), R.id.score_text));
        View veteran = list.getChildAt(6);
        assertEquals("老司机奖励", text(veteran, R.id.text));
        veteran.findViewById(R.id.layout_content).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        assertTrue(rule.findViewById(R.id.webView) != null);
    }
}
