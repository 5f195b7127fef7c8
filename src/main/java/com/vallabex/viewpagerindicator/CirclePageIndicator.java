/*
 * setViewPager registers the view as the pager's listener and reads the current page, and
 * onPageSelected updates that page and redraws. onDraw lays out the circles from the adapter's
 * count on every draw, so a changed count shows on the next draw. The other page callbacks only
 * forward.
 */
package com.vallabex.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the pager it is given, the current page's filled. Page changes are
 * passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float radius;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The default radius is 3 dp converted to pixels, e.g. 9 px at density 3.
		radius = 3 * density;
		fillPaint.setColor(Color.rgb(0xE6, 0x5C, 0x00));
		strokePaint.setStyle(Paint.Style.STROKE);
		// A 1 dp stroke keeps the outline the same physical thickness across screens.
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(Color.DKGRAY);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter has been set.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// Centres are three radii apart, which leaves one radius of space between neighbouring
		// circles.
		float step = radius * 3;
		// The first centre is chosen so the row is centred. With width 300, radius 10 and 4 pages,
		// step is 30 and x starts at (300 - 90) / 2 = 105, giving centres 105, 135, 165 and 195.
		float x = (getWidth() - step * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += step) {
			// The current page's circle is filled and the rest are outlined; if currentPage is
			// beyond count, none is filled.
			canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		// The forwarding listener is optional and may be null.
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
