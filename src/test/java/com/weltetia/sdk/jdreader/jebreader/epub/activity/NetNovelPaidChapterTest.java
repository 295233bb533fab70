/*
 * Puts a two-chapter net novel on the shelf, serves its catalog, content and purchase answers
 * through ReaderFixture, and reads it until the paid second chapter. The test checks that the
 * chapter's page and the reader's prompt both show a price of 50 and that the chapter's content is
 * never requested. It then checks that the buy screen reached from the prompt shows the same price
 * and stays open after the purchase request is answered as unpaid. The fixture is created inside
 * the test and closed after it.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.weltetia.app.reader.Screens;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.NetTextBookManager;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Util;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.BookPageViewActivity;
import com.weltetia.sdk.jdreader.jebreader.reading.bookmark.NetworkNovelToBuyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A net novel on the shelf whose second chapter is paid: its page and a prompt give its price, and
 * the prompt opens the buy screen, where billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class, qualifiers = "w360dp-h1200dp")
public class NetNovelPaidChapterTest {
    private static final long BOOK_ID = 30116L;
    private ReaderFixture fixture;

    @After
    public void close() {
        fixture.close();
    }

    @Test
    public void aPaidChapterOffersItsPriceAndTheBuyScreen() throws Exception {
        fixture = new ReaderFixture();
        // Answers are keyed by functionId; the catalog gives chapter 601 as free and chapter 602
        // as a VIP chapter that isn't bought.
        fixture.answers.put("functionId=getCatalog", "{\"code\":0,\"result\":{\"ebookId\":" + BOOK_ID + ",\"hasVolume\":false,\"chapterList\":["
                + "{\"chapterId\":601,\"chapterTitle\":\"第一章 山门\",\"vipFlag\":0,\"amount\":0,\"originalWords\":40,\"buy\":false},"
                + "{\"chapterId\":602,\"chapterTitle\":\"第二章 拜师\",\"vipFlag\":1,\"amount\":10,\"originalWords\":40,\"buy\":false}]}}");
        // The user key is the lowercase MD5 of the device UUID, '_' and the login pin.
        String userKey = MD5Util.encrypt(StatisticsReportUtil.readDeviceUUID() + "_" + JDReadApplicationLike.getInstance().getLoginUserPin()).toLowerCase();
        // The content answer carries the chapter key DES-encrypted with the user key, and chapter
        // 601's text DES-encrypted with that chapter key, so the reader has to undo both steps to
        // show the text.
        fixture.answers.put("functionId=getBookContent", "{\"code\":\"0\",\"key\":\"" + DesUtil.encrypt("chapterkey601", userKey)
                + "\",\"chapterList\":[{\"chapterId\":601,\"content\":\"" + DesUtil.encrypt("少年背着书箱走上山门。", "chapterkey601") + "\"}]}");
        fixture.answers.put("functionId=getTryReadNetChapter", "{\"code\":\"0\",\"data\":{\"ebookId\":" + BOOK_ID
                + ",\"chapterId\":602,\"jdPrice\":\"0.5\",\"buy\":false}}");
        fixture.answers.put("functionId=netChapterOrderConfirm", "{\"code\":\"0\",\"yuedouBalance\":{\"totalYuedou\":100},\"resultList\":["
                + "{\"chapterCount\":1,\"jdPrice\":\"0.5\",\"discount\":\"\"},{\"chapterCount\":20,\"jdPrice\":\"10\",\"discount\":\"\"},"
                + "{\"chapterCount\":100,\"jdPrice\":\"50\",\"discount\":\"\"}]}");
        // Code 1 with the message 未支付 is the answer given to the purchase request, leaving the
        // chapter unpaid.
        fixture.answers.put("functionId=netChapterOrderPurchase", "{\"code\":\"1\",\"message\":\"未支付\"}");
        JDBookInfo.Detail detail = new JDBookInfo.Detail();
        detail.ebookId = BOOK_ID;
        detail.bookName = "拜师记";
        // The book is put on the shelf directly, so openFromShelf can find it by name.
        NetTextBookManager.addToBookShelf(BOOK_ID, detail, null);

        BookPageViewActivity reader = fixture.openFromShelf("拜师记").get();
        // Waits up to 100 rounds of 50 ms for the first chapter to be attached to the page.
        for (int i = 0; i < 100 && reader.pageAdapter.currentPage.getChapter() == null; i++) {
            Thread.sleep(50);
            ReaderFixture.idle();
        }
        assertTrue(reader.pageAdapter.currentPage.getText().contains("少年背着书箱"));
        // A touch near the right edge turns the page; it is repeated, up to 100 more times, until
        // the page belongs to chapter 602.
        ReaderFixture.touch(reader, reader.getWindow().getDecorView().getWidth() - 10, 600, false);
        for (int i = 0; i < 100 && !"602".equals(reader.pageAdapter.currentPage.getChapter().getSpine().spineIdRef); i++) {
            Thread.sleep(50);
            ReaderFixture.touch(reader, reader.getWindow().getDecorView().getWidth() - 10, 600, false);
        }
        assertTrue("the paid chapter's page gives its price: " + reader.pageAdapter.currentPage.getText(),
                reader.pageAdapter.currentPage.getText().contains("价格：50阅豆"));
        // No getBookContent request may list 602 in its chapterIds array: (?s) lets the pattern
        // cross line breaks, [^\]]* keeps the match inside the array, and \b keeps ids such as
        // 6020 from matching.
        assertTrue("its content is not fetched", fixture.asked("getBookContent").stream().noneMatch(r -> r.matches("(?s).*\"chapterIds\":\\[[^\\]]*\\b602\\b.*")));

        // The price prompt is the latest dialog shown; its positive button starts the buy screen
        // for chapter 602.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("50阅豆"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReaderFixture.idle();
        Intent buy = ReaderFixture.next(reader, NetworkNovelToBuyActivity.class);
        assertEquals(602L, buy.getLongExtra(NetworkNovelToBuyActivity.NETWORK_NOVEL_CHAPTER_ID, 0));
        NetworkNovelToBuyActivity screen = fixture.start(NetworkNovelToBuyActivity.class, buy);
        TextView price = (TextView) screen.findViewById(R.id.chapter_purchase_chapterCurrentPrice);
        // The offers arrive from netChapterOrderConfirm asynchronously, so the test waits for the
        // price text before reading it.
        Screens.idleUntil("the offers", () -> price.getText().length() > 0);
        assertEquals("50阅豆", price.getText().toString());
        screen.findViewById(R.id.chapter_purchase_confirm_to_purchase_btn).performClick();
        // Waits until the purchase request reaches the fixture, then idles so that the unpaid
        // answer is handled.
        fixture.waitFor("functionId=netChapterOrderPurchase");
        ReaderFixture.idle();
        assertFalse("unpaid, the buy screen stays", screen.isFinishing());
    }
}
