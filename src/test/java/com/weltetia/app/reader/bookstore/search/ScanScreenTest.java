/*
 * Tests the scan flow under Robolectric. MipcaCaptureActivity shows a SurfaceView preview and
 * finishes on its back button. CaptureActivity starts MipcaCaptureActivity when it is set up, then
 * shows the returned text, or finishes when the scan is cancelled.
 */
package com.weltetia.app.reader.bookstore.search;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;
import com.weltetia.lib.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen opened from the bookstore and search scan buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDEBookApplication.class)
public class ScanScreenTest {

    @Test
    public void scanScreenOpensAndBackCloses() {
        MipcaCaptureActivity scan = Robolectric.buildActivity(MipcaCaptureActivity.class).setup().get();
        assertNotNull(scan.findViewById(R.id.capture_preview));
        assertTrue(scan.findViewById(R.id.capture_preview) instanceof SurfaceView);
        assertFalse(scan.isFinishing());
        // Tapping back is expected to finish the screen, which was not finishing before.
        scan.findViewById(R.id.capture_back).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scannedLinkIsShownWithWhatCanBeDone() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Setting up CaptureActivity starts the scan screen straight away; that intent is kept so
        // a result can be sent back for it.
        Intent scan = shadowOf(capture).getNextStartedActivity();
        assertEquals(MipcaCaptureActivity.class.getName(), scan.getComponent().getClassName());

        Intent data = new Intent();
        data.putExtra("result", "http://localhost/book/1.html");
        // receiveResult delivers the result as though the scan screen had returned it, with the
        // text under the "result" extra.
        shadowOf(capture).receiveResult(scan, Activity.RESULT_OK, data);

        TextView type = (TextView) capture.findViewById(com.weltetia.lib.zxing.R.id.type_text_view);
        // An http link is expected to be labelled as a web address.
        assertEquals("网址", type.getText().toString());
        LinearLayout resultView = (LinearLayout) capture.findViewById(com.weltetia.lib.zxing.R.id.result_view);
        assertEquals(View.VISIBLE, resultView.getVisibility());
        assertEquals("title, contents and three actions", 5, resultView.getChildCount());
        System.out.println("[scan] " + type.getText() + ": " + ((TextView) capture.findViewById(com.weltetia.lib.zxing.R.id.contents_text_view)).getText());
    }

    @Test
    public void cancelledScanClosesTheResultScreen() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Intent scan = shadowOf(capture).getNextStartedActivity();
        // A cancelled result with no data is expected to finish CaptureActivity.
        shadowOf(capture).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertTrue(capture.isFinishing());
    }
}
