/*
 * Every test here searches the store through one TestGateway that is started once for the class
 * and answers each call from a map keyed by call name. The search answer is seeded with a single
 * book, and each test puts its own "feedback" answer before openReport walks from the search
 * screen through the result list to the report screen. After each test, the held session key and
 * the stored store-search history are cleared, so the next test starts with no key and no history.
 * Waits poll with idleUntil until a condition holds rather than idling once.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.TestGateway;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.app.reader.search.fragment.SearchBookStoreFragment;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.entity.login.BodyEncodeEntity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.weltetia.app.reader.TestGateway.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Report a missing book" from the row under a store search's results: the gateway's answer decides what the
 * screen says, and a report sent with a session key the gateway has dropped goes through on a new key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class LackBookSignTest {

    /**
     * Static and shared by both tests: its answers map and key are changed by the tests
     * themselves, so each test sets the "feedback" answer it relies on.
     */
    private static TestGateway gateway;

    @BeforeClass
    public static void startGateway() {
        gateway = TestGateway.start();
        // One book in the result, so the list's adapter ends up with 2 rows: the book at index 0
        // and the report row at index 1.
        gateway.answers.put("searchBookV2", "{\"code\":\"0\",\"currentPage\":1,\"totalPage\":1,\"resultCount\":1,"
                + "\"bookList\":[{\"ebookId\":30012345,\"name\":\"海底城\",\"isEBook\":true}]}");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @After
    public void dropKeyAndHistory() {
        // The second test installs a held key; without clearing it, the first test would also run
        // with that key when the order changes.
        RsaEncoder.setEncodeEntity(null);
        // Removes the store-search history the searches here may have saved, so a later search
        // screen starts without it.
        SharedPreferencesUtils.getInstance().remove(RuntimeEnvironment.getApplication(), "noUserLogin_bookstore_history");
    }

    /** Searches the store for a title and opens the report from the row under the results. */
    private static LackBookSignActivity openReport(String title) throws Exception {
        // TAB_EXTRA opens the search screen straight on its store tab, whose fragment holds the
        // result list searched for below.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchActivity.class).putExtra(SearchActivity.TAB_EXTRA, SearchActivity.PAGE_BOOKSTORE)).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText(title);
        // Starts the search as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = null;
        // Keeps the list of the last store fragment found; if there is none, results stays null
        // and the wait below fails on it.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchBookStoreFragment) {
                results = (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        final ListView list = results;
        // Count 2 means the one seeded book plus the report row have been added.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView builds the report row directly, so its button can be clicked without laying the
        // list out.
        View lackRow = list.getAdapter().getView(1, null, list);
        lackRow.findViewById(R.id.tolack).performClick();
        // Under Robolectric the click only records the started intent, so the report screen is
        // built from that intent by hand.
        Intent next = shadowOf(search).getNextStartedActivity();
        LackBookSignActivity report = Robolectric.buildActivity(LackBookSignActivity.class, next).setup().get();
        assertEquals(title, ((EditText) report.findViewById(R.id.lack_book_name)).getText().toString());
        // Clears earlier toasts so the waits and asserts that follow see only toasts from
        // submitting.
        ShadowToast.reset();
        return report;
    }

    @Test
    public void refusedReportSaysSoAndStays() throws Exception {
        // Code "1" is a refusal; the screen must show the failure text, stay open and keep its
        // submit button enabled.
        gateway.answers.put("feedback", "{\"code\":\"1\",\"message\":\"refused\"}");
        LackBookSignActivity report = openReport("海底两万里");
        report.findViewById(R.id.lack_book_submit).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("登记失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertTrue("the user can send it again", report.findViewById(R.id.lack_book_submit).isEnabled());
    }

    @Test
    public void reportSentWithADroppedKeyGoesThroughOnANewOne() throws Exception {
        gateway.answers.put("feedback", "{\"code\":\"0\"}");
        // The held entity carries the gateway's current key; changing the gateway's key afterwards
        // makes the held one stale.
        BodyEncodeEntity held = new BodyEncodeEntity();
        held.desSessionKey = gateway.key;
        RsaEncoder.setEncodeEntity(held);
        gateway.key = "n3wk3y02";
        LackBookSignActivity report = openReport("海底两万里");
        report.findViewById(R.id.lack_book_submit).performClick();
        idleUntil(report::isFinishing);

        assertEquals("登记成功，我们会尽快补充这本书", ShadowToast.getTextOfLatestToast());
        // Passes the whole sent body as the failure message; the qtype must join the fixed prefix
        // with the searched title.
        assertTrue(gateway.last("feedback"), gateway.last("feedback").contains("\"qtype\":\"缺书登记：海底两万里\""));
        // The report went through only after the client took the gateway's new key and kept it.
        assertEquals("n3wk3y02", RsaEncoder.getEncodeEntity().desSessionKey);
    }
}
