/*
 * Hosts the book store as a BookStoreFragment inside mRootLayout, passing isFullScreen=true as its
 * argument. The fragment is added only on a fresh start; when savedInstanceState is present, the
 * fragment manager restores the existing one, and skipping the add avoids a second copy.
 */
package com.weltetia.app.reader.tob;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookStoreFragment;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;

public class JDBookStoreActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdbookbootstore);
        if (savedInstanceState != null) {
            return;
        }

        // 加载书城
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BookStoreFragment fragment = new BookStoreFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("isFullScreen", true);
        fragment.setArguments(arguments);

        transaction.add(R.id.mRootLayout, fragment, "bookstore");

        transaction.commitAllowingStateLoss();
    }

}
