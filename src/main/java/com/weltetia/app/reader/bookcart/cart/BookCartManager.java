package com.weltetia.app.reader.bookcart.cart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.app.reader.entity.shopcart.BookCardItemEntity;
import com.weltetia.sdk.jdreader.common.entity.SimplifiedDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart of the app. The items live on the device (LocalCartDao keeps them in the
 * preferences); this class adds, removes and counts them and tells the registered badge
 * listeners when the count changes. Paying for the items is left to the order pages.
 */
public class BookCartManager {

    /** Told the number of books in the cart. */
    public interface CartCountListener {
        void onCountChanged(int count);
    }

    public interface BookCartQueryCallback {
        void onQueried(boolean added);
    }

    public interface BookCartAddCallback {
        void onAddSuccess();

        void onAddFailed();
    }

    public interface CartRemoveCallback {
        /**
         * @param isCompression whether the caller asked to refresh the cart page in place
         */
        void onRemoved(boolean isCompression, BookCardItemEntity rEntity);

        void onRemoveFailed();
    }

    private static BookCartManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CartCountListener> countListeners = new ArrayList<CartCountListener>();
    private Context appContext;

    private BookCartManager() {
    }

    public static synchronized BookCartManager getInstance() {
        if (instance == null) {
            instance = new BookCartManager();
        }
        return instance;
    }

    public List<SimplifiedDetail> getCartItems(Context context) {
        List<SimplifiedDetail> items = LocalCartDao.getCartItems(context.getApplicationContext());
        return items == null ? new ArrayList<SimplifiedDetail>() : items;
    }

    public int getCartCount(Context context) {
        return getCartItems(context).size();
    }

    /**
     * Keeps the listener (one per screen: a listener registered again replaces nothing, the
     * newest of the same class wins) and tells it the current count at once.
     */
    public void registerCartCountListener(Context context, CartCountListener listener) {
        appContext = context.getApplicationContext();
        synchronized (countListeners) {
            for (int i = countListeners.size() - 1; i >= 0; i--) {
                if (countListeners.get(i).getClass() == listener.getClass()) {
                    countListeners.remove(i);
                }
            }
            countListeners.add(listener);
        }
        queryCartCount(context, listener);
    }

    public void unregisterCartCountListener(CartCountListener listener) {
        synchronized (countListeners) {
            countListeners.remove(listener);
        }
    }

    public void queryCartCount(Context context, final CartCountListener listener) {
        final int count = getCartCount(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCountChanged(count);
            }
        });
    }

    public void queryCartStatus(Context context, String bookId, final BookCartQueryCallback callback) {
        boolean added = false;
        for (SimplifiedDetail item : getCartItems(context)) {
            if (String.valueOf(item.bookId).equals(bookId)) {
                added = true;
                break;
            }
        }
        final boolean result = added;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onQueried(result);
            }
        });
    }

    /**
     * A book already in the cart is not added twice; that counts as success.
     */
    public void addToCart(Context context, SimplifiedDetail detail, final BookCartAddCallback callback) {
        boolean ok = true;
        boolean present = false;
        for (SimplifiedDetail item : getCartItems(context)) {
            if (item.bookId == detail.bookId) {
                present = true;
                break;
            }
        }
        if (!present) {
            ok = LocalCartDao.addToCart(context.getApplicationContext(), detail);
        }
        final boolean result = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    callback.onAddSuccess();
                } else {
                    callback.onAddFailed();
                }
            }
        });
        notifyCountChanged(context);
    }

    public void removeFromCart(Context context, final boolean isCompression, String[] bookIds, final CartRemoveCallback callback) {
        boolean ok;
        try {
            ok = LocalCartDao.removeFromCart(context.getApplicationContext(), bookIds);
        } catch (NumberFormatException e) {
            ok = false;
        }
        final boolean result = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (result) {
                    callback.onRemoved(isCompression, new BookCardItemEntity());
                } else {
                    callback.onRemoveFailed();
                }
            }
        });
        notifyCountChanged(context);
    }

    /**
     * The cart changed elsewhere (a web page, a login): the badges are told the count again.
     */
    public void syncCart(Context context) {
        notifyCountChanged(context);
    }

    private void notifyCountChanged(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            return;
        }
        final int count = getCartCount(c);
        final List<CartCountListener> listeners;
        synchronized (countListeners) {
            listeners = new ArrayList<CartCountListener>(countListeners);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CartCountListener l : listeners) {
                    l.onCountChanged(count);
                }
            }
        });
    }
}
