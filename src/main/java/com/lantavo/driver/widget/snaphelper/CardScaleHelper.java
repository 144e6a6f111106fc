package com.lantavo.driver.widget.snaphelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal card list to one card at a time, scales the cards down by their distance from
 * the centre and tells the listener which card settled in the centre.
 */
public class CardScaleHelper {

    public interface OnCardSelectedListener {
        void onCardSelected(RecyclerView recyclerView, int pos);
    }

    private static final float SIDE_SCALE = 0.85f;

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private OnCardSelectedListener listener;
    private int currentItemPos;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                scaleCards();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centre = snapHelper.findSnapView(rv.getLayoutManager());
                    if (centre != null) {
                        select(rv.getChildAdapterPosition(centre));
                    }
                }
            }
        });
    }

    public void setOnCardSelectedListener(OnCardSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPos() {
        return currentItemPos;
    }

    /**
     * Brings the card at pos to the centre without animation and selects it.
     */
    public void moveToPosition(int pos) {
        recyclerView.scrollToPosition(pos);
        recyclerView.post(() -> {
            View card = recyclerView.getLayoutManager().findViewByPosition(pos);
            if (card != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), card);
                recyclerView.scrollBy(distance[0], distance[1]);
            }
            scaleCards();
        });
        select(pos);
    }

    private void select(int pos) {
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        currentItemPos = pos;
        if (listener != null) {
            listener.onCardSelected(recyclerView, pos);
        }
    }

    private void scaleCards() {
        float centre = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View card = recyclerView.getChildAt(i);
            float offset = Math.abs((card.getLeft() + card.getRight()) / 2f - centre);
            float fraction = card.getWidth() == 0 ? 1 : Math.min(1f, offset / card.getWidth());
            float scale = 1 - (1 - SIDE_SCALE) * fraction;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }
}
