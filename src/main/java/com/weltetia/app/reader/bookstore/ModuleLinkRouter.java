/*
 * Routes a tapped bookstore module entry to its destination screen according to its numeric
 * relateType. Most cases go to AppSwitchManage; links carrying the kepler+ marker go to the
 * KeplerApiManager web view service instead. Callers take the shared router from getInstance and
 * call either openModuleLink overload; the shorter overload only fixes showAd to false. A null
 * entry, or a relateType other than 1, 2, 3, 4 or 6, opens nothing.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.app.reader.utils.AppSwitchManage;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

/**
  * <p>
  * "模块链接跳转路由"
  * <p>
*/
public class ModuleLinkRouter {

    /**
     * Creates the router lazily on the first call and returns that same object on every later
     * call; the router keeps no other state.
     */
    public static ModuleLinkRouter getInstance() {
        if(instance == null){
            instance = new ModuleLinkRouter();
        }
        return instance;
    }

    private static ModuleLinkRouter instance;

    public void openModuleLink(final Context context, final ModuleLinkChildList bookModuleLinkChildBook,
                               final int position) {
        openModuleLink(context, bookModuleLinkChildBook, position, false);
    }

    /**
     * 打开链接的入口方法
     */
    public void openModuleLink(final Context context, final ModuleLinkChildList bookModuleLinkChildBook,
                               final int position, boolean showAd) {
        if(bookModuleLinkChildBook != null){
            // Each case reads a different field as its target: type 1 passes the whole entry to
            // the book list screen, and types 2, 3, 4 and 6 read relateLink.
            switch (bookModuleLinkChildBook.relateType) {
                case 1:
                    //编辑出来的书单
                    AppSwitchManage.getInstance().initBookList(context, bookModuleLinkChildBook, position, showAd);
                    break;
                case 2:
                    //外部或编辑的URL
                    if (!TextUtils.isEmpty(bookModuleLinkChildBook.relateLink) && bookModuleLinkChildBook.relateLink.startsWith("kepler+")) {
                        // kepler的逻辑
                        try {
                            // Every occurrence of kepler+ is removed, not only the prefix, so
                            // kepler+item opens item. The second argument is passed as an empty
                            // string. A KeplerBufferOverflowException is only printed, and nothing
                            // is opened.
                            KeplerApiManager.getWebViewService().
                                    openJDUrlWebViewPage(bookModuleLinkChildBook.relateLink.replace("kepler+", "") , "");
                        } catch (KeplerBufferOverflowException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other type-2 link goes through gotoUrl together with the entry's
                        // moreStatus, and this includes an empty or null relateLink.
                        AppSwitchManage.getInstance().gotoUrl(context, bookModuleLinkChildBook.relateLink,
                                bookModuleLinkChildBook.showName, bookModuleLinkChildBook.moreStatus, showAd);
                    }
                    break;
                case 3:
                    // 原生页
                    AppSwitchManage.getInstance().gotoAppNative(context,
                            bookModuleLinkChildBook.relateLink);
                    break;
                // For type 4, relateLink must hold a decimal long, because Long.parseLong throws
                // NumberFormatException otherwise, for example on an empty link. The entry id is
                // passed on as a string.
                case 4:
                    //单本书
                    AppSwitchManage.getInstance().goToBookDetailActivity(
                            context, Long.parseLong(bookModuleLinkChildBook.relateLink),
                            String.valueOf(bookModuleLinkChildBook.id), bookModuleLinkChildBook.showName, showAd);
                    break;
                // Type 6 opens the URL the same way as type 2, but moreStatus is fixed at 0 and
                // there is no kepler+ check.
                case 6:
                    AppSwitchManage.getInstance().gotoUrl(context, bookModuleLinkChildBook.relateLink,
                            bookModuleLinkChildBook.showName, 0, showAd);
                    break;
            }
        }
    }
}
