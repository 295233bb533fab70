/*
 * Signs a user in before each test and builds the main screen, then waits until the gateway's
 * user-info and follows answers have filled in the nickname and the user id. Each test clicks a
 * panel row and drives the screen its intent starts. The gateway starts once per class with canned
 * answers keyed by path or function name. Encrypted answers go through gateway.encrypt, and
 * gateway.last returns the latest request matching a key so the tests can check what was sent.
 * After each test the main screen is destroyed and login and session state are reset.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.TestGateway;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.personcenter.collect.MyCollectBookFragment;
import com.weltetia.app.reader.personcenter.dongdong.IntegrationActivity;
import com.weltetia.app.reader.personcenter.note.BookNoteListActivity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataActivity;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataListEntity;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.weltetia.app.reader.TestGateway.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the "me" panel of the main screen for a user who has just signed in (no session key yet),
 * against a local gateway: the collections list, the points screen, and a note's reading data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class PersonCenterJobsTest {

    /**
     * Shared by every test in the class; its answers are fixed in startGateway and no test changes
     * them.
     */
    private static TestGateway gateway;
    private ActivityController<LauncherActivity> main;

    @BeforeClass
    public static void startGateway() {
        gateway = TestGateway.start();
        // The follows answer carries the current user id that the app stores; the collections
        // request later sends it as userId.
        gateway.answers.put("/api/users/follows.json", "{\"current_user_id\":\"2001\"}");
        gateway.answers.put("getUserInfo", "{\"code\":\"0\",\"userInfo\":{\"nickName\":\"读书的人\",\"scoreAmount\":30}}");
        gateway.answers.put("myScoreIndex", "{\"code\":\"0\",\"score\":30}");
        // Answers under encryptResult are encrypted by the gateway, so the app can only read them
        // after negotiating a session key of its own.
        gateway.answers.put("userBookNotesList", "{\"code\":\"0\",\"encryptResult\":\"" + gateway.encrypt("{\"total\":1,"
                + "\"book_notes\":[{\"note_count\":2,\"book\":{\"ebookId\":30012345,\"name\":\"海边的小屋\"}}]}") + "\"}");
        gateway.answers.put("readingOver", "{\"code\":\"0\",\"encryptResult\":\"" + gateway.encrypt("{\"noteCount\":2,"
                + "\"book\":{\"ebookId\":30012345,\"name\":\"海边的小屋\"},\"notes\":[{\"id\":501,\"quoteText\":\"海风\",\"isPrivate\":1},"
                + "{\"id\":502,\"quoteText\":\"灯塔\",\"isPrivate\":0}]}") + "\"}");
        gateway.answers.put("/api/notes/update_public.json", "{\"code\":0}");
        gateway.answers.put("/api/notes/delete/502", "{\"code\":0}");
        gateway.answers.put("markBookRead", "{\"code\":\"0\",\"encryptResult\":\"" + gateway.encrypt(
                "{\"totalPage\":1,\"books\":[{\"bookId\":30012345,\"title\":\"海边的小屋\",\"author\":\"林一\"}]}") + "\"}");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Clearing the session key makes the app negotiate one, as after a first sign-in.
        RsaEncoder.setEncodeEntity(null);
        LoginUser.saveLogin("reader01");
        JDReadApplicationLike.getInstance().setLogin(true);
        JDReadApplicationLike.getInstance().setLoginUserPin("reader01");
        main = Robolectric.buildActivity(LauncherActivity.class).setup();
        final TextView nick = (TextView) main.get().findViewById(R.id.tv_user_nick_name);
        // Both values must be present before any click. The nickname comes from getUserInfo and
        // the id from follows, and rows that pass the id would otherwise start without it.
        idleUntil(() -> "读书的人".equals(nick.getText().toString()) && "2001".equals(LoginUser.getUserId()));
    }

    @After
    public void signOut() {
        // Pause, stop and destroy release the main screen before the next test builds a new one.
        main.pause().stop().destroy();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        RsaEncoder.setEncodeEntity(null);
    }

    /**
     * Clicks a view of the main screen and returns the intent the click started, or null.
     */
    private Intent click(int id) {
        main.get().findViewById(id).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void collectionsListTheBooksOfAFreshSignIn() throws Exception {
        Intent next = click(R.id.rl_collect);
        // 2001 is the current_user_id from the follows answer.
        assertEquals("2001", next.getStringExtra("user_id"));
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, next).setup().get();
        ListView books = null;
        // The book list belongs to the MyCollectBookFragment, so the attached fragments are
        // searched for it.
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCollectBookFragment) {
                books = (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        final ListView list = books;
        idleUntil(() -> list.getAdapter().getCount() == 1);

        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_name);
        assertEquals("海边的小屋", title.getText().toString());
        // The markBookRead request must carry the user id as a number. On failure, the assertion
        // message shows the request that was sent.
        assertTrue(gateway.last("markBookRead"), gateway.last("markBookRead").contains("\"userId\":2001"));
        collect.finish();
    }

    @Test
    public void pointsScreenShowsTheUsersName() throws Exception {
        Intent next = click(R.id.rl_jifen);
        IntegrationActivity points = Robolectric.buildActivity(IntegrationActivity.class, next).setup().get();
        final TextView score = (TextView) points.findViewById(R.id.score_text);
        // Waits for the score of 30 from the myScoreIndex answer to reach the score text.
        idleUntil(() -> "30".equals(score.getText().toString()));

        assertEquals("读书的人", ((TextView) points.findViewById(R.id.nick_name_text)).getText().toString());
        assertEquals("30", score.getText().toString());
        points.finish();
    }

    @Test
    public void aNoteIsMadePublicAndDeletedFromTheReadingData() throws Exception {
        BookNoteListActivity books = Robolectric.buildActivity(BookNoteListActivity.class, click(R.id.rl_note)).setup().get();
        final ListView bookList = (ListView) books.findViewById(R.id.swipe_target);
        idleUntil(() -> bookList.getAdapter().getCount() == 1);
        // Clicking the only book row starts the reading-data screen for that book.
        bookList.performItemClick(null, 0, 0);
        ReadingDataActivity data = Robolectric.buildActivity(ReadingDataActivity.class, shadowOf(books).getNextStartedActivity()).setup().get();
        final ListView notes = (ListView) data.findViewById(R.id.listview);
        idleUntil(() -> notes.getAdapter().getCount() == 2);

        ShadowToast.reset();
        // The listener is called directly with a null view. Row 0 is note 501, which the answer
        // marks private (isPrivate 1).
        notes.getOnItemLongClickListener().onItemLongClick(notes, null, 0, 0);
        // Dialog item 1 makes the note public, as the request checked below shows (id=501,
        // note_action=on).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("笔记已设为公开", ShadowToast.getTextOfLatestToast());
        String asked = gateway.last("/api/notes/update_public.json");
        assertTrue(asked, asked.contains("id=501") && asked.contains("note_action=on"));
        // On success the entity in the adapter is updated in place, so note 501 now reads
        // isPrivate 0.
        assertEquals(0, ((ReadingDataListEntity) notes.getAdapter().getItem(0)).getNote().getIsPrivate());

        notes.getOnItemLongClickListener().onItemLongClick(notes, null, 1, 1);
        // For note 502 (row 1), dialog item 0 deletes it, and the list drops from two rows to one
        // once the delete path is answered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> notes.getAdapter().getCount() == 1);
        assertEquals(1, notes.getAdapter().getCount());
        // gateway.asked serves as the message, so a failure lists every request that was made.
        assertTrue(gateway.asked.toString(), gateway.last("/api/notes/delete/502") != null);
        data.finish();
        books.finish();
    }
}
