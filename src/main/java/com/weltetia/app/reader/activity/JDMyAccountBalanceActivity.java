/*
 * Shows the account balance as a list. createRequest supplies the balance request, parseJson hands
 * the response to BookParser.parseBalance, and each BalanceInfo row shows the balance, the locked
 * balance and the isUsed value. There is a single page, and tapping a row only consumes the click.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.model.BalanceInfo;
import com.weltetia.app.reader.model.ParsedResult;
import com.weltetia.app.reader.util.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class JDMyAccountBalanceActivity extends DownLoadListActivity implements NewsListListener {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setContentLayout() {
        setContentView(R.layout.activity_accountbalance);
    }

    @Override
    public final void applyTitle() {
        super.setTitleText(getString(R.string.my_account_money));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent, Context context, ArrayList listItems) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        ViewGroup view = (ViewGroup) LayoutInflater
                .from(context)
                .inflate(
                        R.layout.item_activity_accountbalance, null,
                        false);
        // The holder is stored as the view tag so bindView can reach the three text views without
        // looking them up again.
        BalanceViewHolder balanceViewHolder = new BalanceViewHolder(this, (byte) 0);
        balanceViewHolder.balanceView = ((TextView) view.findViewById(R.id.textView_balance));
        balanceViewHolder.lockBalanceView = ((TextView) view.findViewById(R.id.textView_lockBalance));
        balanceViewHolder.isUsedView = ((TextView) view.findViewById(R.id.textView_isused));

        view.setTag(balanceViewHolder);

        return view;
    }

    @Override
    public final void bindView(int index, View view, ViewGroup parent, Object balance) {
        BalanceInfo balanceInfo = (BalanceInfo) balance;
        BalanceViewHolder balanceViewHolder = (BalanceViewHolder) view.getTag();
        // Both amounts are prefixed with U+FFE5, the fullwidth yen sign, followed by the value as
        // String.valueOf renders it.
        balanceViewHolder.balanceView.setText("\uffe5" + String.valueOf(balanceInfo.balance));
        balanceViewHolder.lockBalanceView.setText("\uffe5" + String.valueOf(balanceInfo.lockBalance));
        balanceViewHolder.isUsedView.setText(String.valueOf(balanceInfo.isUsed));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the inherited isDestroyed flag after the base teardown has run.
        isDestroyed = true;
    }

    @Override
    public final ParsedResult parseJson(JSONObject jsonObject) {
        String json = "balance json--->" + jsonObject.toString();
        return BookParser.parseBalance(jsonObject);
    }

    @Override
    public final Class getDetailClass() {
        return null;
    }

    @Override
    public final boolean onListItemClick(AdapterView adapterView, View view, int index, long titleView) {
        // Returns true to mark the click as handled, but opens nothing.
        return true;
    }

    @Override
    public final Request createRequest() {
        return RequestFactory.getBalance();
    }

    @Override
    public final boolean hasNextPage(int index, ArrayList balance) {
        // Always false, so only the first response is shown.
        return false;
    }
}
