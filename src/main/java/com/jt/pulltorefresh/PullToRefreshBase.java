/*
 * Vertical LinearLayout that wraps a list-like view supplied by a subclass and adds
 * pull-to-refresh to it. Every touch passes through dispatchTouchEvent, which lets onPullTouch
 * watch the gesture before the children get it. When the view is at the top, a downward drag grows
 * the header; releasing past the threshold starts a refresh and calls the listener. A new pull is
 * refused while mRefreshing is set, so callers must call onRefreshComplete when loading ends.
 * Subclasses also report whether the last item is visible, and each arrival at the bottom triggers
 * the last-item callback only once.
 */
package com.jt.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的基类: 包着一个可刷新的 View, 在顶部下拉并松开时回调 onRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉超过这个距离(dp)松开才刷新 */
	private static final int PULL_THRESHOLD_DP = 60;

	/**
	 * Created by the subclass and sized to fill this layout.
	 */
	private T mRefreshableView;
	/**
	 * Created before the refreshable view so that subclasses can attach it inside
	 * createRefreshableView.
	 */
	private LoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	/**
	 * Threshold in pixels, derived from the dp constant.
	 */
	private float mThreshold;
	/**
	 * Y position where the current pull began, either at the touch-down or at the point the view
	 * reached the top mid-gesture.
	 */
	private float mDownY;
	private boolean mTracking;
	private boolean mPastThreshold;
	/**
	 * True from a successful release until onRefreshComplete, and it blocks new pulls meanwhile.
	 */
	private boolean mRefreshing;
	/**
	 * Remembers that the bottom was already reported, so the callback fires once per visit.
	 */
	private boolean mLastItemReached;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Converts dp to pixels; for example, a density of 2.0 gives 120 px.
		mThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
		mHeaderLayout = new LoadingLayout(context);
		// Must come after the header is created, because subclasses call getHeaderLayout here.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 子类创建真正的可刷新 View (头部用 getHeaderLayout()) */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的 View 是否已在顶部, 可以下拉 */
	protected abstract boolean isReadyForPull();

	protected final View getHeaderLayout() {
		return mHeaderLayout;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** 空数据时显示的 View, 交给可刷新的 View */
	public void setEmptyView(View emptyView) {
		// Does nothing when the refreshable view does not implement the accessor.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
		}
	}

	/** 数据加载完成, 头部复原 */
	public final void onRefreshComplete() {
		// Clears every gesture flag so that the next touch-down can start a new pull.
		mRefreshing = false;
		mTracking = false;
		mPastThreshold = false;
		mHeaderLayout.reset();
	}

	/** 子类在滚动时报告最后一项是否可见, 每到底一次只回调一次 */
	protected final void onLastItemVisibleChanged(boolean visible) {
		// Only a change from not visible to visible triggers the callback; for example, the input
		// sequence true, true, false, true calls it on the first and fourth calls.
		if (visible && !mLastItemReached) {
			mLastItemReached = true;
			if (mOnLastItemVisibleListener != null) {
				mOnLastItemVisibleListener.onLastItemVisible();
			}
		} else if (!visible) {
			mLastItemReached = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the children see the event, so a pull is tracked even when the list consumes
		// the touch.
		onPullTouch(ev);
		boolean handled = super.dispatchTouchEvent(ev);
		// 准备下拉时要收到后面的 MOVE/UP (列表为空隐藏时也一样)
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mTracking) {
			return true;
		}
		return handled;
	}

	private void onPullTouch(MotionEvent ev) {
		// Masking removes the pointer index, so multi-touch actions match their base types.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when no refresh is running and the view is at the top.
			mTracking = !mRefreshing && isReadyForPull();
			mPastThreshold = false;
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				// 同一次手势中滚到了顶部, 从这里开始算
				if (!mRefreshing && isReadyForPull()) {
					mTracking = true;
					mPastThreshold = false;
					mDownY = ev.getY();
				}
				break;
			}
			// For example, with a 120 px threshold, a finger 150 px below mDownY marks the pull as
			// past the threshold and grows the header by 50 px top padding and 25 px bottom
			// padding.
			float dy = ev.getY() - mDownY;
			mPastThreshold = dy > mThreshold;
			if (dy > 0) {
				mHeaderLayout.pull(dy, mPastThreshold);
			} else {
				// Dragging back up to or above the start collapses the header.
				mHeaderLayout.reset();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				mTracking = false;
				// Uses the result of the last MOVE, so a release below the threshold only
				// collapses the header.
				if (mPastThreshold) {
					mPastThreshold = false;
					mRefreshing = true;
					mHeaderLayout.refreshing();
					if (mOnRefreshListener != null) {
						// Called on the touch thread right after the header switches to its
						// refreshing text.
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					mHeaderLayout.reset();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				mTracking = false;
				mPastThreshold = false;
				mHeaderLayout.reset();
			}
			break;
		default:
			break;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/**
	 * 列表头部: 显示下拉/松开/刷新中的文字和上次更新时间, 平时收起
	 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		/**
		 * Three header states that choose which label text is shown.
		 */
		private static final int STATE_PULL = 0;
		private static final int STATE_RELEASE = 1;
		private static final int STATE_REFRESHING = 2;

		private TextView mLabel;
		private TextView mLastUpdated;
		private CharSequence mPullLabel = "下拉刷新";
		private CharSequence mReleaseLabel = "松开刷新";
		private CharSequence mRefreshingLabel = "正在刷新...";
		private int mState = STATE_PULL;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			mLabel = new TextView(context);
			mLabel.setGravity(Gravity.CENTER);
			mLabel.setTextColor(Color.DKGRAY);
			mLastUpdated = new TextView(context);
			mLastUpdated.setGravity(Gravity.CENTER);
			mLastUpdated.setTextColor(Color.GRAY);
			addView(mLabel, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(mLastUpdated, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Starts collapsed, with zero padding and both texts hidden.
			reset();
		}

		/** 收起, 文字回到下拉刷新 */
		void reset() {
			// With zero padding and both children gone, the header takes no height.
			setPadding(0, 0, 0, 0);
			show(STATE_PULL, false);
		}

		void pull(float dy, boolean pastThreshold) {
			// The header grows by a third of the drag distance on top and by half of that below;
			// for example, a 90 px drag gives 30 px and 15 px.
			int pad = (int) (dy / 3);
			setPadding(0, pad, 0, pad / 2);
			show(pastThreshold ? STATE_RELEASE : STATE_PULL, true);
		}

		void refreshing() {
			// Keeps the label visible with no extra padding while the refresh runs.
			setPadding(0, 0, 0, 0);
			show(STATE_REFRESHING, true);
		}

		private void show(int state, boolean visible) {
			mState = state;
			updateLabel();
			mLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
			// The time line shows only with the label, and only when it has text.
			mLastUpdated.setVisibility(visible && mLastUpdated.getText().length() > 0
					? View.VISIBLE : View.GONE);
		}

		private void updateLabel() {
			mLabel.setText(mState == STATE_REFRESHING ? mRefreshingLabel
					: mState == STATE_RELEASE ? mReleaseLabel : mPullLabel);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// Refreshes the text at once in case the pull state is currently showing.
			updateLabel();
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			updateLabel();
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
			updateLabel();
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mLastUpdated.setTypeface(tf);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated.setText(label);
			// Follows the main label's visibility, so setting the text while the header is
			// collapsed keeps it hidden.
			mLastUpdated.setVisibility(mLabel.getVisibility() == View.VISIBLE
					&& label != null && label.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
