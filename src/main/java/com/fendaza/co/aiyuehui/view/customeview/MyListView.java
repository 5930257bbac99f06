/*
 * A ListView with a pull-to-refresh header and a load-more footer. onTouchEvent follows each drag
 * that starts at the top or returns to it, moves the header with its top padding, and on release
 * either starts a refresh, calling onRefresh, or hides the header; callers end a refresh with
 * onRefreshComplete. The scroll callbacks call startLoadingMore when the last row is reached; it
 * shows the footer and calls onLoadingMore, and no further load starts until
 * onLoadingMoreComplete. While a refresh is running, neither a new pull nor a load-more starts.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 * Refresh states (getRefreshState / setRefreshStatus): 0 = pulled far enough, release to refresh;
 * 1 = pulling; 2 = refreshing, set by the callers before a refresh of their own; 3 = idle;
 * 4 = refreshing after the user pulled and released (the list then calls onRefresh).
 * onRefreshComplete returns to 3. It adds one header view (the pull-to-refresh header) and one
 * footer view (the load-more spinner).
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    /** 松开刷新 */
    private static final int RELEASE_TO_REFRESH = 0;
    /** 下拉刷新 */
    private static final int PULL_TO_REFRESH = 1;
    /** 刷新中（由调用方设置） */
    private static final int REFRESHING = 2;
    /** 空闲 */
    private static final int DONE = 3;
    /** 刷新中（用户下拉松开后） */
    private static final int LOADING = 4;

    /** 手指移动距离与头部露出距离之比 */
    private static final int RATIO = 2;

    private View mHeaderView;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTipsText;
    /**
     * The header's natural height, measured before layout. It is both the hidden offset and the
     * pull distance needed to release to refresh.
     */
    private int mHeaderHeight;

    /**
     * Only this inner content is shown and hidden; the footer view itself is added once and stays
     * in the list.
     */
    private View mFooterContent;

    private int mState = DONE;
    private boolean mIsLoadingMore = false;

    /** 本次手势是否在列表顶端开始记录下拉 */
    private boolean mIsRecording = false;
    /** 本次手势是否正在拉出头部（列表自身不再处理） */
    private boolean mIsPulling = false;
    private int mStartY;

    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private OnRefreshListener mRefreshListener;
    private OnLoadingMoreListener mLoadingMoreListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadingMoreListener {
        void onLoadingMore();
    }

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.view_list_header, this, false);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.view_list_header_progressbar);
        mHeaderTipsText = (TextView) mHeaderView.findViewById(R.id.view_list_header_tips);
        measureView(mHeaderView);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // A negative top padding equal to the header's height hides the header above the list;
        // updateHeader restores this offset in the idle state.
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        // The header is added as not selectable, so taps on it are not row clicks.
        addHeaderView(mHeaderView, null, false);

        View footerView = inflater.inflate(R.layout.view_list_footer, this, false);
        mFooterContent = footerView.findViewById(R.id.view_list_footer_content);
        mFooterContent.setVisibility(View.GONE);
        addFooterView(footerView, null, false);

        setOnScrollListener(this);
        updateHeader();
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(p);
        }
        // The header is measured before the list has a size. Its height is exact only when the
        // layout gives a fixed height; otherwise it is unbounded, so the content's own height is
        // used.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int heightSpec;
        if (p.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setonLoadingMoreListener(OnLoadingMoreListener loadingMoreListener) {
        mLoadingMoreListener = loadingMoreListener;
    }

    public int getRefreshState() {
        return mState;
    }

    /**
     * 设置刷新状态，2 表示刷新中（显示头部的进度条）。
     */
    public void setRefreshStatus(int state) {
        // Any value is accepted. States 2 and 4 open the header fully, 0 and 1 only change the
        // text, and the idle state collapses it.
        mState = state;
        updateHeader();
    }

    /**
     * 刷新结束，收起头部。
     */
    public void onRefreshComplete() {
        mState = DONE;
        updateHeader();
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    /**
     * 加载更多结束，隐藏底部的进度条。
     */
    public void onLoadingMoreComplete() {
        mIsLoadingMore = false;
        mFooterContent.setVisibility(View.GONE);
    }

    private boolean isRefreshing() {
        // Both refresh states block new pulls and load-more, whether the caller or the user
        // started the refresh.
        return mState == REFRESHING || mState == LOADING;
    }

    /**
     * 按当前状态显示头部。
     */
    private void updateHeader() {
        switch (mState) {
            case RELEASE_TO_REFRESH:
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderTipsText.setText(R.string.view_list_release_to_refresh);
                break;
            case PULL_TO_REFRESH:
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderTipsText.setText(R.string.view_list_pull_to_refresh);
                break;
            case REFRESHING:
            case LOADING:
                // Zero padding shows the whole header while a refresh runs.
                mHeaderView.setPadding(0, 0, 0, 0);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mHeaderTipsText.setText(R.string.view_list_refreshing);
                break;
            default:
                mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderTipsText.setText(R.string.view_list_pull_to_refresh);
                break;
        }
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        // The header is row 0, so this checks that the header's top has not been scrolled past the
        // list padding.
        return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsPulling = false;
                // Only a gesture that starts at the top, or reaches it while moving, can pull the
                // header.
                mIsRecording = isAtTop();
                mStartY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mIsRecording && isAtTop()) {
                    // The list was scrolled back to its top during this gesture.
                    mIsRecording = true;
                    mStartY = y;
                }
                if (mIsRecording && !isRefreshing() && mRefreshListener != null) {
                    // Example: with a header height of 80, a 200 px drag gives distance 100 and
                    // padding 20, so the state is release-to-refresh; a 100 px drag gives 50 and
                    // padding -30, so the state is pull-to-refresh.
                    int distance = (y - mStartY) / RATIO;
                    // Once pulling has begun, the top check is skipped, because the growing header
                    // moves the first row down.
                    if (distance > 0 && (mIsPulling || isAtTop())) {
                        if (!mIsPulling) {
                            // From here on this gesture moves the header; the list itself gets
                            // a cancel so it neither scrolls nor clicks a row.
                            mIsPulling = true;
                            cancelListTouch(ev);
                        }
                        mHeaderView.setPadding(0, distance - mHeaderHeight, 0, 0);
                        int newState = (distance >= mHeaderHeight) ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        if (newState != mState) {
                            mState = newState;
                            updateHeader();
                        }
                        // The list is kept at its top while the header grows.
                        setSelection(0);
                        return true;
                    } else if (mIsPulling) {
                        // Pushed back above the start: the header is hidden again.
                        mState = DONE;
                        updateHeader();
                        return true;
                    }
                }
                // After a pull has begun, the rest of the gesture never reaches the list itself.
                if (mIsPulling) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsRecording = false;
                if (mIsPulling) {
                    mIsPulling = false;
                    // A release past the threshold starts the user's refresh. A shorter pull
                    // collapses the header, unless a refresh set by a caller is already running,
                    // so its header stays visible.
                    if (mState == RELEASE_TO_REFRESH) {
                        mState = LOADING;
                        updateHeader();
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    } else if (!isRefreshing()) {
                        mState = DONE;
                        updateHeader();
                    }
                    // The up event is consumed, so the list does not treat the release as a click.
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        // A copy is sent so the original event is left unchanged for the code that dispatched it;
        // the copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // getCount includes the footer, so this fires when the footer row becomes visible as the
        // scroll comes to rest.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll made by the user loads more; the layout passes after a data change do not,
        // so a short page does not keep asking for the next one.
        if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadingMore();
        }
    }

    private void startLoadingMore() {
        // The header and footer are left out, so a list with no data rows never asks for more.
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // This check runs on many scroll callbacks, so at most one load runs at a time until
        // onLoadingMoreComplete clears the flag.
        if (mLoadingMoreListener == null || mIsLoadingMore || isRefreshing() || dataCount <= 0) {
            return;
        }
        mIsLoadingMore = true;
        mFooterContent.setVisibility(View.VISIBLE);
        mLoadingMoreListener.onLoadingMore();
    }
}
