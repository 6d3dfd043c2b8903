/*
 * Draws one circle for each page of the attached ViewPager's adapter, spaced evenly and centred in
 * the view, with the current page filled in a different colour. setViewPager makes the indicator
 * the pager's page listener, and each page selection triggers a redraw. Colours, radius and stroke
 * width come from setters, each of which also redraws.
 */
package com.fenmetra.savebatterylife2015.viewpagerdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** One circle a page of the pager's adapter, in a row; the current page's circle is filled. */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * mPaintPageFill fills the other pages and mPaintFill the current one, both in the default
	 * FILL style, while mPaintStroke draws an outline over every circle.
	 */
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintStroke.setStyle(Paint.Style.STROKE);
	}

	public void setRadius(float radius) {
		mRadius = radius;
		invalidate();
	}

	public void setPageColor(int pageColor) {
		mPaintPageFill.setColor(pageColor);
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		mPaintStroke.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		mPaintStroke.setStrokeWidth(strokeWidth);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// setOnPageChangeListener replaces any listener the pager already had.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is attached.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float step = mRadius * 3;
		// Centres the row. For example, with width 300, radius 10 and 2 pages, step is 30 and left
		// is 135, so the circles sit at 135 and 165 with one radius of gap between their edges.
		float left = (getWidth() - step * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, mRadius, i == mViewPager.getCurrentItem() ? mPaintFill : mPaintPageFill);
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a page selection redraws; the scroll callbacks are empty, so the fill jumps to the
		// new page instead of sliding with the drag.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
