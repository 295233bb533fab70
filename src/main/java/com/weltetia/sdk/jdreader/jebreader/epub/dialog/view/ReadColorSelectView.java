/*
 * Shows the reader's overlay panel of preset background choices. The choices are laid out on a
 * two-page ViewPager of fragments, with two dots marking the current page and a button that
 * reports a request for custom colours to a listener. The pager adapter is built once, and it
 * builds both fragments up front so that night-mode and border refreshes can reach them directly.
 * A page change or a night-mode change re-runs dotMoveToPosition, which redraws the dots.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.readingsetting.ReadingBgFirstFragment;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.readingsetting.ReadingBgSecondFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadColorSelectView extends ReadOverlyItemView implements View.OnClickListener {
    private ViewPager vPager;
    private ImageView dot1;
    private ImageView dot2;

    /**
     * Optional listener; a click on the custom-colours text is dropped while it is null.
     */
    private OnColorSelectAction onColorSelectAction;

    public ReadColorSelectView(@NonNull Context context) {
        super(context);
    }

    public ReadColorSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadColorSelectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnColorSelectAction{
        void onCLickCustom();
    }

    public void setOnColorSelectAction(OnColorSelectAction onColorSelectAction) {
        this.onColorSelectAction = onColorSelectAction;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.overly_color_select,this);
        vPager = (ViewPager) findViewById(R.id.vPager);
        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        findViewById(R.id.custom_colors_text1).setOnClickListener(this);
        // Building the pager here relies on vPager and the dots having been looked up just above.
        initData();
    }

    public void initData() {
        initViewPager();
    }

    private void initViewPager() {
        // The null check makes the adapter and page listener be set up only once, even if
        // initData() is called again.
        if (pagerAdapter == null) {
            vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    dotMoveToPosition(index);
                }
            });
            // mContext must be a FragmentActivity, or this cast throws ClassCastException.
            pagerAdapter = new BookstorePagerAdapter(((FragmentActivity)mContext).getSupportFragmentManager());
            vPager.setAdapter(pagerAdapter);
            // With only two pages, a limit of 2 keeps both fragments attached instead of
            // rebuilding one when the user swipes.
            vPager.setOffscreenPageLimit(2);
        }
    }

    private BookstorePagerAdapter pagerAdapter;

    /**
     * Holds one instance of each background fragment, created with the adapter and returned again
     * on every getItem call.
     */
    public class BookstorePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        public BookstorePagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(new ReadingBgFirstFragment());
            fragments.add(new ReadingBgSecondFragment());
        }


        @Override
        public Fragment getItem(int index) {
            // Indexes 0 and 1 map to their fragments; any other index falls back to the first
            // fragment, so getItem never returns null.
            switch (index) {
                case 0:
                    return fragments.get(0);

                case 1:
                    return fragments.get(1);

                default:
                    break;
            }

            return fragments.get(0);
        }


        @Override
        public int getCount() {
            // Fixed at 2 to match the two fragments added in the constructor.
            return 2;
        }

        /**
         * Casts by list position, so the order of the two add calls in the constructor must stay
         * as it is.
         */
        public void changeNightMode() {
            ((ReadingBgFirstFragment)fragments.get(0)).setupNightMode();
            ((ReadingBgSecondFragment)fragments.get(1)).setupNightMode();
        }

        public void refreshViewBorder() {
            ((ReadingBgFirstFragment)fragments.get(0)).initView();
            ((ReadingBgSecondFragment)fragments.get(1)).initView();
        }

    }

    /**
     * Before the pager is built, pagerAdapter is null and this call does nothing.
     */
    public void refreshViewBorder() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshViewBorder();
        }
    }

    /**
     * Position 0 selects dot1 and any other position selects dot2. The selected dot is drawn
     * through setImageRes with its theme variants, and the other dot gets the plain unselected
     * drawable.
     */
    private void dotMoveToPosition(int position) {
        // dot位置改变
        if (position == 0) {
            setImageRes(dot1, R.drawable.viewpager_dot_selected, R.drawable.viewpager_dot_selected_night,
                    R.drawable.viewpager_dot_selected_blue, R.drawable.viewpager_dot_selected_blue);
            dot2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.viewpager_dot_no_select));
        } else {
            dot1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.viewpager_dot_no_select));
            setImageRes(dot2, R.drawable.viewpager_dot_selected, R.drawable.viewpager_dot_selected_night,
                    R.drawable.viewpager_dot_selected_blue, R.drawable.viewpager_dot_selected_blue);
        }
    }

    @Override
    public void show() {
        if(this.getVisibility() != VISIBLE){
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        if(this.getVisibility() == VISIBLE){
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onScreenOrientationChange(int orientation) {

    }

    @Override
    public void onNightModeChange(boolean isNightMode) {
        super.onNightModeChange(isNightMode);
        if (pagerAdapter != null) {
            pagerAdapter.changeNightMode();
        }
        // Redraws the dots for the current page so the selected dot's drawable follows the new
        // theme.
        dotMoveToPosition(vPager.getCurrentItem());

        if (isNightMode) {
            // The custom-colours button, the panel background, the button text and the divider
            // line are all restyled together for the chosen theme.
            findViewById(R.id.custom_colors_text1).setBackgroundResource(R.drawable.selector_bg_night);
            findViewById(R.id.color_select_c).setBackgroundResource(R.color.night_bg);
            ((TextView)findViewById(R.id.custom_colors_text1)).setTextColor(this.mContext.getResources().getColor(R.color.n_text_main));
            findViewById(R.id.color_select_viewLine1).setBackgroundResource(R.color.night_line);
        } else {
            findViewById(R.id.custom_colors_text1).setBackgroundResource(R.drawable.selector_bg_standard);
            findViewById(R.id.color_select_c).setBackgroundResource(R.color.white);
            ((TextView)findViewById(R.id.custom_colors_text1)).setTextColor(this.mContext.getResources().getColor(R.color.black));
            findViewById(R.id.color_select_viewLine1).setBackgroundResource(R.color.grayline);
        }
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The custom-colours text is the only view given this listener in initView.
        if (id == R.id.custom_colors_text1) {
            if(onColorSelectAction != null){
                onColorSelectAction.onCLickCustom();
            }

        }
    }
}
