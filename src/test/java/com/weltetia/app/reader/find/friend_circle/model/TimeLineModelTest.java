/*
 * Checks how TimeLineModel.parse merges a page of timeline JSON by mode, and what indexOf, delete
 * and getEntityAt return afterwards. Both JSON shapes are accepted: a bare array, and an object
 * wrapping an entities array.
 */
package com.weltetia.app.reader.find.friend_circle.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How a page of timeline JSON joins the list: first load and refresh replace it, the next page
 * appends, a reply is found by the guid of the entry it quotes, and a broken page changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineModelTest {

    /**
     * A bare array of two entries; the second, b, is a reply that quotes the entry with guid q.
     */
    private static final String PAGE_1 = "[{\"guid\":\"a\",\"render_type\":\"UserTweet\",\"render_body\":{\"content\":\"one\"}},"
            + "{\"guid\":\"b\",\"render_type\":\"EntityComment\",\"render_body\":{\"content\":\"re\",\"entity\":{\"guid\":\"q\"}}}]";
    /**
     * An object with an entities array holding one Note, c.
     */
    private static final String PAGE_2 = "{\"entities\":[{\"guid\":\"c\",\"render_type\":\"Note\"}]}";

    @Test
    public void pagesJoinTheListByMode() {
        TimeLineModel model = new TimeLineModel();
        assertTrue(model.parse(TimeLineModel.MODE_FIRST, PAGE_1, 0, null, false));
        assertTrue(model.parse(TimeLineModel.MODE_NEXT, PAGE_2, 0, null, false));
        // MODE_FIRST loaded 2 entries and MODE_NEXT appended 1, so the list holds 3.
        assertEquals(3, model.getLength());
        assertEquals("c", model.getEntityAt(2).getGuid());
        // The model keeps the text of the last page it parsed.
        assertEquals(PAGE_2, model.getJsonString());

        assertTrue(model.parse(TimeLineModel.MODE_REFRESH, PAGE_2, 0, null, false));
        // MODE_REFRESH replaces the list, leaving only c.
        assertEquals(1, model.getLength());
    }

    @Test
    public void quotedGuidFindsTheReplyAndDeleteRemovesIt() {
        TimeLineModel model = new TimeLineModel();
        model.parse(TimeLineModel.MODE_FIRST, PAGE_1, 0, null, false);
        // Looking up q finds b at index 1, the reply that quotes q, even though no entry has guid
        // q.
        assertEquals(1, model.indexOf("q"));
        assertEquals(-1, model.indexOf("missing"));
        assertTrue(model.delete("a"));
        assertFalse(model.delete("a"));
        assertEquals("b", model.getEntityAt(0).getGuid());
        // An index past the end gives null, not an exception.
        assertNull(model.getEntityAt(5));
    }

    @Test
    public void brokenPageLeavesTheListAsItWas() {
        TimeLineModel model = new TimeLineModel();
        model.parse(TimeLineModel.MODE_FIRST, PAGE_1, 0, null, false);
        // A page that is not JSON makes parse return false and keeps both the list and the stored
        // JSON text.
        assertFalse(model.parse(TimeLineModel.MODE_REFRESH, "<html>", 0, null, false));
        assertEquals(2, model.getLength());
        assertEquals(PAGE_1, model.getJsonString());
    }
}
