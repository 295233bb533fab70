/*
 * Feeds the book store's RecyclerView with one row per module, picking a row layout and holder
 * class from each module's moduleType (1 to 12). The constructor starts a background thread that
 * inflates spare views for types 1, 6, 7, 10 and 12 into viewCacheMap. createModuleView takes a
 * view from that cache when one is there and inflates one on the spot otherwise. The base class's
 * hooks route to createModuleView and bindModuleView, and the type from setItemViewType drives
 * both switches, so each type must map to the same holder class in both.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.moduleview.BannerMainView;
import com.weltetia.app.reader.bookstore.moduleview.FamousBookView;
import com.weltetia.app.reader.bookstore.moduleview.ForYouBookView;
import com.weltetia.app.reader.bookstore.moduleview.ModuleBaseView;
import com.weltetia.app.reader.bookstore.moduleview.ModuleCircleView;
import com.weltetia.app.reader.bookstore.moduleview.NoticeView;
import com.weltetia.app.reader.bookstore.moduleview.RecommendPublicView;
import com.weltetia.app.reader.bookstore.moduleview.RecommendView;
import com.weltetia.app.reader.bookstore.moduleview.SingleBannerView;
import com.weltetia.app.reader.bookstore.moduleview.SpecialPriceView;
import com.weltetia.app.reader.bookstore.moduleview.TwoBannerView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ViewCache;
import com.weltetia.app.reader.view.bookstore.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BookStoreAdapter extends RecyclerBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BookStoreChildModule> modules;
    /**
     * Keyed by module type as a string; each list holds pre-inflated views that are handed out
     * once and then removed. It is a Hashtable so the worker thread's puts and the UI thread's
     * reads go through a synchronized map.
     */
    private Map<String, List<ViewCache>> viewCacheMap;
    /**
     * Numbering handed to type-3 holders. It starts at 1 and is bumped before each use, so the
     * first type-3 row gets 2, the next gets 3, and it is never reset in this class.
     */
    private int twoBannerCount = 1;

    @Override
    protected RecyclerView.ViewHolder createViewHolder(int viewType, ViewGroup parent) {
        return createModuleView(viewType, parent);
    }

    @Override
    protected void setOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindModuleView((ModuleBaseView) holder, position);
    }

    /**
     * modules arrives as a raw List but is read through the BookStoreChildModule-typed field, so
     * it must contain only those objects.
     */
    public BookStoreAdapter(Context context, List modules) {
        super(context, modules);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.modules = modules;
        viewCacheMap = new Hashtable<>();
        // Called last, after inflater and viewCacheMap are set, because the worker thread uses
        // both.
        preloadViews();
    }

    /**
     * Inflates the cached views off the UI thread with a null parent, so they carry no container
     * layout params. Each list is filled completely before it is put into the map, so a reader
     * sees either no entry for a type or the whole list. A holder created before the thread
     * reaches its type simply inflates its own view.
     */
    private void preloadViews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 预加载模块6的视图
                List<ViewCache> weekBookCaches = new ArrayList<>();
                // Six week-book views, more than for any other type, so several type-6 rows can
                // take a cached view before falling back to inflating.
                for (int i = 0; i < 6; i++) {
                    View v1 = inflater.inflate(R.layout.bookstore_weekbook_module, null);
                    ViewCache cache = new ViewCache();
                    cache.setView(v1);
                    weekBookCaches.add(cache);
                }
                viewCacheMap.put("6", weekBookCaches);

                // 加载幻灯模块 -1
                List<ViewCache> bannerCaches = new ArrayList<>();
                View v3 = inflater.inflate(R.layout.bookstore_main_banner, null);
                ViewCache c3 = new ViewCache();
                c3.setView(v3);
                bannerCaches.add(c3);
                viewCacheMap.put("1", bannerCaches);

                // 加载名著精选——7
                List<ViewCache> famousCaches = new ArrayList<>();
                // Types 7 and 10 share the special-price layout but keep separate cache entries,
                // because they become different holder classes.
                View v2 = inflater.inflate(R.layout.bookstore_specialprice_module, null);
                ViewCache cache = new ViewCache();
                cache.setView(v2);
                famousCaches.add(cache);
                viewCacheMap.put("7", famousCaches);

                // 加载精品特惠——10
                List<ViewCache> priceCaches = new ArrayList<>();
                View priceView = inflater.inflate(R.layout.bookstore_specialprice_module, null);
                ViewCache priceCache = new ViewCache();
                priceCache.setView(priceView);
                priceCaches.add(priceCache);
                viewCacheMap.put("10", priceCaches);

                //为你推荐
                List<ViewCache> forYouCaches = new ArrayList<>();
                View forYouView = inflater.inflate(R.layout.bookstore_foryou_module, null);
                ViewCache forYouCache = new ViewCache();
                forYouCache.setView(forYouView);
                forYouCaches.add(forYouCache);
                viewCacheMap.put("12", forYouCaches);
            }
        }).start();
    }

    /**
     * @desc 根据不同模块样式标识符创建不同的viewholder
     */
    protected ModuleBaseView createModuleView(int viewType, ViewGroup parent) {
        ModuleBaseView holder = null;
        switch (viewType) {
            case 1:  //幻灯
                List<ViewCache> caches = viewCacheMap.get("1");
                if (caches == null || caches.size() == 0) {
                    View view = inflater.inflate(R.layout.bookstore_main_banner, null);
                    holder = new BannerMainView(view, context);
                } else {
                    // Removing index 0 ensures the same View is never given to two holders.
                    ViewCache cache = caches.remove(0);
                    holder = new BannerMainView(cache.getView(), context);
                }
                break;
            case 2:  //一张海报
                View view = inflater.inflate(R.layout.bookstore_singlebanner_module, null);
                holder = new SingleBannerView(view, context);
                break;
            case 3:
                View two = inflater.inflate(R.layout.bookstore_hotbook_module, null);
                // Incremented before the holder is built, so the first type-3 row receives 2.
                twoBannerCount++;
                holder = new TwoBannerView(two, context, 2, twoBannerCount);
                break;
            case 4:
                View twoBannerView = inflater.inflate(R.layout.bookstore_recommend_module, null);
                holder = new RecommendView(twoBannerView, context);
                break;
            case 5:   //公告
                View view5 = inflater.inflate(R.layout.bookstore_notice_module, null);
                holder = new NoticeView(view5, context);
                break;
            case 6:
                List<ViewCache> weekBookCaches = viewCacheMap.get("6");
                if (weekBookCaches == null || weekBookCaches.size() == 0) {
                    View v1 = inflater.inflate(R.layout.bookstore_weekbook_module, null);
                    holder = new RecommendPublicView(v1, context);
                } else {
                    ViewCache cache = weekBookCaches.remove(0);
                    holder = new RecommendPublicView(cache.getView(), context);
                }
                break;
            case 7:  //名著选读
                List<ViewCache> viewCaches = viewCacheMap.get("7");
                if (viewCaches == null || viewCaches.size() == 0) {
                    View v2 = inflater.inflate(R.layout.bookstore_specialprice_module, null);
                    holder = new FamousBookView(v2, context);
                } else {
                    ViewCache cache = viewCaches.remove(0);
                    holder = new FamousBookView(cache.getView(), context);
                }
                break;
            case 8:
                View vv = inflater.inflate(R.layout.bookstore_hotbook_module, null);
                // Same holder class as type 3, but with fixed arguments 1 and 0 and no counter.
                holder = new TwoBannerView(vv, context, 1, 0);
                break;
            case 9:
                View viewhotbook = inflater.inflate(R.layout.bookstore_module_circle, null);
                holder = new ModuleCircleView(viewhotbook, context);
                break;
            case 10:  //精品打折
                List<ViewCache> viewCaches1 = viewCacheMap.get("10");
                if (viewCaches1 == null || viewCaches1.size() == 0) {
                    View view1 = inflater.inflate(R.layout.bookstore_specialprice_module, null);
                    holder = new SpecialPriceView(view1, context);
                } else {
                    ViewCache cache = viewCaches1.remove(0);
                    holder = new SpecialPriceView(cache.getView(), context);
                }
                break;
            case 11:
                // Type 11 builds the same layout and holder class as type 9.
                View hotView = inflater.inflate(R.layout.bookstore_module_circle, null);
                holder = new ModuleCircleView(hotView, context);
                break;
            case 12:   //为你推荐
                List<ViewCache> foryouCaches = viewCacheMap.get("12");
                if (foryouCaches == null || foryouCaches.size() == 0) {
                    View foryouView = inflater.inflate(R.layout.bookstore_foryou_module, null);
                    holder = new ForYouBookView(foryouView, context);
                } else {
                    ViewCache cache = foryouCaches.remove(0);
                    holder = new ForYouBookView(cache.getView(), context);
                }
                break;
        }
        return holder;
    }

    @Override
    protected int setItemViewType(int position) {
        // The row type is the moduleType of the module's child, and both createModuleView and
        // bindModuleView switch on this value.
        return modules.get(position).getModuleBookChild().moduleType;
    }

    /**
     * Casts the holder to the class that createModuleView built for the same type, then binds the
     * module at this position. Changing a holder class in one switch but not the other causes a
     * ClassCastException here. Types outside 1 to 12 are left unbound.
     */
    protected void bindModuleView(ModuleBaseView holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                BannerMainView mainView = (BannerMainView) holder;
                mainView.bindModule(modules.get(position));
                break;
            case 2:
                SingleBannerView singleBannerView = (SingleBannerView) holder;
                singleBannerView.bindModule(modules.get(position));
                break;
            case 3:
                TwoBannerView hotbookView = (TwoBannerView) holder;
                hotbookView.bindModule(modules.get(position));
                break;
            case 4:
                RecommendView recommendView = (RecommendView) holder;
                recommendView.bindModule(modules.get(position));
                break;
            case 5:
                NoticeView noticeView = (NoticeView) holder;
                noticeView.bindModule(modules.get(position));
                break;
            case 6:
                RecommendPublicView recommendPublicView = (RecommendPublicView) holder;
                recommendPublicView.bindModule(modules.get(position));
                break;
            case 7:
                FamousBookView famousBookView = (FamousBookView) holder;
                famousBookView.bindModule(modules.get(position));
                break;
            case 8:
                TwoBannerView thrbookView = (TwoBannerView) holder;
                thrbookView.bindModule(modules.get(position));
                break;
            case 9:
                ModuleCircleView moduleCircleView = (ModuleCircleView) holder;
                moduleCircleView.bindModule(modules.get(position));
                break;
            case 10:
                SpecialPriceView specialPriceView = (SpecialPriceView) holder;
                specialPriceView.bindModule(modules.get(position));
                break;
            case 11:
                ModuleCircleView mcView = (ModuleCircleView) holder;
                mcView.bindModule(modules.get(position));
                break;
            case 12:
                ForYouBookView forYouBookView = (ForYouBookView) holder;
                forYouBookView.bindModule(modules.get(position));
                break;
        }
    }
}
