/*
 * Wraps a list row: the content fills the width, and a square menu as tall as the row sits just
 * past the right edge. A horizontal drag scrolls the whole group left by up to the menu's width to
 * reveal the menu, and on release the Scroller animates it fully open or closed.
 * onInterceptTouchEvent decides when a gesture becomes a drag, onTouchEvent moves and settles it,
 * and computeScroll draws the animation frames.
 */
package com.valsadex.smarthome.app.widget.draglistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

/**
 * 列表项包装：横向拖动时整体左移，露出右侧的删除菜单
 */
public class DragDelItem extends ViewGroup {

	private View contentView, menuView;
	private Scroller scroller;
	private int touchSlop;
	/**
	 * downX and downY mark where the gesture started, for the drag threshold; lastX is the
	 * previous event's x, used for per-move deltas.
	 */
	private float downX, downY, lastX;
	private boolean dragging;

	public DragDelItem(View content, View menu) {
		super(content.getContext());
		contentView = content;
		menuView = menu;
		scroller = new Scroller(getContext());
		// The system's minimum distance a finger must move before the movement counts as a drag.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// AbsListView layout params let this item be returned directly from a list adapter.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(content);
		addView(menu);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The content's height is unconstrained, so it takes its natural height, which then sets
		// the row height and the menu size.
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = contentView.getMeasuredHeight();
		// 菜单是与行等高的正方形
		int menuSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		menuView.measure(menuSpec, menuSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		// 菜单放在内容右侧（屏幕外），滚动后才可见
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// A new touch stops any running open or close animation where it is.
			scroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			lastX = ev.getX();
			break;
		}
		// The gesture is taken from the child views only once dragging starts, so plain taps on
		// the content still reach them.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (dragging) {
				// Moving the finger left gives a positive delta and opens further. The result is
				// clamped to 0 through the menu width: with a 120 px menu, a computed 150 becomes
				// 120 and -10 becomes 0.
				int x = getScrollX() + (int) (lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, menuView.getWidth())), 0);
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过一半则展开，否则收起；点一下已展开的行也会收起
			if (dragging && getScrollX() > menuView.getWidth() / 2) {
				smoothScrollTo(menuView.getWidth());
			} else {
				smoothCloseMenu();
			}
			dragging = false;
			break;
		}
		// Always consuming the event keeps the MOVE and UP events of this gesture coming here.
		return true;
	}

	/**
	 * 横向移动超过阈值且大于纵向移动时开始拖动，并不让ListView拦截
	 */
	private void checkDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// Example with a slop of 8: moving 10 px across and 4 down starts a drag, while 10 across
		// and 12 down does not.
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			// Stops the parent list from intercepting for the rest of the gesture, so vertical
			// list scrolling can't take it over.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * 平滑关闭菜单
	 */
	public void smoothCloseMenu() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		// The animation lasts 200 ms; invalidate causes a draw, which calls computeScroll to step
		// through the frames.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, which stops the
		// postInvalidate loop.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
