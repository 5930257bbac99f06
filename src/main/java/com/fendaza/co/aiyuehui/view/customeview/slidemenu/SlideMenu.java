/*
 * Places the content at the left edge, the left menu just off-screen to its left and the right
 * menu just off-screen to its right, then shows a menu by scrolling the whole group: a negative
 * scrollX shows the left menu and a positive one the right. mState names the resting side, and
 * getTargetScroll turns it into the scroll position used by scrollToState, onLayout and settle.
 * onInterceptTouchEvent claims a horizontal drag only when no child under the finger can scroll
 * that way. onTouchEvent then follows the finger within the limits set by startDrag and ends in
 * settle.
 */
package com.fendaza.co.aiyuehui.view.customeview.slidemenu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.AppTools;

/**
 * 左右滑动菜单：左菜单、内容、右菜单三块横向排列，内容滑开后露出菜单。
 * The children are found by their ids (activity_main_left_menu, activity_main_fragment_layout,
 * activity_main_right_menu, on the child or inside it); children without those ids are taken in
 * the order left menu, content, right menu. A menu is as wide as its layout_width when that is a
 * size, otherwise the width of the view less MENU_OFFSET_DP. open / close move the menus with a
 * Scroller; a horizontal drag does the same for the sides allowed by the slide-direction mask
 * (bit 1 = right menu, bit 2 = left menu).
 */
public class SlideMenu extends ViewGroup {

    /** 右侧菜单可滑出的标志位 */
    private static final int FLAG_RIGHT = 1;
    /** 左侧菜单可滑出的标志位 */
    private static final int FLAG_LEFT = 2;

    /**
     * Resting positions; during a drag mState keeps its value from before the drag until settle
     * chooses a new one.
     */
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN_LEFT = 1;
    private static final int STATE_OPEN_RIGHT = 2;

    /** 菜单打开时内容仍露出的宽度（dp） */
    private static final int MENU_OFFSET_DP = 64;
    /** 滑动动画的最长时间（毫秒） */
    private static final int MAX_DURATION = 300;

    private View mLeftMenu;
    private View mContent;
    private View mRightMenu;

    /**
     * Only limits which sides a drag may open from the closed state; open() and closing an open
     * menu ignore it.
     */
    private int mSlideDirection = FLAG_LEFT | FLAG_RIGHT;
    private int mState = STATE_CLOSE;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMenuOffset;

    /**
     * Where the current gesture went down, measured against the touch slop.
     */
    private float mDownX;
    private float mDownY;
    /**
     * x of the previous handled move; each move scrolls by the difference from it.
     */
    private float mLastX;
    private boolean mIsDragging;
    /**
     * Scroll range for the current drag, set by startDrag and used to clamp each move.
     */
    private int mMinScroll;
    private int mMaxScroll;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only a clearly fast swipe overrides the half-shown
        // rule in shouldOpen.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mMenuOffset = AppTools.dip2px(context, MENU_OFFSET_DP);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Children matched by id are taken first; the rest wait here for the fallback by order.
        View[] rest = new View[count];
        int restCount = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // findViewById also matches the child itself, so the id may be on the child or inside
            // it; each role takes only its first match.
            if (mLeftMenu == null && child.findViewById(R.id.activity_main_left_menu) != null) {
                mLeftMenu = child;
            } else if (mRightMenu == null && child.findViewById(R.id.activity_main_right_menu) != null) {
                mRightMenu = child;
            } else if (mContent == null && child.findViewById(R.id.activity_main_fragment_layout) != null) {
                mContent = child;
            } else {
                rest[restCount++] = child;
            }
        }
        int next = 0;
        // A single unmatched child becomes the content when none was found. Example: two unmatched
        // children give left menu then content; three give left menu, content and right menu.
        if (restCount == 1 && mContent == null) {
            mContent = rest[next++];
        }
        if (mLeftMenu == null && next < restCount) {
            mLeftMenu = rest[next++];
        }
        if (mContent == null && next < restCount) {
            mContent = rest[next++];
        }
        if (mRightMenu == null && next < restCount) {
            mRightMenu = rest[next];
        }
    }

    /**
     * 打开菜单
     *
     * @param isRight false 打开左菜单，true 打开右菜单
     * @param animate 是否有滑动动画
     */
    public void open(boolean isRight, boolean animate) {
        // Does nothing when that menu is absent, so mState never names a side that has no view.
        if (isRight) {
            if (mRightMenu == null) {
                return;
            }
            mState = STATE_OPEN_RIGHT;
        } else {
            if (mLeftMenu == null) {
                return;
            }
            mState = STATE_OPEN_LEFT;
        }
        scrollToState(animate);
    }

    /**
     * 关闭打开着的菜单
     */
    public void close(boolean animate) {
        mState = STATE_CLOSE;
        scrollToState(animate);
    }

    /**
     * 是否有一侧菜单打开着
     */
    public boolean isOpen() {
        return mState != STATE_CLOSE;
    }

    /**
     * 可以用手势滑出的方向：1 右菜单，2 左菜单，可以相加。
     */
    public int getSlideDirection() {
        return mSlideDirection;
    }

    public void setSlideDirection(int slideDirection) {
        mSlideDirection = slideDirection;
    }

    /**
     * Uses the measured width, which is 0 before the first measure.
     */
    private int getMenuWidth(View menu) {
        return (menu == null) ? 0 : menu.getMeasuredWidth();
    }

    private int getTargetScroll() {
        switch (mState) {
            case STATE_OPEN_LEFT:
                return -getMenuWidth(mLeftMenu);
            case STATE_OPEN_RIGHT:
                return getMenuWidth(mRightMenu);
            default:
                return 0;
        }
    }

    private void scrollToState(boolean animate) {
        int target = getTargetScroll();
        int dx = target - getScrollX();
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Jumps straight there when no animation is asked for, when already there, or before the
        // view has a width, which the duration formula divides by.
        if (!animate || dx == 0 || getWidth() == 0) {
            scrollTo(target, 0);
            return;
        }
        // Duration grows with distance, reaching MAX_DURATION at half the width. Example: width
        // 1080 and dx 540 give 540 * 300 * 2 / 1080 = 300 ms; dx 200 gives 111 ms; anything under
        // 100 ms is raised to 100.
        int duration = Math.min(MAX_DURATION, Math.abs(dx) * MAX_DURATION * 2 / getWidth());
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.max(duration, 100));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current x and invalidates again until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the given sizes whatever the mode; the content gets the full width and each of the
        // three views the full height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        measureMenu(mLeftMenu, width, heightSpec);
        measureMenu(mRightMenu, width, heightSpec);
        setMeasuredDimension(width, height);
    }

    private void measureMenu(View menu, int width, int heightSpec) {
        if (menu == null) {
            return;
        }
        int lpWidth = menu.getLayoutParams().width;
        // A layout_width above 0 is capped at the view width; MATCH_PARENT and WRAP_CONTENT are
        // negative, so they leave mMenuOffset of content showing. Example: width 1080 and an
        // offset of 192 px give an 888 px menu.
        int menuWidth = (lpWidth > 0) ? Math.min(lpWidth, width) : Math.max(width - mMenuOffset, 0);
        menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mLeftMenu != null) {
            // The menus lie outside 0..width and only come into view when the group scrolls.
            mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), 0, 0, height);
        }
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        if (mRightMenu != null) {
            mRightMenu.layout(width, 0, width + mRightMenu.getMeasuredWidth(), height);
        }
        // Keeps the open side in place after a size change, or after open() was called before
        // the first layout.
        if (!mIsDragging && mScroller.isFinished()) {
            scrollTo(getTargetScroll(), 0);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * x 处是否为内容露出的部分
     */
    private boolean isOnContent(float x) {
        // Example: with scrollX -888 in a 1080 view, the content spans x 888 to 1968 on screen, so
        // only touches at 888 or more count.
        return x >= -getScrollX() && x < getWidth() - getScrollX();
    }

    /**
     * 按当前状态，手指向 dx 方向拖动能否移动菜单
     */
    private boolean canDrag(float dx) {
        switch (mState) {
            case STATE_OPEN_LEFT:
                // Open menus only drag toward closing; from closed, a rightward drag needs the
                // left menu and its flag, and a leftward drag the right menu and its flag.
                return dx < 0;
            case STATE_OPEN_RIGHT:
                return dx > 0;
            default:
                if (dx > 0) {
                    return mLeftMenu != null && (mSlideDirection & FLAG_LEFT) != 0;
                }
                return mRightMenu != null && (mSlideDirection & FLAG_RIGHT) != 0;
        }
    }

    /**
     * 开始拖动：按当前状态定下可滑动的范围
     */
    private void startDrag(float x) {
        mIsDragging = true;
        mLastX = x;
        mScroller.abortAnimation();
        switch (mState) {
            case STATE_OPEN_LEFT:
                mMinScroll = -getMenuWidth(mLeftMenu);
                mMaxScroll = 0;
                break;
            case STATE_OPEN_RIGHT:
                mMinScroll = 0;
                mMaxScroll = getMenuWidth(mRightMenu);
                break;
            default:
                // From closed, the range covers both allowed sides, so one drag can pass through 0
                // into the other menu.
                mMinScroll = ((mSlideDirection & FLAG_LEFT) != 0) ? -getMenuWidth(mLeftMenu) : 0;
                mMaxScroll = ((mSlideDirection & FLAG_RIGHT) != 0) ? getMenuWidth(mRightMenu) : 0;
                break;
        }
        // A menu caught while it is still moving stays where it is.
        mMinScroll = Math.min(mMinScroll, getScrollX());
        mMaxScroll = Math.max(mMaxScroll, getScrollX());
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps ancestors from intercepting the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 判断手指下的子控件自己能否向 dx 方向横向滚动（例如 ViewPager 还有前后页），能则不拦截。
     */
    private boolean canScroll(View v, boolean checkV, float dx, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Moves the point into the group's scrolled content coordinates, then tests the
            // children topmost first.
            float scrolledX = x + v.getScrollX();
            float scrolledY = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE
                        && scrolledX >= child.getLeft() && scrolledX < child.getRight()
                        && scrolledY >= child.getTop() && scrolledY < child.getBottom()
                        && canScroll(child, true, dx, scrolledX - child.getLeft(), scrolledY - child.getTop())) {
                    return true;
                }
            }
        }
        // The root call passes false, so SlideMenu's own scrolling is not counted.
        if (!checkV) {
            return false;
        }
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            PagerAdapter adapter = pager.getAdapter();
            if (adapter == null) {
                return false;
            }
            // A ViewPager is judged by its pages: a rightward drag needs an earlier page, a
            // leftward one a later page.
            return (dx > 0) ? pager.getCurrentItem() > 0 : pager.getCurrentItem() < adapter.getCount() - 1;
        }
        // The direction is inverted: a finger moving right (dx > 0) scrolls content toward its
        // start, which is direction -1.
        return v.canScrollHorizontally(dx > 0 ? -1 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                mIsDragging = false;
                if (!mScroller.isFinished()) {
                    // Catch the menu while it is still moving.
                    startDrag(x);
                    return true;
                }
                // While a menu is open, the visible part of the content only closes it.
                return mState != STATE_CLOSE && isOnContent(x);
            case MotionEvent.ACTION_MOVE:
                // A drag is taken from the children only when it passes the slop, is mostly
                // horizontal, suits the state and no child under the finger can scroll that way.
                if (!mIsDragging && isHorizontalDrag(x, y)
                        && !canScroll(this, false, x - mDownX, x, y)) {
                    startDrag(x);
                }
                return mIsDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                return false;
            default:
                return mIsDragging;
        }
    }

    private void touchDown(float x, float y) {
        mDownX = x;
        mDownY = y;
        mLastX = x;
    }

    private boolean isHorizontalDrag(float x, float y) {
        float dx = x - mDownX;
        float dy = y - mDownY;
        return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && isHorizontalDrag(x, y)) {
                    startDrag(x);
                }
                if (mIsDragging) {
                    // Scroll moves against the finger: dragging right by 30 px lowers scrollX by
                    // 30 and shows more of the left menu, and then the result is clamped to the
                    // drag's range.
                    int scroll = (int) (getScrollX() + mLastX - x);
                    scroll = Math.max(mMinScroll, Math.min(mMaxScroll, scroll));
                    scrollTo(scroll, 0);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Units of 1000 give pixels per second, the unit of mMinFlingVelocity.
                    settle(mVelocityTracker.getXVelocity());
                } else if (mState != STATE_CLOSE && isOnContent(x)) {
                    // 点击露出的内容时关闭菜单
                    close(true);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    // A cancelled drag settles by position alone.
                    settle(0);
                }
                endTouch();
                break;
            default:
                break;
        }
        // Always returns true, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 拖动结束：按速度或位置决定打开还是关闭
     */
    private void settle(float velocityX) {
        int scrollX = getScrollX();
        if (scrollX < 0) {
            // The left menu opens with a fling to the right.
            mState = shouldOpen(velocityX, -scrollX, getMenuWidth(mLeftMenu)) ? STATE_OPEN_LEFT : STATE_CLOSE;
        } else if (scrollX > 0) {
            // For the right menu a leftward fling, which has a negative velocity, opens it, so the
            // sign is flipped.
            mState = shouldOpen(-velocityX, scrollX, getMenuWidth(mRightMenu)) ? STATE_OPEN_RIGHT : STATE_CLOSE;
        } else {
            mState = STATE_CLOSE;
        }
        mIsDragging = false;
        scrollToState(true);
    }

    /**
     * 一侧菜单露出 shown 像素时是否打开：快速滑向打开方向则开，反向则关，否则看是否露出过半。
     */
    private boolean shouldOpen(float openingVelocity, int shown, int menuWidth) {
        if (openingVelocity > mMinFlingVelocity) {
            return true;
        }
        if (openingVelocity < -mMinFlingVelocity) {
            return false;
        }
        // Example: an 888 px menu opens when more than 444 px show, so a slow release at 400 px
        // closes it.
        return shown > menuWidth / 2;
    }

    private void endTouch() {
        mIsDragging = false;
        if (mVelocityTracker != null) {
            // The tracker goes back to the pool and is dropped; the next touch obtains a new one.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
