/*
 * Adds ReadingroomFragment to a bare FragmentActivity with an enterprise company set and no active
 * network, then checks that its view and module container exist. It then hands the fragment a
 * parsed module frame directly through showData, so no request is needed. The module counts before
 * and after the frame are only printed, not asserted.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The enterprise reading room (tab 3 of the main screen) opens as a fragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class ReadingroomFragmentTest {

    @Test
    public void readingRoomOpens() {
        // An enterprise user, offline: the page shows from what it is given without requests.
        CompanyInfoEntity company = new CompanyInfoEntity();
        // The company is set on the application object before the fragment is created.
        company.companyId = "1001";
        company.companyName = "示例团队";
        company.isCompanyVersion = true;
        JDReadApplicationLike.getInstance().setCompanInfoEntity(company);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page has only the company info and the frame passed in below.
        shadowOf(cm).setActiveNetworkInfo(null);

        // setup takes the host through create, start and resume before the fragment is added.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ReadingroomFragment fragment = new ReadingroomFragment();
        // commitNow adds the fragment synchronously, so its view exists right after this call;
        // idling the main looper then runs what it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "readingroom").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        assertNotNull(root);
        LinearLayout modules = (LinearLayout) root.findViewById(R.id.mainLayout);
        assertNotNull("the module container is there", modules);
        assertTrue(fragment.isAdded());
        System.out.println("[readingroom] modules shown: " + modules.getChildCount());

        // The page frame from the server: every module kind, with custom lists as children.
        String frame = "{\"code\":0,\"moduleList\":["
                + "{\"moduleId\":1,\"showName\":\"轮播\",\"sort\":1},"
                + "{\"moduleId\":2,\"showName\":\"公告\",\"sort\":2},"
                + "{\"moduleId\":3,\"showName\":\"企业数据\",\"sort\":3},"
                + "{\"moduleId\":4,\"showName\":\"内刊\",\"sort\":4},"
                + "{\"moduleId\":5,\"showName\":\"书单\",\"sort\":5,\"childModules\":[{\"moduleId\":51,\"parentModuleId\":5}]},"
                + "{\"moduleId\":6,\"showName\":\"大家爱读\",\"sort\":6},"
                + "{\"moduleId\":8,\"showName\":\"分类\",\"sort\":8},"
                + "{\"moduleId\":9,\"showName\":\"热门\",\"sort\":9},"
                + "{\"moduleId\":10,\"showName\":\"新书\",\"sort\":10}]}";
        // Parsed with GsonUtils and passed straight to showData; besides the ids the screen test
        // uses, this frame lists modules 1 and 10.
        fragment.showData(GsonUtils.fromJson(frame, ReadingroomFrameworkEntity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Only printed: the test makes no claim about how many module views the frame yields.
        System.out.println("[readingroom] after the frame: " + modules.getChildCount() + " module views");
    }
}
