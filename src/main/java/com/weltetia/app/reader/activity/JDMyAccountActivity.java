/*
 * Account menu screen. onCreate fills a static list of nine menu items, each pairing a code string
 * with an icon, and shows them through MyAccountAdapter with an empty MyAccountData. Loading goes
 * through checkLogin callbacks and then onLoginOver: on success loadAccountInfo sends the
 * account-info request, and otherwise loadRunnable runs directly. loadAccountSummary is a second
 * request that shares the same finish runnable. onResume posts message 1 to the handler when
 * needRefresh is set, and the listener and callback objects each receive this activity.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.adapter.MyAccountAdapter;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.model.MyAccountData;
import com.weltetia.app.reader.model.MyAccountItem;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;

import java.util.ArrayList;

public class JDMyAccountActivity extends MyActivity {
    /**
     * Static, so it is shared by all instances, and each onCreate replaces it with a new list.
     */
    static ArrayList accountItems;//帐户列表项目
    MyAccountAdapter accountAdapter;//帐户列表adapter
    MyAccountData accountData;//帐户数据对象
    private ListView listView;
    /**
     * Nine icons, used by index in onCreate. Row order follows this array, not the code strings.
     */
    int[] iconIds = new int[]{R.drawable.icon_myjd_buy, R.drawable.icon_myjd_cart2, R.drawable.icon_myjd_orderform,
            R.drawable.icon_myjd_balance, R.drawable.icon_categroy_ek, R.drawable.icon_myjd_online_card,
            R.drawable.icon_myjd_tryread, R.drawable.icon_myjd_collected, R.drawable.icon_myjd_login};// 图标的id数组

    Context context;

    @Override
    public final void applyTitle() {
        super.setMainTitle(getString(R.string.pg_my_jd_title));
    }

    public JDMyAccountActivity() {
        accountAdapter = null;
        accountData = null;
    }

    final Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdmyaccount);
        context = this;
        com.b.a.a_2.a(this, "wdjd_sy_pv");
        accountItems = new ArrayList();
        if (accountData == null)
            accountData = new MyAccountData();
        listView = (ListView) findViewById(R.id.ListView01);
        listView.setOnItemClickListener(itemClickListener);
        accountAdapter = new MyAccountAdapter(this, accountItems, accountData);
        listView.setAdapter(accountAdapter);
        accountItems.clear();

        // Rows are added in display order, each with its code string. For example, the first row
        // has code "3" and icon_myjd_buy, and the last has code "7" and icon_myjd_login.
        accountItems.add(new MyAccountItem("3", iconIds[0]));
        accountItems.add(new MyAccountItem("0", iconIds[1]));
        accountItems.add(new MyAccountItem("1", iconIds[2]));
        accountItems.add(new MyAccountItem("6", iconIds[3]));
        accountItems.add(new MyAccountItem("8", iconIds[4]));
        accountItems.add(new MyAccountItem("10", iconIds[5]));
        accountItems.add(new MyAccountItem("5", iconIds[6]));
        accountItems.add(new MyAccountItem("2", iconIds[7]));
        accountItems.add(new MyAccountItem("7", iconIds[8]));
        // The adapter was given this same list object, so notifying after the adds makes it show
        // the nine items.
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Only when needRefresh is set. The message is queued to handler rather than handled
            // inline, so it is processed on a later pass of the looper.
            Message msg = handler.obtainMessage(1, 0, 0);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public final void loadAccountData() {
        // The three callbacks cover login success, failure and cancel, and each one holds this
        // activity.
        checkLogin(new LoginSuccessCallback(this), new LoginFailCallback(
                this), new LoginCancelCallback(this));
    }

    @Override
    public final void onLoginOver(boolean isSuccess) {
        String logText = "onLoginOver ==" + isSuccess;
        if (isSuccess) {
            loadAccountInfo();
        } else {
            // Without a successful login the account request is skipped and loadRunnable runs at
            // once. It is the same runnable a finished request runs.
            loadRunnable.run();
        }
    }

    final void loadAccountInfo() {
        Request request = RequestFactory.getAccountInfo();
        // loadRunnable runs when the request finishes, so both branches of onLoginOver end with
        // the same follow-up.
        request.setFinishRunnable(loadRunnable);
        request.setShowProgress(true);
        request.setListener(new AccountCallback(this));
        getHttpGroup().add(request);
    }

    /**
     * A static form that takes the activity as an argument. It follows the same pattern as
     * loadAccountInfo, but with a summary request and its own callback, and it shares loadRunnable
     * as the finish runnable.
     */
    static void loadAccountSummary(JDMyAccountActivity activity) {
        Request request = RequestFactory.getAccountSummary();
        request.setFinishRunnable(activity.loadRunnable);
        request.setListener(new AccountSummaryCallback(activity));
        request.setShowProgress(true);
        activity.getHttpGroup().add(request);
    }

    final Runnable loadRunnable = new LoadRunnable(this);

    //ListView的事件监听
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
