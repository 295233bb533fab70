/*
 * Routes ad taps and link strings to screens inside the app. Native links are underscore-separated
 * codes whose first segment picks a section. The bookstore section is resolved by posting the link
 * to the server and dispatching on the module entity it returns; the other sections map fixed
 * segment pairs to activities. When the context is not an Activity, the book list, book detail,
 * web and category launchers add FLAG_ACTIVITY_NEW_TASK, which Android requires there, together
 * with CLEAR_TOP.
 */
package com.weltetia.app.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.BookCategoryListActivity;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.bookstore.BookListActivity;
import com.weltetia.app.reader.bookstore.RankModuleActivity;
import com.weltetia.app.reader.entity.SplashImage;
import com.weltetia.app.reader.entity.SwitchAppNativeEntity;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.app.reader.find.FriendCircleMainActivity;
import com.weltetia.app.reader.personcenter.HappyReadActivity;
import com.weltetia.app.reader.personcenter.ReadDataActivity;
import com.weltetia.app.reader.personcenter.dongdong.IntegrationActivity;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

public class AppSwitchManage {

    /**
     * Created lazily by getInstance on the first call and shared afterwards; the class holds no
     * other state.
     */
    private static AppSwitchManage intentManage;

    public static AppSwitchManage getInstance() {
        if (intentManage == null) {
            intentManage = new AppSwitchManage();
        }
        return intentManage;
    }

    /**
     * adType 1, and any value outside 1 to 4, does nothing. Type 2 opens the external link as a
     * web page, type 3 treats it as a native link code, and type 4 opens the book's detail page.
     */
    public void gotoAction(Context context, SplashImage.ScreenPicsBean item) {
        //广告页跳转切换
        switch (item.getAdType()) {
            case 1:
                break;
            case 2:
                gotoUrl(context, item.getExternalLink(), null, item.getMoreStatus());
                break;
            case 3:
                gotoAppNative(context, item.getExternalLink());
                break;
            case 4:
                goToBookDetailActivity(context, item.getEbookId(), null, null, false);
                break;
        }
    }

    public void gotoAppNative(Context context, String link) {
        String[] params = null;

        // For example, "4_4_4" splits into three segments and opens the reading data screen
        // through the personal center branch.
        if (link != null) {
            params = link.split("_");
        }

        if (params == null || params.length == 0) {
            return;
        }

        // The bookstore branch passes the whole link on because the server resolves it; the other
        // branches get the split segments. A first segment other than 1 to 4 is ignored.
        if (params[0].equals("2")) {//书城
            goToBookStoreNative(context, link);

        } else if (params[0].equals("4")) {//个人中心
            goToPersonCenterNative(context, params);
        } else if (params[0].equals("3")) {//发现
            goToFindNative(context, params);
        } else if (params[0].equals("1")) {//书架
            goToBookShelfNative(context, params);
        }
    }

    /**
     * 个人中心原生内部跳转
     *
     * @param context
     * @param params
     */
    public void goToPersonCenterNative(Context context, String[] params) {
        // At least three segments are needed. The login check comes before any target is matched,
        // so a logged-out user is sent to login even for a code that would match nothing.
        if (params.length < 3) {
            return;
        }
        if (!JDReadApplicationLike.getInstance().isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // Each target requires the second and third segments to be equal, so "4_2_3" opens
        // nothing.
        if (params[1].equals("4") && params[2].equals("4")) {//阅读数据
            context.startActivity(new Intent(context, ReadDataActivity.class));
        } else if (params[1].equals("3") && params[2].equals("3")) {//咚咚券
            Intent integrationIntent = new Intent(context, IntegrationActivity.class);
            integrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(integrationIntent);
        } else if (params[1].equals("2") && params[2].equals("2")) {//畅读卡
            // The card screen opens only when isCanFluentRead is true; otherwise the page from
            // URLText.TO_BUY_FLUNTCARD opens in a web view with a top bar.
            if (JDReadApplicationLike.getInstance().isCanFluentRead()) {
                context.startActivity(new Intent(context, HappyReadActivity.class));
            } else {
                Intent urlIntent = new Intent(context, WebViewActivity.class);
                urlIntent.putExtra("UrlKey", URLText.TO_BUY_FLUNTCARD);
                urlIntent.putExtra("TopbarKey", true);
                urlIntent.putExtra("TitleKey", context.getString(R.string.mychangdu));
                context.startActivity(urlIntent);
            }
        } else if (params[1].equals("1") && params[2].equals("1")) {//钱包
            Intent urlIntent = new Intent(context, WebViewActivity.class);
            urlIntent.putExtra("UrlKey", URLText.url("http://wallet.bookstore.example/wallet.html"));
            urlIntent.putExtra("TopbarKey", true);
            urlIntent.putExtra("TitleKey", "钱包");
            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(urlIntent);
        }

    }

    /**
     * 书架原生跳转
     *
     * @param context
     * @param params
     */
    public void goToBookShelfNative(Context context, String[] params) {
        if (params.length < 3) {
            return;
        }
        // Only "1_1_1" is handled: it returns to the launcher on the shelf tab, and CLEAR_TOP
        // finishes any activities above an existing launcher.
        if (params[1].equals("1") && params[2].equals("1")) {//跳转首页
            Intent intent = new Intent(context, LauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_BOOK_SHELF);
            context.startActivity(intent);
        }
    }

    /**
     * 发现原生跳转处理
     *
     * @param context 参数
     * @param params
     */

    public void goToFindNative(Context context, String[] params) {
        if (params.length < 3) {
            return;
        }
        // "3_1_1" and "3_2_2" open the same activity on tab 0 and tab 1; "3_3_3" opens a web page
        // with PopKey set.
        if (params[1].equals("1") && params[2].equals("1")) {//朋友圈
            Intent intent = new Intent(context, FriendCircleMainActivity.class);
            intent.putExtra("tabIndex", 0);//朋友圈
            context.startActivity(intent);
        } else if (params[1].equals("2") && params[2].equals("2")) {//话题
            Intent intent = new Intent(context, FriendCircleMainActivity.class);
            intent.putExtra("tabIndex", 1);//话题
            context.startActivity(intent);
        } else if (params[1].equals("3") && params[2].equals("3")) {//片刻
            Intent urlIntent = new Intent(context, WebViewActivity.class);
            urlIntent.putExtra("UrlKey", URLText.url("http://ask.bookstore.example/bookAsk/bookAsk_getAskbooklistInit.action"));
            urlIntent.putExtra("PopKey", true);
            urlIntent.putExtra("TitleKey", "片刻");
            context.startActivity(urlIntent);
        }
    }

    /**
     * 书城原生内部跳转
     *
     * @param context Activity实例
     * @param link    跳转link
     */
    public void goToBookStoreNative(Context context, String link) {
        // The link is posted to the server, and the reply is parsed into a SwitchAppNativeEntity
        // and dispatched later in the callback. Failed and login-required replies are dropped, so
        // the tap then has no visible effect.
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getGotoAppNativeParams(link), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                SwitchAppNativeEntity switchAppNativeEntity = GsonUtils.fromJson(data, SwitchAppNativeEntity.class);
                if (switchAppNativeEntity != null) {
                    bookstoreSwithAction(context, switchAppNativeEntity);
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    /**
     * 根据接口返回的SwitchAppNativeEntity实例进行书城跳转
     *
     * @param context 活动实例
     * @param entity  获取的实例
     */
    public void bookstoreSwithAction(Context context, SwitchAppNativeEntity entity) {
        if (entity != null) {
            // The module type picks the target. Types 6, 7 and 10 open a book list built from the
            // module book child; types 1 to 5, 9 and 11 follow the link child's relateType; any
            // other type does nothing.
            ModuleEntity getModule = entity.getModuleReversion();
            BookStoreChildModule childModule = new BookStoreChildModule();
            // ModuleBookChild is a non-static inner class, so it has to be created through a
            // BookStoreChildModule instance.
            BookStoreChildModule.ModuleBookChild moduleBookChild = childModule.new ModuleBookChild();
            if (getModule.getModuleType() == 6 || getModule.getModuleType() == 7||getModule.getModuleType() == 10) {
                if (entity.getModuleBookChild() != null) {
                    // ftype is 2 on this path and 1 in initBookList. Here the child's note is
                    // copied into showInfo, while initBookList fills note instead.
                    moduleBookChild.ftype = 2;
                    moduleBookChild.id = entity.getModuleBookChild().id;
                    moduleBookChild.showInfo = entity.getModuleBookChild().note;
                    moduleBookChild.showName = entity.getModuleBookChild().showName;
                    moduleBookChild.showMoreStatus = entity.getModuleBookChild().showMoreStatus;
                    moduleBookChild.showMoreType = entity.getModuleBookChild().showMoreType;
                    moduleBookChild.appLink = entity.getModuleBookChild().appLink;
                    Intent intent = new Intent(context, BookListActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("module", moduleBookChild);
                    intent.putExtra("moduletype", getModule.getModuleType());

                    // Putting "type" again replaces the 1 set above, so module type 10 opens the
                    // list with type 10.
                    if (getModule.getModuleType() == 10) {
                        intent.putExtra("type", 10);
                    }

                    if (!(context instanceof Activity)) {//不是activity运行环境，则给Intent添加Flag
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    context.startActivity(intent);
                }
            } else if (getModule.getModuleType() == 1 || getModule.getModuleType() == 2 || getModule.getModuleType() == 3 || getModule.getModuleType() == 4
                    || getModule.getModuleType() == 5 || getModule.getModuleType() == 9||getModule.getModuleType() == 11) {
                ModuleLinkChildList getModuleLink = entity.getModuleLinkChild();
                if (getModuleLink != null) {
                    // relateType 3, and any value outside 1 to 4, does nothing.
                    switch (getModuleLink.relateType) {
                        case 1://书单
                            initBookList(context, getModuleLink,getModule.getModuleType(),false);
                            break;
                        case 2://web
                            gotoUrl(context, getModuleLink.relateLink, getModuleLink.showName, getModuleLink.moreStatus);
                            break;
                        case 3:
                            break;
                        case 4://图书详情页面
                            // relateLink must hold a decimal book id here, or Long.parseLong
                            // throws NumberFormatException. The link's numeric id is passed as the
                            // module id string.
                            goToBookDetailActivity(context, Long.parseLong(getModuleLink.relateLink),String.valueOf(getModuleLink.id), getModuleLink.showName, false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 跳转到书籍详情
     *
     * @param context   Activity实例
     * @param bookId    书籍Id
     * @param moduleId  模块Id
     * @param moduleName 模块名称
     * @param statistic 书籍详情统计标记
     */
    public void goToBookDetailActivity(Context context, long bookId,String moduleId,String moduleName, boolean statistic) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        if (!(context instanceof Activity)) {//不是activity运行环境，则给Intent添加Flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // moduleId and moduleName may be null, as they are when gotoAction opens a book.
        intent.putExtra("bookId", bookId);
        intent.putExtra("moduleId",moduleId);
        intent.putExtra("moduleName",moduleName);
        if(statistic) {
            StatisticsUtils.getInstance().setIntentStatistic(intent);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity and takes effect when called right
        // after startActivity; here bottom_in is the enter animation and there is no exit
        // animation.
        if(context instanceof Activity)
            ((Activity)context).overridePendingTransition(R.anim.bottom_in, 0);
    }

    public void gotoUrl(Context context, String link, String titleKey, int moreStatus) {
        // Delegates with statistic false, so StatisticsUtils is not applied to the intent.
        gotoUrl(context,link,titleKey,moreStatus,false);
    }

    public void gotoUrl(Context context, String link,String titleKey,int moreStatus,boolean statistic) {
        // Two reserved link values open RankModuleActivity and BookCategoryListActivity. Any other
        // link, including null, opens a web view with that link as its URL, together with the
        // given title and moreStatus.
        if ("paihang".equals(link)) {
            Intent intent = new Intent(context, RankModuleActivity.class);
            if(statistic)
                StatisticsUtils.getInstance().setIntentStatistic(intent);
            if (!(context instanceof Activity)) {//不是activity运行环境，则给Intent添加Flag
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        } else if ("fenlei".equals(link)) {
            Intent intent = new Intent(context, BookCategoryListActivity.class);
            if(statistic)
                StatisticsUtils.getInstance().setIntentStatistic(intent);
            if (!(context instanceof Activity)) {//不是activity运行环境，则给Intent添加Flag
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("UrlKey", link);
            intent.putExtra("TitleKey", titleKey);
            intent.putExtra("MoreKey",moreStatus);
            if(statistic)
                StatisticsUtils.getInstance().setIntentStatistic(intent);
            if (!(context instanceof Activity)) {//不是activity运行环境，则给Intent添加Flag
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        }
    }

    public void initBookList(Context context, ModuleLinkChildList getModuleLink,int moduleType, boolean statistic) {
        BookStoreChildModule childModule = new BookStoreChildModule();
        BookStoreChildModule.ModuleBookChild moduleBookChild = childModule.new ModuleBookChild();
        // Fills the same ModuleBookChild fields as bookstoreSwithAction, except that ftype is 1
        // and note takes the link's spread text instead of showInfo.
        moduleBookChild.ftype = 1;
        moduleBookChild.id = getModuleLink.id;
        moduleBookChild.note = getModuleLink.spread;
        moduleBookChild.showName = getModuleLink.showName;
        moduleBookChild.showMoreStatus = getModuleLink.showMoreStatus;
        moduleBookChild.showMoreType = getModuleLink.showMoreType;
        moduleBookChild.appLink = getModuleLink.appLink;
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("moduletype", moduleType);
        intent.putExtra("module", moduleBookChild);
        if(statistic)
            StatisticsUtils.getInstance().setIntentStatistic(intent);
        if (!(context instanceof Activity)) {//不是activity运行环境，则给Intent添加Flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    public void initCategoryBookList(Context context, String link) {
        String[] params = null;

        if (link != null) {
            params = link.split("_");
        }

        // At least three segments are needed: the third is the category id and an optional fourth
        // is the title, so "a_b_123_News" opens category 123 titled News.
        if (params == null || params.length < 3) {
            return;
        }

        long catId = -1;

        // A non-numeric id leaves catId at -1, so the check below returns without launching; an
        // explicit id of -1 is dropped the same way.
        try {
            catId = Long.parseLong(params[2]);
        } catch (Exception e) {}

        if (catId == -1) {
            return;
        }


        Intent intent = new Intent(context, BookListActivity.class);
        // Uses type 2 with catId, unlike the type 1 module lists opened by initBookList.
        intent.putExtra("type", 2);
        intent.putExtra("catId", catId);
        if (params.length > 3) {
            intent.putExtra("title", params[3]);
        }

        if (!(context instanceof Activity)) {//不是activity运行环境，则给Intent添加Flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        context.startActivity(intent);
    }
}
