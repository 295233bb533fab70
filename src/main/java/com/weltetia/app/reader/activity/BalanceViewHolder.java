package com.weltetia.app.reader.activity;

import android.widget.TextView;

/**
 * The views of a balance row.
 */
final class BalanceViewHolder {
    TextView balanceView;
    TextView lockBalanceView;
    TextView isUsedView;

    BalanceViewHolder(JDMyAccountBalanceActivity owner, byte unused) {
    }
}
