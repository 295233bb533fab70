package com.weltetia.app.reader.bookstore.search;

import android.view.SurfaceView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDEBookApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        scan.findViewById(R.id.capture_back).performClick();
        assertTrue(scan.isFinishing());
    }
}
