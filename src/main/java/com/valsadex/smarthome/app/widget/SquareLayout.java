/*
 * Measures a RelativeLayout with its width spec for both dimensions, so the height is constrained
 * exactly as the width is.
 */
package com.valsadex.smarthome.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形布局：高度等于宽度
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 用宽度的测量规格代替高度的
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
