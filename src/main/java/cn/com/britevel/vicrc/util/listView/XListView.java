/*
 * ListView with a pull-down header for refresh and a footer for loading more. During a drag, the
 * header height is set directly from touch moves, damped by OFFSET_RADIO. On release past the
 * header's natural height it fires onRefresh and animates to that height; otherwise it animates
 * back to zero. Loading more starts from a footer click, a release after dragging up at the last
 * row, or a scroll coming to rest at the last row, and is blocked while a refresh or load is
 * running. The owner ends each operation with stopRefresh or stopLoadMore.
 */
package cn.com.britevel.vicrc.util.listView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部下拉超过头高度后松开调用onRefresh；尾部（开启加载更多时）点击或滚动到底部时调用onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;

	// 头部
	private LinearLayout mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * The header's natural height from resources: pulling past it arms refresh, and the header
	 * holds this height while refreshing.
	 */
	private int mHeaderHeight;
	/**
	 * True from release-to-refresh until stopRefresh; it blocks load-more and keeps the header
	 * hint on loading.
	 */
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Guards addFooterView so repeated setAdapter calls add the footer only once.
	 */
	private boolean mFooterAdded = false;
	private boolean mPullLoadEnable = false;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true), which prevents
	 * repeated onLoadMore calls.
	 */
	private boolean mPullLoading = false;

	/**
	 * -1 means no gesture is being tracked; onTouchEvent then takes the current position as the
	 * start.
	 */
	private float mLastY = -1;
	/**
	 * Set when a move goes upward while the last row is visible, and checked on release.
	 */
	private boolean mPulledUp = false;

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Calls super directly so the list listens to its own scrolling; a caller's later
		// setOnScrollListener would replace this.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.views_xlistview_header_height);
		// The header is added at construction, before any adapter; the footer waits for
		// setAdapter.
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Footer content starts hidden; only setPullLoadEnable(true) shows it.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部放在数据之后，只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			// Enabling also clears any running load state, so the footer starts idle.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	/**
	 * 设置最后刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		// Acts only during a refresh, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(0);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多，还原尾部
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	private void startLoadMore() {
		// Load-more must be enabled with no load or refresh running; otherwise the call is
		// ignored.
		if (mPullLoadEnable && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			setFooterLoading(true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? "正在加载..." : "查看更多");
	}

	/**
	 * 头部状态：0 下拉刷新，1 松开刷新，2 正在刷新
	 */
	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		if (state == 1) {
			mHeaderHint.setText("松开刷新数据");
		} else if (state == 2) {
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at zero so a strong upward drag cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	/**
	 * 头部回到正在刷新的高度或收起
	 */
	private void resetHeaderHeight() {
		// While refreshing, the header settles at its natural height, otherwise it closes; the 200
		// ms animation starts from the current height.
		int target = mPullRefreshing ? mHeaderHeight : 0;
		ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose DOWN event never reached this method, so the first delta is zero
		// rather than measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulledUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only at the top row, and keeps tracking once the header is open, even on an
			// upward move that closes it; the move is divided by 1.8, so a 90 px finger move opens
			// the header 50 px.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉头部
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// During a refresh the hint stays on loading instead of switching between pull and
				// release.
				if (!mPullRefreshing) {
					setHeaderState(getVisibleHeight() > mHeaderHeight ? 1 : 0);
				}
				// Keeps the list pinned at the top while the header grows, and returns true so the
				// list does not scroll as well.
				setSelection(0);
				return true;
			}
			// getCount includes the header and footer, so the last position is the footer row;
			// this only records the upward drag, and the load waits for release.
			if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				mPulledUp = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resets tracking so the next gesture starts fresh.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
				// Refresh starts only on a release past mHeaderHeight when no refresh is running;
				// a shorter pull just springs back.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(2);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (mPulledUp && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mPulledUp = false;
			break;
		default:
			break;
		}
		// Apart from header pulls, events still go to ListView, so normal scrolling and clicks
		// work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// With a list shorter than the screen the last row is always visible, so this runs
			// whenever scrolling stops; the checks in startLoadMore limit it.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
