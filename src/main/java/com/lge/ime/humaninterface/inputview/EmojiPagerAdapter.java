/*
 * Feeds a ViewPager with emoji pages, one EmojiCharacterView per position. When there is more than
 * one page, the pages are repeated three times so that positions wrap.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;

public class EmojiPagerAdapter extends PagerAdapter {
	private Context context;
	private EmojiKeyboard keyboard;

	public EmojiPagerAdapter(Context activity, EmojiKeyboard kb) {
		context = activity;
		keyboard = kb;
	}

	@Override
	public int getCount() {
		// For example, 4 pages give 12 positions and a single page gives 1.
		if (keyboard.getMaxPageNumber() > 1) {
			// 1 : 1 : 1
			return keyboard.getMaxPageNumber() * 3;
		} else {
			return keyboard.getMaxPageNumber();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps repeated positions back to a real page: with 4 pages, position 9 shows
		// page 1.
		View view = (new EmojiCharacterView(context, keyboard, position
				% keyboard.getMaxPageNumber()));
		container.addView(view);
		return view;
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
