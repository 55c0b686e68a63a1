/*
 * Pages a ViewPager through the people in a PersonManager, building each page from the style
 * layout with a CheckLayout overlay and that person's background bitmap. instantiateItem and
 * destroyItem keep two pieces of shared state in step: cachedView, the attached pages tagged with
 * their position, and bitmaps, one slot per position. As page-change listener it finds pages
 * through cachedView to reset and restart animations, and forwards selections and clicks to an
 * optional ItemEventListener.
 */
package jp.telvedex.catalog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import jp.telvedex.catalog.CheckLayout;
import jp.telvedex.catalog.Person;
import jp.telvedex.catalog.PersonManager;
import jp.telvedex.catalog.R;

@SuppressLint("NewApi")
public class StyleBookAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private Context context;
	private PersonManager personManager;
	/**
	 * Indexed by a person's numeric brandID; slot 0 holds 0 rather than a drawable id, so a
	 * brandID of "0" yields 0.
	 */
	private final int[] BRAND_ID = {
			0,
			R.drawable.giro,
			R.drawable.pedala,
			R.drawable.runwalk,
			R.drawable.field_walker,
			R.drawable.town_walker,
			R.drawable.sunotore,
			R.drawable.hadashi_walker,
	};
	/**
	 * Pages currently attached to the pager; each carries its position as an Integer tag, which
	 * getCachedView matches on.
	 */
	private ArrayList<View> cachedView = new ArrayList<View>();
	/**
	 * Sized once in the constructor from the manager's length, so getCount must not grow past that
	 * size or instantiateItem indexes out of range.
	 */
	private Bitmap[] bitmaps = null;

	private ItemEventListener itemEventListener;

	public StyleBookAdapter(Context context, PersonManager pm) {
		this.context = context;
		this.personManager = pm;

		if (bitmaps == null) {
			bitmaps = new Bitmap[personManager.length()];
		}
	}

	public interface ItemEventListener {
		void onSelected(StyleBookAdapter sender, int position);
		void onStarClick(StyleBookAdapter sender, View v);
	}

	public void setItemEventListener(ItemEventListener l) {
		this.itemEventListener = l;
	}

	/**
	 * Linear scan for the attached page whose tag equals position; returns null when none matches,
	 * e.g. position -1 or one past the last page.
	 */
	private View getCachedView(int position) {
		View ret = null;
		Iterator<View> iterator = cachedView.iterator();
		while(iterator.hasNext()) {
			View view = iterator.next();
			Integer i = (Integer)view.getTag();
			view.findViewWithTag(position);
			if(i != null && i == position) {
				ret = view;
				break;
			}
		}
		return ret;
	}

	private PersonManager getPersonManager() {
		if(this.personManager == null) {
			this.personManager = new PersonManager(context.getFilesDir().getPath() + File.separator + "current", context.getResources().getAssets(),
					"style", "coordinate");
		}
		return this.personManager;
	}

	public int getBrandID(int position) {
		Person p = getPersonManager().getPerson(position);
		// brandID is a decimal string: "3" parses to 3 and selects R.drawable.runwalk, while a
		// non-numeric string throws NumberFormatException.
		return BRAND_ID[Integer.parseInt(p.brandID)];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ViewGroup view = (ViewGroup)ViewGroup.inflate(container.getContext(), R.layout.style, null);
		ImageView background = (ImageView)view.findViewById(R.id.background);
		view.setTag(position);
		container.addView(view);
		cachedView.add(view);

		FrameLayout layout = (FrameLayout)view.findViewById(R.id.base);
		Person p = getPersonManager().getPerson(position);
		CheckLayout check = new CheckLayout(container.getContext(), p, this);
		layout.addView(check);

		// A bitmap left in this slot for the same position is recycled before the new one replaces
		// it, so only one stays live per position.
		if(bitmaps[position] != null && !bitmaps[position].isRecycled()) {
			bitmaps[position].recycle();
			bitmaps[position] = null;
		}
		Bitmap bgImage = getPersonManager().getPersonImage(position);
		bitmaps[position] = bgImage;
		background.setImageBitmap(bgImage);

		layout.setOnClickListener(this);
		Animation anime = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
		view.findViewById(R.id.base).startAnimation(anime);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		View view = (View)object;
		container.removeView(view);
		cachedView.remove(view);
		// Frees the dropped page's bitmap; the null and isRecycled checks keep a slot from being
		// recycled twice.
		if (this.bitmaps[position] != null && !this.bitmaps[position].isRecycled()) {
			this.bitmaps[position].recycle();
			this.bitmaps[position] = null;
		}
	}

	@Override
	public int getCount() {
		return this.getPersonManager().length();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return o == view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Stops animations on both neighbours, restarts the fade-in on the selected page, then reports
	 * the position; neighbours not attached come back null and are skipped.
	 */
	public void onPageSelected(int position) {

		View v = this.getCachedView(position-1);

		if (v != null) {
			View view = v.findViewById(R.id.foreground);
			view.setAnimation(null);
		}

		v = this.getCachedView(position+1);

		if (v != null) {
			View view = v.findViewById(R.id.foreground);
			view.setAnimation(null);
		}

		v = this.getCachedView(position);

		if (v != null) {
			Animation anime = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
			v.findViewById(R.id.base).startAnimation(anime);
		}
		if (itemEventListener != null) {
			itemEventListener.onSelected(this, position);
		}
	}

	/**
	 * Registered on each page's base layout and handed to each CheckLayout; the clicked view is
	 * passed on as a star click.
	 */
	public void onClick(View v) {
		if (itemEventListener != null) {
			itemEventListener.onStarClick(this, v);
		}
	}
}
