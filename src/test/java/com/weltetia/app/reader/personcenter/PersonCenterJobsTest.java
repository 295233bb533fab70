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

import static com.weltetia.app.reader.TestGateway.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the "me" panel of the main screen for a user who has just signed in (no session key yet),
 * against a local gateway: the collections list and the points screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class PersonCenterJobsTest {

    private static TestGateway gateway;
    private ActivityController<LauncherActivity> main;

    @BeforeClass
    public static void startGateway() {
        gateway = TestGateway.start();
        gateway.answers.put("/api/users/follows.json", "{\"current_user_id\":\"2001\"}");
        gateway.answers.put("getUserInfo", "{\"code\":\"0\",\"userInfo\":{\"nickName\":\"读书的人\",\"scoreAmount\":30}}");
        gateway.answers.put("myScoreIndex", "{\"code\":\"0\",\"score\":30}");
        gateway.answers.put("markBookRead", "{\"code\":\"0\",\"encryptResult\":\"" + gateway.encrypt(
                "{\"totalPage\":1,\"books\":[{\"bookId\":30012345,\"title\":\"海边的小屋\",\"author\":\"林一\"}]}") + "\"}");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void signIn() throws Exception {
        RsaEncoder.setEncodeEntity(null);
        LoginUser.saveLogin("reader01");
        JDReadApplicationLike.getInstance().setLogin(true);
        JDReadApplicationLike.getInstance().setLoginUserPin("reader01");
        main = Robolectric.buildActivity(LauncherActivity.class).setup();
        final TextView nick = (TextView) main.get().findViewById(R.id.tv_user_nick_name);
        idleUntil(() -> "读书的人".equals(nick.getText().toString()) && "2001".equals(LoginUser.getUserId()));
    }

    @After
    public void signOut() {
        main.pause().stop().destroy();
        LoginUser.logOut(false);
        JDReadApplicationLike.getInstance().setLogin(false);
        RsaEncoder.setEncodeEntity(null);
    }

    private Intent click(int id) {
        main.get().findViewById(id).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void collectionsListTheBooksOfAFreshSignIn() throws Exception {
        Intent next = click(R.id.rl_collect);
        assertEquals("2001", next.getStringExtra("user_id"));
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, next).setup().get();
        ListView books = null;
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
        assertTrue(gateway.last("markBookRead"), gateway.last("markBookRead").contains("\"userId\":2001"));
        collect.finish();
    }

    @Test
    public void pointsScreenShowsTheUsersName() throws Exception {
        Intent next = click(R.id.rl_jifen);
        IntegrationActivity points = Robolectric.buildActivity(IntegrationActivity.class, next).setup().get();
        final TextView score = (TextView) points.findViewById(R.id.score_text);
        idleUntil(() -> "30".equals(score.getText().toString()));

        assertEquals("读书的人", ((TextView) points.findViewById(R.id.nick_name_text)).getText().toString());
        assertEquals("30", score.getText().toString());
        points.finish();
    }
}
