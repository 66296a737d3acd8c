/*
 * Extends ListView with a pull-down header and a load-more footer. While the list sits at its top,
 * onTouchEvent grows the first header's height as the finger moves down. On release, a header
 * taller than mRefreshHeight starts a refresh; the footer starts a load when tapped or when an
 * idle scroll leaves it showing. Both report through IXListViewListener and stay busy, ignoring
 * new pulls or loads, until the owner calls stopRefresh or stopLoadMore. The view is its own
 * scroll listener and forwards scroll events to any listener the caller sets, and loading stays
 * off until setPullLoadEnable(true).
 */
package com.welrifen.live.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.utils.LogUtil;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 列表头部有两个 header：下拉刷新的 header 和一个空的占位 header，
 * 所以第一行数据在 onItemClick 里的 position 是 2。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "XListView";

    /**
     * Header states; setHeaderState maps each one to a hint text and the spinner's visibility.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * 手指移动距离与 header 拉开高度的比例
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * header 拉开超过此高度（dp）后松手即刷新
     */
    private static final int REFRESH_HEIGHT_DP = 60;

    /**
     * Raw Y of the previous touch event, or -1 between gestures; onTouchEvent turns each move into
     * a delta against it.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHintView;
    private ProgressBar mHeaderProgressBar;
    private View mHeaderSpace;
    /**
     * Pixel height the header must exceed to arm a refresh, and the height it holds while
     * refreshing; computed once in initWithContext.
     */
    private int mRefreshHeight;
    /**
     * Last state applied to the header views, kept so setHeaderState can skip repeated updates.
     */
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh or setPullRefreshEnable(false); while set, touches
     * no longer resize the header.
     */
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHintView;
    private ProgressBar mFooterProgressBar;
    /**
     * False until setPullLoadEnable(true), so by default startLoadMore does nothing and the footer
     * content stays hidden.
     */
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable; keeps one load from firing
     * onLoadMore twice.
     */
    private boolean mPullLoading;
    /**
     * Set once the footer has been added, so repeated setAdapter calls do not add it again.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Goes through super because this class overrides setOnScrollListener to store the
        // caller's listener; calling the override here would only set mScrollListener.
        super.setOnScrollListener(this);
        // Converts dp to pixels, rounded to nearest: at density 3.0 this is 60 * 3 + 0.5 = 180.5,
        // cast to 180.
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        // The content keeps a fixed height of mRefreshHeight, while its container starts at height
        // 0; pulling changes only the container's height.
        mHeaderContent.getLayoutParams().height = mRefreshHeight;
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a header that cannot be selected and carries no data object.
        addHeaderView(mHeaderView, null, false);

        // A second header that stays at zero height; nothing here ever resizes it.
        mHeaderSpace = new LinearLayout(context);
        mHeaderSpace.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderSpace, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // The footer is added with its content hidden; only setPullLoadEnable(true) shows it.
        mFooterContent.setVisibility(View.GONE);

        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footer 只加一次，并且要在 setAdapter 之前加上
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the content's layout size; when refresh is off, the
        // container is also collapsed to 0 below.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        // Turning refresh off also cancels a refresh in progress, so a later stopRefresh finds
        // nothing to stop.
        if (!enable) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 是否可以加载更多：可以时显示底部的“查看更多”，点击或滑到底部时加载
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
            // With no listener and no clickability, taps on the footer area do nothing.
            mFooterView.setOnClickListener(null);
            mFooterView.setClickable(false);
        } else {
            // 重新打开时回到“查看更多”，可以再次加载
            mPullLoading = false;
            setFooterLoading(false);
            mFooterContent.setVisibility(View.VISIBLE);
            // Each call with true installs a new listener; startLoadMore itself checks the enabled
            // and busy flags.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 刷新结束，收起 header
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running. Clearing the flag before resetHeaderHeight
        // makes the header collapse to 0 instead of staying at mRefreshHeight.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 加载更多结束，底部恢复为“查看更多”
     */
    public void stopLoadMore() {
        // Acts only while a load runs and leaves the footer shown, so the next tap or scroll to
        // the bottom can load again.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterLoading(false);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Stores the caller's listener for forwarding; the list's real scroll listener stays this
     * view.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When this view never saw the gesture's DOWN (mLastY still -1), the delta starts from the
        // first event it does see.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down. The header grows by delta /
                // OFFSET_RADIO, so a 90 px drag adds 50 px.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Resizes only when refresh is enabled and idle, the first row is at the top, and
                // either the header is already open or the move is downward. An upward move on an
                // open header shrinks it, and setHeaderVisibleHeight clamps the height at 0.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
                    setHeaderState(getHeaderVisibleHeight() > mRefreshHeight ? STATE_READY : STATE_NORMAL);
                    // Pins the list to its first row, so the growing header pushes rows down
                    // instead of the list scrolling.
                    setSelection(0);
                }
                break;
            // Any other action, such as UP or CANCEL, ends the gesture. A header pulled past
            // mRefreshHeight starts a refresh, then resetHeaderHeight settles it at mRefreshHeight
            // while refreshing or at 0 otherwise.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing) {
                    if (getHeaderVisibleHeight() > mRefreshHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The event still reaches ListView, so normal scrolling and clicks work alongside the
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes both headers and the footer, so the last position is the footer view;
        // an idle list showing it counts as the bottom. startLoadMore ignores this when loading is
        // off or already running.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1) {
            // 滑到底部（footer 露出）
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * The flag and header state are set before onRefresh runs, so a stopRefresh called from inside
     * the callback finds the refresh in progress.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_REFRESHING);
        LogUtil.d(TAG, "onRefresh");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // One guard serves both the footer tap and the scroll-to-bottom path.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterLoading(true);
        LogUtil.d(TAG, "onLoadMore");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void resetHeaderHeight() {
        // Collapses to 0 when idle; while refreshing, the header holds exactly mRefreshHeight so
        // its content shows in full.
        setHeaderVisibleHeight(mPullRefreshing ? mRefreshHeight : 0);
    }

    private int getHeaderVisibleHeight() {
        // The container's layout height is the only record of how far the header is pulled; no
        // separate field tracks it.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Upward drags can compute negative heights; these clamp to 0.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        // Setting the params again triggers a new layout at the new height.
        mHeaderView.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // Returns early when the state is unchanged, which happens on most move events.
        if (state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        if (state == STATE_REFRESHING) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintView.setText("正在加载...");
        } else if (state == STATE_READY) {
            mHeaderProgressBar.setVisibility(View.GONE);
            mHeaderHintView.setText("松开刷新数据");
        } else {
            mHeaderProgressBar.setVisibility(View.GONE);
            mHeaderHintView.setText("下拉刷新");
        }
    }

    private void setFooterLoading(boolean loading) {
        mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHintView.setText(loading ? "正在加载..." : "查看更多");
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called on the touch release that arms a refresh; the owner ends the refresh with
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called on a footer tap or on reaching the bottom; the owner ends the load with
         * stopLoadMore.
         */
        void onLoadMore();
    }
}
