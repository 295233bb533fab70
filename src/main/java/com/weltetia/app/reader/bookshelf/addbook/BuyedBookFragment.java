/*
 * Shows the purchased books as two swipeable pages, publish first and original second, with an
 * indicator on top. Tapping an indicator button moves the ViewPager, and paging moves the
 * indicator's slider and state. Both child pages receive this fragment's arguments. refreshBooks()
 * and filterBooks() relay to both children and skip any page not yet created.
 */
package com.weltetia.app.reader.bookshelf.addbook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.BuyedBookFragmentAdapter;
import com.weltetia.app.reader.bookshelf.view.TransformIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BuyedBookFragment extends Fragment {

    private Context context;

    private TransformIndicatorView indicatorView;

    private ViewPager viewPager;

    private PublishBookFragment publishFragment;

    private OriginalBookFragment originalFragment;

    private BuyedBookFragmentAdapter pagerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_buyed_book_list, null);
        // initViews must come first, because initFragments sets the adapter on the viewPager it
        // finds.
        initViews(root);
        initFragments();
        return root;
    }


    private void initViews(View root) {
        indicatorView = (TransformIndicatorView) root.findViewById(R.id.indicator_view);
        viewPager = (ViewPager)root.findViewById(R.id.view_pager);
        indicatorView.setOnTwoBtnSelectListener(new TransformIndicatorView.OnTwoBtnSelectListener() {
            @Override
            public void onPublish() {
                // Index 0 is the publish page, because initFragments adds it to the list first.
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onOriginal() {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional offset so that the slider follows the finger while the
                // pages are swiped.
                indicatorView.scrollSlider(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Uses the pager's current item rather than a position argument, because this
                // callback supplies only the scroll state.
                indicatorView.setIndicatorState(viewPager.getCurrentItem(), state);
            }
        });
    }

    private void initFragments() {
        publishFragment = new PublishBookFragment();
        originalFragment = new OriginalBookFragment();
        // Both children receive the same arguments Bundle as this fragment.
        publishFragment.setArguments(getArguments());
        originalFragment.setArguments(getArguments());
        List<Fragment> list = new ArrayList<>();
        list.add(publishFragment);
        list.add(originalFragment);
        // Uses the child fragment manager so that the pages are nested under this fragment.
        pagerAdapter = new BuyedBookFragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 通知两个子页面刷新图书列表
     */
    public void refreshBooks() {
        // The children exist only after onCreateView, so an earlier call is skipped.
        if (publishFragment != null) {
            // The two children use different methods to reload, so each is called separately.
            publishFragment.showSearchResult();
        }
        if (originalFragment != null) {
            originalFragment.showBookList();
        }
    }

    /**
     * 将搜索条件传给两个子页面
     */
    public void filterBooks(String keyword, int mode) {
        if (publishFragment != null) {
            // The same keyword and mode go to both pages, so they filter in step.
            publishFragment.searchBooks(keyword, mode);
        }
        if (originalFragment != null) {
            originalFragment.searchBooks(keyword, mode);
        }
    }

}
