/*
 * Puts a ListView inside the pull-to-refresh frame, with the pull header added as a non-selectable
 * list header. A scroll listener reports whether the last data row is visible, and isReadyForPull
 * lets a pull start only when the list is at its top. Calls to setEmptyView on the inner list are
 * sent through the outer view and back to ListView's own empty-view handling.
 */
package com.jt.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView; 列表只有一个头部 (下拉提示), 所以数据的位置是 position - 1
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView lv = new InternalListView(context, attrs);
		// 布局里的 id 留给外层
		lv.setId(android.R.id.list);
		// Added before any adapter is set, and marked not selectable so taps on it are ignored.
		lv.addHeaderView(getHeaderLayout(), null, false);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 只有头部没有数据时不算到底
				int headers = ((ListView) view).getHeaderViewsCount();
				// For example, with one header and 10 rows (11 in total), a first visible index of
				// 5 with 6 visible gives 11 ≥ 11, so the bottom is reached.
				onLastItemVisibleChanged(totalItemCount > headers
						&& firstVisibleItem + visibleItemCount >= totalItemCount);
			}
		});
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// A hidden, unbound or empty list counts as being at the top, so pulling still works with
		// no data.
		if (lv.getVisibility() != View.VISIBLE || adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (lv.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = lv.getChildAt(0);
		// Otherwise the list is at the top only when the first row starts at or below the top
		// padding.
		return first == null || first.getTop() >= lv.getPaddingTop();
	}

	/**
	 * Implements the accessor so that the outer setEmptyView can reach ListView's own
	 * implementation.
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the call to the outer view, which calls setEmptyViewInternal back on this
			// list.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
