/*
 * Hosts a ChangDuBookFragment in the container, passing the text "dongdong" as its type argument.
 */
package com.weltetia.app.reader.personcenter.oldchangdu;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.addbook.ChangDuBookFragment;
import com.weltetia.sdk.jdreader.common.base.base.BaseFragmentActivityWithTopBar;

/**
 * 我的畅读：畅读卡可读的书，放在找书页同一个列表里
 */
public class ChangDuActivity extends BaseFragmentActivityWithTopBar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changdu);
        getTopBarView().setTitle(getString(R.string.mychangdu));
        // After recreation, the fragment manager restores the existing fragment, so one is created
        // only on first launch; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            ChangDuBookFragment fragment = new ChangDuBookFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "dongdong");
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace rather than add leaves exactly one fragment in the container.
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
}
