/*
 * Pull-to-refresh layout that also fires a load-more callback when the user drags upward at the
 * end of its list. dispatchTouchEvent records the finger's y on down. On up, it asks canLoadMore
 * whether the upward distance and the list state allow a load, and if so sets the loading flag and
 * calls the listener. The flag stays set until the caller calls setLoading(false), which blocks
 * repeated loads.
 */
package com.bralera.rubbish.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 下拉刷新，并在列表显示到最后一行时上拉加载更多
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final int mScaledTouchSlop;
    private ListView mListView = null;
    private OnLoadMoreListener mOnLoadMoreListener = null;
    private boolean isLoading = false;
    /**
     * 列表至少有这么多行才可上拉加载（一页的数量）
     */
    private int mItemCount = 0;
    /**
     * Y of the last ACTION_DOWN. On ACTION_UP, mDownY minus the current y is the upward drag, for
     * example 600 − 540 = 60 pixels.
     */
    private float mDownY;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 向上拖动且列表已显示最后一行，每次拖动只加载一次
                if (canLoadMore(mDownY - ev.getY())) {
                    setLoading(true);
                    mOnLoadMoreListener.onLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore(float upDistance) {
        ListView listView = getListView();
        // All conditions must hold: a drag of at least the touch slop, no load in progress, a
        // listener set, an adapter with at least mItemCount rows, and the last row visible. For
        // example, with mItemCount 20 and 15 rows, no load happens.
        return upDistance >= mScaledTouchSlop && !isLoading && mOnLoadMoreListener != null
                && listView != null && listView.getAdapter() != null
                && listView.getAdapter().getCount() >= mItemCount
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private ListView getListView() {
        // Caches the first child only if it is a ListView; otherwise this stays null and is
        // checked again on the next call.
        if (mListView == null && getChildCount() > 0 && getChildAt(0) instanceof ListView) {
            mListView = (ListView) getChildAt(0);
        }
        return mListView;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
