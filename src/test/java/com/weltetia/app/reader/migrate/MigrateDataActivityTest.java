/*
 * Checks MigrateDataActivity against state written straight into the static login flag of
 * JDReadApplicationLike and into the MigrateState singleton, with no network involved. userState
 * sets the login flag, four integer flags and the copy texts before an activity is built, because
 * the screen reads them when it is created. tearDown clears all three, so the next test starts
 * from a logged-out state with no data. flagsPickThePanel builds three activities in a row, each
 * after its own userState call.
 */
package com.weltetia.app.reader.migrate;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.migrate.state.MigrateState;
import com.weltetia.app.reader.migrate.sync.MigratePresenter;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataCopywritingEntity;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataUserStatusEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data-migration screen: the user's migration flags pick the panel it shows (sync the shelf,
 * migrate everything with or without the gift bag, or "already moved"), it closes without data,
 * only the "already moved" state closes with RESULT_OK, and a failed step ends the migration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class MigrateDataActivityTest {

    /**
     * The arguments are, in order: the login flag, the old-app user type, the new-app user type,
     * the finished-migration flag and the finished-shelf-migration flag. The comment on each call
     * gives the state number the test expects for that set.
     */
    private static void userState(boolean loggedIn, int oldUser, int newUser, int finished, int shelfFinished) {
        JDReadApplicationLike.getInstance().setLogin(loggedIn);
        MigrateDataUserStatusEntity.UserTypeBean type = new MigrateDataUserStatusEntity.UserTypeBean();
        type.setOldAppUserType(oldUser);
        type.setNewAppUserType(newUser);
        type.setFinishMigrate(finished);
        type.setFinishBookshelfMigrate(shelfFinished);
        MigrateState.getInstance().setUserType(type);
        // Copy texts for the shelf panel and the moved panel. Only the shelf title is checked on
        // screen.
        MigrateDataCopywritingEntity.TextBean text = new MigrateDataCopywritingEntity.TextBean();
        text.setSyncBookshelfTitle("Sync your shelf");
        text.setSyncBookshelfContent("Your books move over");
        text.setOffServiceTitle("Moved");
        text.setOffServiceContent("See you there");
        MigrateState.getInstance().setCopywriting(text);
    }

    @After
    public void tearDown() {
        JDReadApplicationLike.getInstance().setLogin(false);
        // A null user type and null copy are exactly the situation withoutDataTheScreenCloses
        // builds its screen in.
        MigrateState.getInstance().setUserType(null);
        MigrateState.getInstance().setCopywriting(null);
    }

    @Test
    public void flagsPickThePanel() {
        // Flags 1, 1, 1, 0 are expected to give state 7. The shelf panel shows with the copy set
        // above, and the migrate-all panel is hidden.
        userState(true, 1, 1, 1, 0);   // migrated, shelf not yet: state 7
        MigrateDataActivity screen = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        assertEquals(7, MigrateState.getInstance().getMigrateState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.syncBookShelfLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.migrateDataMigrateAllLayout).getVisibility());
        assertEquals("Sync your shelf", ((TextView) screen.findViewById(R.id.syncBookshelfTitle)).getText().toString());
        // The banner text comes from MigrateState itself, not from the copy passed in here.
        assertEquals("同步书架至示例阅读", MigrateState.getInstance().getBannerText());

        // With all flags 0 the migrate-all panel shows, but its gift-bag view stays hidden.
        userState(true, 0, 0, 0, 0);   // new to both apps: state 4, no gift bag
        screen = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.migrateDataMigrateAllLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.syncBookShelfLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.migrateDataMigrateGiveOutGiftBag).getVisibility());

        // When logged out, the finished flags are expected to be ignored: the state is 1 and the
        // gift bag shows.
        userState(false, 0, 0, 1, 1);  // logged out: flags are ignored, state 1 with the gift bag
        screen = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        assertEquals(1, MigrateState.getInstance().getMigrateState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.migrateDataMigrateAllLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.migrateDataMigrateGiveOutGiftBag).getVisibility());
    }

    @Test
    public void withoutDataTheScreenCloses() {
        // No userState call, so the screen is built with the null state left by tearDown and must
        // finish at once.
        MigrateDataActivity screen = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlyTheMovedStateClosesWithOk() {
        // All flags 1 are expected to give state 6, which shows the already-moved panel.
        userState(true, 1, 1, 1, 1);   // all migrated: state 6
        MigrateDataActivity moved = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        assertEquals(View.VISIBLE, moved.findViewById(R.id.migrateDataHadMigrated).getVisibility());
        // Only state 6 finishes with RESULT_OK on back. The state-2 screen below finishes with
        // RESULT_CANCELED.
        moved.onBackPressed();
        assertTrue(moved.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(moved).getResultCode());

        userState(true, 1, 0, 0, 0);   // old-app user not migrated: state 2
        MigrateDataActivity pending = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        pending.onBackPressed();
        assertTrue(pending.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pending).getResultCode());
    }

    @Test
    public void aFailedStepEndsTheMigration() {
        userState(true, 1, 0, 0, 0);
        MigrateDataActivity screen = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        // The pending-state screen has to stay open at first, so the finishing check below shows
        // the effect of the failed step.
        assertFalse(screen.isFinishing());
        // A presenter built on the open screen is given step 3 with result 1. The test expects
        // this to be handled as a failure, which shows the failure toast and finishes the screen.
        new MigratePresenter(screen, 2).handleStep(3, 1);
        assertEquals("迁移失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
