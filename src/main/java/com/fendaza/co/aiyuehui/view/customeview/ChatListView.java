package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 聊天列表：滑到最顶端或在顶端下拉时，通过 OnGetEarlyListener 加载更早的聊天记录。
 * Each end keeps its own load state, set by the caller with changeListViewStatus:
 * 2 = loading older messages at the top, 3 = refreshing the newest page at the bottom,
 * 4 = idle. Older messages are only asked for while the top end is idle.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    /** 空闲状态 */
    private static final int STATE_IDLE = 4;

    /** 顶端（更早的记录）的状态 */
    private int mTopState = STATE_IDLE;
    /** 底端（最新的记录）的状态 */
    private int mBottomState = STATE_IDLE;

    /** 第一个可见行的位置 */
    private int mFirstItemIndex = 0;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private float mDownY;
    /** 本次手势是否已经请求过更早的记录 */
    private boolean mRequested;
    private final int mTouchSlop;

    private OnGetEarlyListener mOnGetEarlyListener;

    public interface OnGetEarlyListener {
        void onGetEarly();
    }

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnScrollListener(this);
    }

    public void setOnGetEarlyListener(OnGetEarlyListener listener) {
        mOnGetEarlyListener = listener;
    }

    /**
     * @param isTop true 为顶端的状态，false 为底端的状态
     */
    public int getState(boolean isTop) {
        return isTop ? mTopState : mBottomState;
    }

    /**
     * @param isTop  true 设置顶端的状态，false 设置底端的状态
     * @param status 2 加载更早的记录中，3 刷新最新记录中，4 空闲
     */
    public void changeListViewStatus(boolean isTop, int status) {
        if (isTop) {
            mTopState = status;
        } else {
            mBottomState = status;
        }
    }

    /**
     * 第一个可见行的位置（在滚动时记录）。
     */
    public int getFirstItemIndex() {
        return mFirstItemIndex;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstItemIndex = firstVisibleItem;
        // Only a scroll made by the user asks for older messages; the layout passes that follow
        // a data change or setSelection do not.
        if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE && isAtTop()) {
            requestEarly();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mRequested = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 在顶端继续下拉
                if (ev.getY() - mDownY > mTouchSlop * 2 && isAtTop()) {
                    requestEarly();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 列表是否已在最顶端（没有行或第一行完整可见）。
     */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first.getTop() >= getListPaddingTop();
    }

    private void requestEarly() {
        if (mRequested || mTopState != STATE_IDLE || mOnGetEarlyListener == null) {
            return;
        }
        mRequested = true;
        mOnGetEarlyListener.onGetEarly();
    }
}
