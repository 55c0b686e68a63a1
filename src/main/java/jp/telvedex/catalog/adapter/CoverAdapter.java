/*
 * Pages through person images in a ViewPager, inflating one cover layout per page and taking each
 * image from a PersonManager. Scrolls, selections and image taps are forwarded to an
 * ItemEventListener when one is set. instantiateItem and destroyItem keep the bitmaps array in
 * step with the live pages, recycling an image as soon as its page is removed, so only the pages
 * the pager keeps alive hold bitmaps.
 */
package jp.telvedex.catalog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import jp.telvedex.catalog.PersonManager;
import jp.telvedex.catalog.R;

@SuppressLint("NewApi")
public class CoverAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
	public interface ItemEventListener {
		void onScrolled(CoverAdapter sender, int index, int offset);
		void onSelected(CoverAdapter sender, int index);
		void onItemClick(CoverAdapter sender, View v);
	}
	
	private ItemEventListener itemEventListener;
	
	private PersonManager personManager;
	private ArrayList<View> cachedView = new ArrayList<View>();
	/**
	 * Has one slot per PersonManager entry, indexed by page position, holding the bitmap currently
	 * shown on that page.
	 */
	private Bitmap[] bitmaps =null;
	private Context context;
	
	public CoverAdapter(Context context, PersonManager manager) {
		this.context = context;
		this.personManager = manager;
		if(bitmaps == null) {
			bitmaps = new Bitmap[personManager.length()];
		}
	}

	public void setItemEventListener(ItemEventListener l) {
		itemEventListener = l;
	}

	private PersonManager getPersonManager() {
		if(personManager==null){
			personManager = new PersonManager(context.getFilesDir().getPath()+File.separator+"current", context.getResources().getAssets(), "main", "home" );
		}
		return personManager;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup view = (ViewGroup)ViewGroup.inflate(container.getContext(), R.layout.cover, null);
		ImageView background = (ImageView)view.findViewById(R.id.background);
		view.setTag(position);
		container.addView(view);
		cachedView.add(view);
		
		// Positions run from 0 to getCount() - 1, one less than the manager's length, so the last
		// person never gets a page. Any bitmap left in the slot is recycled before the new one is
		// loaded.
		if(position!=personManager.length()-1){
			if (bitmaps[position]!=null && !bitmaps[position].isRecycled()) {
				bitmaps[position].recycle();
				bitmaps[position] = null;
			}
			
			Bitmap bgImage = getPersonManager().getPersonImage(position);
			bitmaps[position] = bgImage;
			background.setImageBitmap(bgImage);
			background.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		container.removeView(view);
		cachedView.remove(view);
		// Recycling and nulling the slot means a later instantiateItem for the same position loads
		// a fresh image.
		if (bitmaps[position]!=null && !bitmaps[position].isRecycled()) {
			bitmaps[position].recycle();
			bitmaps[position] = null;
		}
	}

	@Override
	public int getCount() {
		// For example, a manager with 5 entries gives 4 pages.
		return getPersonManager().length()-1;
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
		if(itemEventListener!=null){
			itemEventListener.onScrolled(this, position, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (cachedView.size() <= position) {
		}
			
		if(itemEventListener!=null){
			itemEventListener.onSelected(this, position);
		}
	}

	@Override
	public void onClick(View v) {
		if(itemEventListener!=null){
			itemEventListener.onItemClick(this, v);
		}
	}
}
