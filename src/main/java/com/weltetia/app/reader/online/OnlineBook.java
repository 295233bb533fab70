package com.weltetia.app.reader.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.app.reader.localreading.OnlineLoadListener;
import com.weltetia.app.reader.util.ContextHolder;

/**
 * A book read online: its pages come from the server while it is read. Before they load, the
 * reader asks the user to connect (and to allow the online reading); {@link #status} says which
 * question the dialog asks.
 */
public class OnlineBook {
    /** Not asked yet, or the user refused. */
    public static final int STATUS_NONE = 0;
    /** The reading must be authorised: the dialog asks to connect. */
    public static final int STATUS_NEED_CONNECT = 1;
    /** The authority was refused before: the dialog asks again. */
    public static final int STATUS_NEED_AUTHORITY = 2;
    /** No network: the dialog offers the network settings. */
    public static final int STATUS_NO_NETWORK = -1;
    /** Connected: the pages may be loaded. */
    public static final int STATUS_CONNECTED = 3;

    public int status = STATUS_NEED_CONNECT;
    /** The online reading dialog is on screen. */
    public boolean dialogShown = false;
    /** Told when more of the book has loaded. */
    public OnlineLoadListener listener;

    private boolean ready = false;

    /**
     * The user agreed to read online: with a network the book is connected and its loaded pages
     * are shown; without one the status asks for the network settings.
     */
    public void connect() {
        if (!isNetworkAvailable()) {
            status = STATUS_NO_NETWORK;
            return;
        }
        status = STATUS_CONNECTED;
        ready = true;
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * True once the book is connected and its pages may be turned.
     */
    public boolean isReady() {
        return ready;
    }

    private static boolean isNetworkAvailable() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
