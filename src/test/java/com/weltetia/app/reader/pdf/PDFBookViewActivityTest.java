/*
 * Writes a small one-page PDF into a JUnit temporary folder and starts PDFBookViewActivity with
 * that file's path and a display name. The library used in tests opens no document, so the checks
 * expect the reader's failure branch: a null core, a finishing screen and the failure toast.
 */
package com.weltetia.app.reader.pdf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The PDF reader opens a PDF file made here with the PDF library's stand-in, which opens nothing:
 * the reader takes its failure branch (message, screen closed) instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFBookViewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensPdfFileWithStandInLibrary() throws Exception {
        File pdf = folder.newFile("doc.pdf");
        FileOutputStream out = new FileOutputStream(pdf);
        // Plain-text PDF: a catalog, a page tree whose one kid is a 200 by 200 page, and a trailer
        // pointing at the catalog, written as ASCII bytes.
        out.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes("US-ASCII"));
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFBookViewActivity.class);
        intent.putExtra(PDFBookViewActivity.BOOK_PATH_KEY, pdf.getAbsolutePath());
        intent.putExtra(PDFBookViewActivity.BOOK_NAME_KEY, "测试文档");
        // setup() runs create through resume, so the open attempt and its failure handling have
        // both run by the time it returns.
        PDFBookViewActivity activity = Robolectric.buildActivity(PDFBookViewActivity.class, intent).setup().get();

        // A null core, a finishing screen and the failure toast together confirm that the failure
        // branch ran rather than a crash.
        assertNull("the stand-in library opens no document", activity.getCore());
        assertTrue(activity.isFinishing());
        assertEquals("文件打开失败", ShadowToast.getTextOfLatestToast());
    }
}
