package com.weltetia.app.reader.tob;

import android.content.Intent;

import com.weltetia.app.reader.TestGateway;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.app.reader.personcenter.readdata.CustomModeInfoEntity;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.weltetia.app.reader.TestGateway.idleUntil;
import static org.junit.Assert.assertTrue;

/**
 * "More" under one of the company's columns on the team reading data screen opens the column's whole
 * list, which asks the gateway (a local one) for that column.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class CustomColumnTest {

    private TestGateway gateway;

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void columnListAsksForItsColumn() throws Exception {
        gateway = TestGateway.start();
        gateway.answers.put("getColumnBookReadingDataListMore", "{\"code\":\"0\",\"columnBookList\":[]}");
        CustomModeInfoEntity.ColumnBookListBean column = GsonUtils.fromJson(
                "{\"columnId\":77,\"columnName\":\"新人必读\",\"total\":9}", CustomModeInfoEntity.ColumnBookListBean.class);

        // The extras that "more" on TeamReadingDataActivity puts: the column id is a long.
        Intent more = new Intent(RuntimeEnvironment.getApplication(), CustomModeActivity.class);
        more.putExtra("title", column.getColumnName());
        more.putExtra("columnId", column.getColumnId());
        Robolectric.buildActivity(CustomModeActivity.class, more).setup();
        idleUntil(() -> gateway.last("getColumnBookReadingDataListMore") != null);

        String asked = gateway.last("getColumnBookReadingDataListMore");
        assertTrue(asked, asked.contains("\"columnId\":77"));
    }
}
