/*
 * Supplies the slides of a ViewPager. instantiateItem inflates one page, fills its image, title
 * and description from the three sources at the same index, and adds it to the container;
 * destroyItem removes that same view. The page view itself is the key object, which is why
 * isViewFromObject compares by identity.
 */
package com.vallabex.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallabex.R;

import java.util.ArrayList;

/** One landing slide per image, with the title and description at the same position. */
public class LandingPageAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<Integer> images;
	private final Integer[] titles;
	private final Integer[] descriptions;

	public LandingPageAdapter(Context context, ArrayList<Integer> images, Integer[] titles, Integer[] descriptions) {
		this.context = context;
		this.images = images;
		this.titles = titles;
		this.descriptions = descriptions;
	}

	@Override
	public int getCount() {
		// The count comes from images alone, so titles and descriptions need at least as many
		// entries or instantiateItem throws for the later positions.
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.landing_page, container, false);
		((ImageView) page.findViewById(R.id.img_slide)).setImageResource(images.get(position));
		((TextView) page.findViewById(R.id.txt_slide_title)).setText(titles[position]);
		((TextView) page.findViewById(R.id.txt_slide_desc)).setText(descriptions[position]);
		// The pager expects instantiateItem to add the page to the container itself before
		// returning it.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
