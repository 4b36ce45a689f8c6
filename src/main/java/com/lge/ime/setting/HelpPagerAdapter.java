/*
 * Supplies the help pages shown in a ViewPager, one page per PageType constant. Each page inflates
 * the same help_page layout, and bindPage fills in its title, image and description from the page
 * type. When the adapter is built reversed, positions map to the types counting from the end, so
 * the last constant comes first.
 */
package com.lge.ime.setting;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.ime.R;

public class HelpPagerAdapter extends PagerAdapter {


    enum PageType {
        MOVE_CURSOR,
        SUGGESTED_WORD,

    }

    private final LayoutInflater inflater;
    /**
     * Its order sets the unreversed page order, and its length is the page count.
     */
    private static final PageType[] pageTypes = PageType.values();
    private boolean reversed;

    public HelpPagerAdapter(LayoutInflater inflater, boolean _reversed) {
        this.inflater = inflater;
        this.reversed = _reversed;
    }

    @Override
    public int getCount() {
        return pageTypes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.help_page, null);

        if (position >= 0 && position < pageTypes.length) {
            // Reversed example with the two constants: position 0 maps to index 2 - 0 - 1 = 1,
            // which is SUGGESTED_WORD, and position 1 maps to MOVE_CURSOR.
            if (this.reversed)
                bindPage(page, pageTypes[pageTypes.length - position - 1]);
            else
                bindPage(page, pageTypes[position]);

            container.addView(page);
        }

        return page;
    }

    private void bindPage(View page, PageType pageType) {
        TextView titleText = (TextView) page.findViewById(R.id.txt_View_1);
        ImageView img = (ImageView) page.findViewById(R.id.img_View_1);
        TextView contentText = (TextView) page.findViewById(R.id.txt_View_2);

        // If any of the three views is missing from the layout, the page is left unbound.
        if (checkNull(titleText) || checkNull(img) || checkNull(contentText)) {
            return;
        }
        switch (pageType) {
            // default shares the SUGGESTED_WORD branch, so any other type shows that page.
            default:
            case SUGGESTED_WORD:
                titleText.setText(R.string.ime_help_title_page3);
                img.setImageResource(R.drawable.ime_keypad_help_word_suggestion);
                contentText.setText(R.string.ime_help_desc_page3);
                break;

            case MOVE_CURSOR:
                titleText.setText(R.string.ime_help_title_page2_odr);
                img.setImageResource(R.drawable.ime_keypad_help_move_cursor);
                contentText.setText(R.string.ime_help_desc_page2_odr);
                break;
        }
    }

}
