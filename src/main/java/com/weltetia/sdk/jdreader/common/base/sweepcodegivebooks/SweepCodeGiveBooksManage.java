/*
 * Moves books received by scanning a code while logged out onto a login pin. First it goes through
 * the Ebook rows that have no pin and keeps those whose book id, decrypted with SecretKeyUtil and
 * the application's current login pin, gives back the marker string. It gives each kept row the
 * pin and a uuid and saves it right away. Then it gives the same pin to every pinless BookShelf
 * row whose ebook row id matches one of those Ebook ids. The shelf step works only from the list
 * the Ebook step returns.
 */
package com.weltetia.sdk.jdreader.common.base.sweepcodegivebooks;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.util.SecretKeyUtil;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;

import java.util.ArrayList;
import java.util.List;


public class SweepCodeGiveBooksManage {

    /**
     * 扫描二维码的赠阅书
     * 非登录下扫描二维码免费赠阅书  登录之后绑定到PIN下
     *
     * @param pin 当前登录的PIN
     */
    public static void bindPinForSweepCodeGiveBook(String pin) {
        try {
            // Returns null when the pin is empty or no pinless ebooks exist, and the next call
            // then does nothing.
            List<Ebook> ebooks = bindPinToEbookWithFistLoginUserPinForSweepCode(pin);
            // Any exception from either step is caught below and printed, so rows already saved
            // before the failure stay saved.
            bindPinToBookShelfWithFistLoginUserPinForSweepCode(ebooks, pin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录后扫描二维码  给Ebook数据库中绑定PIN
     *
     * @param pin      PIN
     * @return List<Ebook>
     */
    private static List<Ebook> bindPinToEbookWithFistLoginUserPinForSweepCode(String pin) throws Exception {
        // Stays null unless the pin is non-empty and there is at least one pinless ebook;
        // otherwise the result is a list that may still be empty.
        List<Ebook> ebooks = null;
        if (!TextUtils.isEmpty(pin)) {
            List<Ebook> ebookList = CommonDaoManager.getEbookDaoManager().getEBookForNoPin();
            List<Ebook> ebookNewList = new ArrayList<>();
            if (ebookList != null && ebookList.size() != 0) {
                for (int ebookIndex = 0; ebookIndex < ebookList.size(); ebookIndex++) {
                    Ebook ebook = ebookList.get(ebookIndex);
                    if (ebook != null) {
                        String sweepCodeGiveBook = ebook.getBookId() + "";
                        // Decryption is keyed with the application's current login pin, not the
                        // pin argument, so the match depends on who is logged in when this runs.
                        String buylog = SecretKeyUtil.decrypt(sweepCodeGiveBook, JDReadApplicationLike.getInstance().getLoginUserPin(), "sweep_code_give_book");
                        // Pinless books whose decrypted id is not the marker are skipped and keep
                        // no pin.
                        if (buylog.equals("sweep_code_give_book")) {
                            ebook.setUserName(pin);
                            String uuid = DrmTools.a();
                            // Only a uuid without the prefix is rebuilt as the prefix plus the
                            // book id encrypted with the login pin; one that already has the
                            // prefix is stored as is.
                            if (!uuid.contains("ibyxt270")) {
                                try {
                                    uuid =  "ibyxt270" + SecretKeyUtil.encrypt(ebook.getBookId() + "", JDReadApplicationLike.getInstance().getLoginUserPin(), uuid);
                                } catch (Exception e) {
                                    // If encryption throws, the uuid from DrmTools.a() is kept
                                    // without the prefix and the book is still saved.
                                    e.printStackTrace();
                                }
                            }
                            ebook.setUuid(uuid);
                            // Each book is written before the loop moves on, so an exception on a
                            // later book leaves earlier ones bound.
                            CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                            ebookNewList.add(ebook);
                        }
                    }
                }
                ebooks = ebookNewList;
            }
        }
        return ebooks;
    }

    /**
     * 登录后扫描二维码   给Bookshelf数据库中绑定PIN
     *
     * @param ebooks Ebook的新列表
     * @param pin    PIN
     */
    private static void bindPinToBookShelfWithFistLoginUserPinForSweepCode(List<Ebook> ebooks, String pin) throws Exception {
        if (!TextUtils.isEmpty(pin)) {
            if (ebooks != null && ebooks.size() != 0) {
                List<BookShelf> bookShelfList = CommonDaoManager.getBookShelfDaoManage().getBookShelfListForNoPin();
                if (bookShelfList != null && bookShelfList.size() != 0) {
                    for (int bookShelfIndex = 0; bookShelfIndex < bookShelfList.size(); bookShelfIndex++) {
                        BookShelf bookShelf = bookShelfList.get(bookShelfIndex);
                        if (bookShelf != null) {
                            for (int ebookIndex = 0; ebookIndex < ebooks.size(); ebookIndex++) {
                                Ebook ebook = ebooks.get(ebookIndex);
                                // A shelf row with a null ebook row id never matches; a match
                                // compares the shelf's ebook row id with the Ebook's id.
                                if (bookShelf.getEbookRowId() != null && bookShelf.getEbookRowId().equals(ebook.getId())) {
                                    bookShelf.setUserId(pin);
                                    CommonDaoManager.getBookShelfDaoManage().insertOrUpdateObject(bookShelf);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
