/*
 * Drives the shared cart from BookCartManager.getInstance() through add, list and remove, so the
 * cart's contents carry from one step to the next. Two adds of the same book must both report
 * success yet leave one entry. The cart screen's list must then show that single row. Removing by
 * the book's id string must bring the count back to zero.
 */
package com.weltetia.app.reader.bookcart;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookcart.cart.BookCartManager;
import com.weltetia.app.reader.entity.shopcart.BookCardItemEntity;
import com.weltetia.sdk.jdreader.common.entity.SimplifiedDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart: a book goes in once, the cart screen lists it, and removing it empties the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCartTest {

    @Test
    public void addListRemove() {
        Application app = RuntimeEnvironment.getApplication();
        BookCartManager cart = BookCartManager.getInstance();
        SimplifiedDetail book = new SimplifiedDetail();
        book.bookId = 30001;
        book.ebookId = 30001;
        book.bookName = "测试书";
        book.jdPrice = 12.5;

        // A one-slot array lets the anonymous callback count calls, since a plain local captured
        // by it could not be changed.
        final int[] added = {0};
        BookCartManager.BookCartAddCallback onAdd = new BookCartManager.BookCartAddCallback() {
            @Override
            public void onAddSuccess() {
                added[0]++;
            }

            @Override
            public void onAddFailed() {
            }
        };
        cart.addToCart(app, book, onAdd);
        cart.addToCart(app, book, onAdd);
        // Runs whatever the two adds queued on the main looper before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, added[0]);
        assertEquals("a book is kept once", 1, cart.getCartCount(app));

        // The cart screen is opened only after the adds, so its list is built from the one stored
        // entry.
        BookCartActivity screen = Robolectric.buildActivity(BookCartActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.cart_list);
        assertEquals(1, list.getAdapter().getCount());

        // The id is the string form of the ebookId set above, 30001. Both callbacks are empty, so
        // the result is judged only by the count after idling.
        cart.removeFromCart(app, false, new String[]{"30001"}, new BookCartManager.CartRemoveCallback() {
            @Override
            public void onRemoved(boolean isCompression, BookCardItemEntity rEntity) {
            }

            @Override
            public void onRemoveFailed() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cart.getCartCount(app));
    }
}
