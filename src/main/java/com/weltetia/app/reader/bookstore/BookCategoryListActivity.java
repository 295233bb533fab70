/*
 * Shows book categories as a left-hand list next to a grid fragment on the right, with a search
 * button and an error layout that retries the load. The presenter's category response arrives in
 * showCategories, which stores the list and asks for category images. The image response arrives
 * in showError, which copies images onto child categories by catId and then builds the list.
 * Building the list selects the first row, which notifies the registered CategorySelectListener.
 * The image-binding path therefore relies on showCategories having stored categories first.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.adapter.CategoryAdapter;
import com.weltetia.app.reader.bookstore.presenter.BookCategoryPresenter;
import com.weltetia.app.reader.bookstore.presenter.BookCategoryPresenterImpl;
import com.weltetia.app.reader.bookstore.view.CategoryView;
import com.weltetia.app.reader.entity.bookstore.BookCategoryListEntity;
import com.weltetia.app.reader.entity.bookstore.CategoryChildEntity;
import com.weltetia.app.reader.entity.bookstore.CategoryEntity;
import com.weltetia.app.reader.entity.bookstore.CategoryImageEntity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书分类列表页面
 */
public class BookCategoryListActivity extends BaseActivityWithTopBar implements
		CategoryView {
	private ListView categoryListView;
	private FrameLayout rightFragmentContainer;
	private CategoryGirdViewFragment gridFragment;
	private EmptyLayout errorLayout;
	/**
	 * Set only from a successful category response; both image binding and row clicks index into
	 * this list.
	 */
	private List<CategoryEntity> categories;
	private List<CategoryImageEntity> categoryImages;
	private CategoryAdapter adapter;
	/**
	 * Set through setCategorySelectListener; while null, row clicks still highlight and scroll but
	 * notify no one and record no click statistic.
	 */
	private CategorySelectListener categorySelectListener;
	/**
	 * Retry taps pass only when checkPassedClickInterval allows, so quick repeated taps do not
	 * send duplicate requests.
	 */
	ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

	private BookCategoryPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_category_list);
		// The presenter must exist before initViews, because the retry listener set there calls
		// loadCategories.
		presenter = new BookCategoryPresenterImpl(this);
		initViews();
		StatisticsUtils.getInstance().onCreat(this, "分类P");
		StatisticsUtils.getInstance().setDefaultAction(this, 0, "免费书");
		loadCategories();
	}

	private void initViews() {
		getTopBarView().setTitle("分类");
		getTopBarView().setRightMenuOneVisiable(true, R.mipmap.nav_search, false);
		categoryListView = (ListView) findViewById(R.id.left_title_listview);
		rightFragmentContainer = (FrameLayout) findViewById(R.id.right_fragment_container);
		errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		errorLayout.setErrorType(2);
		errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
					loadCategories();
				}
			}
		});
		gridFragment = new CategoryGirdViewFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.right_fragment_container, gridFragment);
		// commitAllowingStateLoss lets the fragment be added even if the activity's state has
		// already been saved.
		ft.commitAllowingStateLoss();
	}

	private void loadCategories(){
		presenter.loadCategories();
	}

	@Override
	public void showCategories(BookCategoryListEntity categoryEntity) {
		// A list is accepted only with code "0" and a non-null catList; anything else only ends
		// the loading state and builds no list.
		if(categoryEntity != null && categoryEntity.getCode().equals("0") && categoryEntity.getCatList() != null){
			categories = categoryEntity.getCatList();
			// This second request's reply comes back through showError, which binds images and
			// builds the list.
			presenter.loadCategoryDetails();
		}else{
			hideLoading();
		}
	}

	/**
	 * Despite its name, this receives the category image response. A "0" code binds the images
	 * into the stored categories, then sets the no-data state. Any other code or a non-JSON result
	 * binds and shows the categories without images.
	 */
	@Override
	public void showError(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			if("0".equals(jo.getString("code"))){
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type, so Gson builds CategoryImageEntity
				// items from the catList string.
				categoryImages = gson.fromJson(jo.getString("catList"), new TypeToken<List<CategoryImageEntity>>(){}.getType());
				bindCategoryImages();
				showNoData();
			}else{
				setupCategoryList();
				showNoData();
			}
		} catch (JSONException e) {
			setupCategoryList();
			showNoData();
			e.printStackTrace();
		}
	}

	public void showNoData(){
		errorLayout.setErrorType(10);
	}

	@Override
	public void hideLoading() {
		errorLayout.setErrorType(1);
	}

	protected void bindCategoryImages() {
		// Each child of each category is compared with every image, so if two images share a catId
		// the later one wins; child catId 5 against images [5:a, 5:b] ends with b.
		for (int i = 0; i < categories.size(); i++) {
			List<CategoryChildEntity> list = categories.get(i).getChildList();
			for (int j = 0; j < list.size(); j++) {
				CategoryChildEntity categoryChild = list.get(j);
				for (int n = 0; n < categoryImages.size(); n++) {
					CategoryImageEntity categoryImage = categoryImages.get(n);
					if(categoryChild.getCatId() == categoryImage.getCatId()){
						categoryChild.setImage(categoryImage.getImage());
					}
				}
			}
		}
		setupCategoryList();
	}

	private void setupCategoryList() {
		// A null or empty list leaves the ListView without an adapter or click listener.
		if (categories != null && categories.size() > 0) {
			adapter = new CategoryAdapter(this, categories);
			categoryListView.setAdapter(adapter);
			// 点击左边列表项
			categoryListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								final int position, long arg3) {
							if (categorySelectListener != null) {
								// The position indexes categories directly because the adapter was
								// built from this same list.
								CategoryEntity category = categories
										.get(position);
								categorySelectListener
										.onCategorySelected(category);
								StatisticsUtils.getInstance().onActionClick(BookCategoryListActivity.this,0,category.getShortName());
							}
							adapter.setSelectedPosition(position);
							adapter.notifyDataSetChanged();
							// 使ListView定位到指定的Item
							categoryListView.post(new Runnable() {
								@Override
								public void run() {
									categoryListView
											.smoothScrollToPositionFromTop(
													position, 0);
								}
							});
						}
					});
			// 选中listView的第一项
			categoryListView.performItemClick(categoryListView.getAdapter()
					.getView(0, null, null), 0, categoryListView.getAdapter()
					.getItemId(0));
		}
	}

	public void setCategorySelectListener(
			CategorySelectListener categorySelectListener) {
		this.categorySelectListener = categorySelectListener;
	}

	@Override
	public void onRightMenuOneClick() {
		super.onRightMenuOneClick();
		StatisticsUtils.getInstance().onActionClick(BookCategoryListActivity.this,0,"搜索AN");
		Intent intent = new Intent(BookCategoryListActivity.this,
				SearchActivity.class);
		StatisticsUtils.getInstance().setIntentStatistic(intent);
		// The tab extra 1 is passed to SearchActivity, and the intent is tagged for statistics
		// before it starts.
		intent.putExtra("tab", 1);
		startActivity(intent);
	}

	public interface CategorySelectListener {
		void onCategorySelected(CategoryEntity categoryEntity);
	}
}
