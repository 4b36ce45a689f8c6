/*
 * Shows the keyboard guide as a ViewPager of help pages with a row of dot marks and previous and
 * next buttons. onCreateView builds the adapter, pager, dots and buttons in that order. Under a
 * right-to-left layout the adapter is reversed, and the pager starts on its last position, which
 * holds the first page type. Each page selection moves the active dot and updates the buttons'
 * visibility and text. The expanded state of the dynamic action bar is saved in
 * onSaveInstanceState and applied again in onActivityCreated.
 */
package com.lge.ime.setting;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;
import static com.lge.ime.util.nullcheck.DebugAssert.reportNullPointer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.AppBarUtils;

import java.util.Optional;

public class SetupWizardFragment extends DynamicActionBarFragment implements ViewPager.OnPageChangeListener {

    ViewPager pager;
    /**
     * Created in onCreateView before setupPager and setupPageMarks, which both read it.
     */
    HelpPagerAdapter adapter;

    private Button previousButton;
    private Button nextButton;
    private LinearLayout pageMarkLayout;
    /**
     * Index of the dot currently marked active. updatePageMark compares against it and then moves
     * it.
     */
    private int currentPage = 0;
    /**
     * Set only from restored state, and saved back unchanged in landscape.
     */
    private boolean dabExpanded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // On a fresh start nothing is restored, and setAppBarExpanded is not called.
        if (savedInstanceState != null) {
            dabExpanded = savedInstanceState.getBoolean("dab_expand", false);
            AppBarUtils.setAppBarExpanded(getView(), dabExpanded);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_main, null);
        adapter = new HelpPagerAdapter(inflater, isRtl());
        setupPager(v);
        setupPageMarks(v);
        setupButtons(v);
        // Example with two pages: currentPage and the pager both go to 1. With the reversed
        // adapter, position 1 shows MOVE_CURSOR, the first page type.
        if (isRtl()) {
            currentPage = adapter.getCount() - 1;
            pager.setCurrentItem(adapter.getCount() - 1);
        }
        return v;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not implemented.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // not implemented.
    }

    @Override
    public void onPageSelected(int position) {
        this.updatePageMark(position);
        this.updateNavigation(position);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // In landscape the remembered flag is saved rather than the live app bar state. In
        // portrait the live state is read through AppBarUtils.
        if (isLandscape(getContext())) {
            savedInstanceState.putBoolean("dab_expand", dabExpanded);
        } else {
            savedInstanceState.putBoolean("dab_expand", AppBarUtils.isAppBarExpanded(getView()));
        }
    }

    /**
     * A null context, or missing resources or configuration, gives false.
     */
    private boolean isLandscape(Context context) {
        Optional<Configuration> config = Optional.ofNullable(context)
                .map(Context::getResources)
                .map(Resources::getConfiguration);
        return config.isPresent() && config.get().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setupPageMarks(View rootView) {
        pageMarkLayout = (LinearLayout) rootView.findViewById(R.id.page_mark);
        if (checkNull(pager)) {
            return;
        }

        pageMarkLayout.removeAllViews();
        int length = 0;
        if (!checkNull(adapter)) {
            length = adapter.getCount();
        }
        Activity activity = getActivity();
        LinearLayout.LayoutParams markParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int markMargin = (int) this.getResources().getDimension(R.dimen.ime_guide_page_mark_dot_margin_left_right);
        markParam.setMargins(markMargin, 0, markMargin, 0);

        // One dot is added per adapter page, and none when the adapter is null. Only dot 0 starts
        // active.
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setImageResource(R.drawable.ime_ani_navi_active);
            } else {
                imageView.setImageResource(R.drawable.ime_ani_navi_unactive);
            }
            imageView.setLayoutParams(markParam);
            pageMarkLayout.addView(imageView);
        }
    }

    private void setupPager(View rootView) {
        pager = (ViewPager) rootView.findViewById(R.id.pager);

        if (checkNull(pager)) {
            return;
        }

        pager.setAdapter(adapter);
        // Registers this fragment as the listener, so onPageSelected updates the dots and buttons.
        pager.setOnPageChangeListener(this);
    }

    private void setupButtons(View rootView) {
        previousButton = (Button) rootView.findViewById(R.id.ime_previous_button);
        if (!checkNull(previousButton)) {
            previousButton.setOnClickListener(new NextPageClickListener(this));
        }

        nextButton = (Button) rootView.findViewById(R.id.ime_next_button);
        if (!checkNull(nextButton)) {
            nextButton.setOnClickListener(new PrevPageClickListener(this));
        }
    }

    final boolean isRtl() {
        final Resources resources = getResources();

        final Configuration configuration;
        if (resources != null) {
            configuration = resources.getConfiguration();
        } else {
            configuration = null;
        }
        if (configuration != null) {
            final int layoutDirection = configuration.getLayoutDirection();
            return layoutDirection == View.LAYOUT_DIRECTION_RTL;
        } else {
            return false;
        }
    }

    /**
     * Swaps the first and last pages for right-to-left. With two pages, position 1 is then the
     * first page and hides the previous button. Position 0 is the last page and shows the done
     * label on the next button.
     */
    private void updateNavigation(int currentPage) {
        int firstPage = 0;
        int lastPage = adapter.getCount() - 1;
        if (isRtl()) {
            firstPage = adapter.getCount() - 1;
            lastPage = 0;
        }

        if (!checkNull(previousButton)) {
            if (currentPage == firstPage) {
                previousButton.setVisibility(View.INVISIBLE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
            }
        }

        if (!checkNull(nextButton)) {
            if (!checkNull(adapter) && currentPage == lastPage) {
                nextButton.setText(R.string.sp_done_NORMAL);
            } else {
                nextButton.setText(R.string.ime_guide_next_NOMAL);
            }
        }
    }

    private void updatePageMark(int pageIndex) {
        // The bounds check runs on the raw position, before mirroring. Since the number of dots
        // equals the page count, the mirrored index also stays in range.
        if (pageIndex < 0
                || pageMarkLayout == null || pageMarkLayout.getChildCount() <= pageIndex) {
            reportNullPointer();
            return;
        }
        if (isRtl()) {
            // Mirrors the position for right-to-left: for example, position 0 of two pages becomes
            // dot 1.
            pageIndex = adapter.getCount() - pageIndex - 1;
        }
        // Nothing changes when the selected dot is already the active one.
        if (pageIndex == currentPage) {
            return;
        }
        View view = pageMarkLayout.getChildAt(pageIndex);
        if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            imgView.setImageResource(R.drawable.ime_ani_navi_active);
        }
        view = pageMarkLayout.getChildAt(currentPage);
        if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            imgView.setImageResource(R.drawable.ime_ani_navi_unactive);
        }
        currentPage = pageIndex;
    }

    @Override
    public String getDynamicActionbarTitle() {
        // Uses the activity title, or an empty string when there is no activity or no title.
        return Optional.ofNullable(getActivity())
                .map(Activity::getTitle)
                .map(CharSequence::toString)
                .orElse("");
    }
}
