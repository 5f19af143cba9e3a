package com.obrevio.calenmob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obrevio.calenmob.impl.AgendaListenerInterface;
import com.obrevio.calenmob.impl.OnAgendaScrollListener;

/**
 * The agenda list. Pulling it down while its first row is fully shown calls onRefresh, and
 * reaching its bottom, by a fling or by pulling it up there, calls onLoadMore. Each call stays
 * pending, and is not made again, until stopRefresh or stopLoadMore ends it.
 */
public class LoadMoreListView extends ListView implements OnAgendaScrollListener {
    /**
     * How far, in dp, the list must be pulled at its top or bottom before it loads.
     */
    private static final int PULL_DISTANCE_DP = 50;
    private AgendaListenerInterface mListener;
    private boolean mEnablePullRefresh;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * PULL_DISTANCE_DP in pixels.
     */
    private float mPullToLoad;
    /**
     * Raw y of the last touch event, -1 while no finger is down.
     */
    private float mLastY = -1;
    /**
     * Distance pulled in the current gesture: positive down at the top, negative up at the bottom.
     */
    private float mPulled;
    private int mScrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullToLoad = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setXListViewListener(AgendaListenerInterface listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The down went to a row when the list took the gesture over only on this move.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only the part of the drag that pulls past an end counts.
                if ((deltaY > 0 && isAtTop()) || (deltaY < 0 && isAtBottom())) {
                    mPulled += deltaY;
                } else {
                    mPulled = 0;
                }
                onAgendaScrolling(this);
                break;
            default:
                mLastY = -1;
                mPulled = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Layout passes scroll too; only a fling moving the rows can reach the bottom here.
        if (mScrollState == SCROLL_STATE_FLING) {
            onAgendaScrolling(view);
        }
    }

    /**
     * Called on each drag move and fling step: starts the load that the list's position asks for.
     */
    @Override
    public void onAgendaScrolling(View v) {
        if (mListener == null) {
            return;
        }
        if (mEnablePullRefresh && !mPullRefreshing && mPulled > mPullToLoad) {
            mPulled = 0;
            mPullRefreshing = true;
            mListener.onRefresh();
        } else if (mEnablePullLoad && !mPullLoading
                && (mPulled < -mPullToLoad || (mScrollState == SCROLL_STATE_FLING && isAtBottom()))) {
            mPulled = 0;
            mPullLoading = true;
            mListener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private boolean isAtBottom() {
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom());
    }
}
