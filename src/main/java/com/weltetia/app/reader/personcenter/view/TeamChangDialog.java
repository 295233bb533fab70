/*
 * Dialog that lists the user's teams, taken once from the application at construction, and moves
 * the app into the chosen team's library or, when allowed, into the personal one. Picking a team
 * stores its id, makes it current, dismisses the dialog and calls switchToVersion; the personal
 * item dismisses and calls it with TO_PERSON. switchToVersion changes the app edition and posts
 * refresh and icon events. For a team it also opens LauncherActivity on the enterprise reading
 * room tab.
 */
package com.weltetia.app.reader.personcenter.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.tob.ToBRefresh;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ShowChangeCompanyIconEntityEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换图书馆：列出用户所在的团队，选中一个即进入该团队馆；要去个人馆（toBOrC 为 2）时另有“个人馆”一项。
 * cancelable 为 false 时点外面和返回键都不能关掉（服务到期时用）。
 */
public class TeamChangDialog extends Dialog {

    /** 进入团队馆 */
    public static final int TO_TEAM = 1;
    /** 进入个人馆 */
    public static final int TO_PERSON = 2;

    private final Activity activity;
    private final int toBOrC;
    /**
     * A copy of the application's list at construction; later changes to that list are not shown,
     * and a null list leaves it empty.
     */
    private final List<CompanyInfoEntity> companies = new ArrayList<>();

    public TeamChangDialog(Activity activity, int toBOrC) {
        this(activity, toBOrC, true);
    }

    public TeamChangDialog(Activity activity, int toBOrC, boolean cancelable) {
        super(activity);
        this.activity = activity;
        this.toBOrC = toBOrC;
        // Both flags follow cancelable, so false leaves the dialog's own items as the only way
        // out.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        List<CompanyInfoEntity> list = JDReadApplicationLike.getInstance().getCompanListEntity();
        if (list != null) {
            companies.addAll(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_team_change);
        TextView personView = (TextView) findViewById(R.id.team_change_person);
        ListView listView = (ListView) findViewById(R.id.team_change_list);
        listView.setAdapter(new CompanyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the rows because the adapter reads this same companies list.
                CompanyInfoEntity company = companies.get(position);
                // Stored before switching, so the id and current company are already set when the
                // edition changes and the refresh events go out.
                SharedPreferencesUtils.getInstance().putString(activity, "company_id", company.companyId);
                JDReadApplicationLike.getInstance().setCompanInfoEntity(company);
                dismiss();
                switchToVersion(activity, TO_TEAM);
            }
        });
        // Shown only when the caller passed TO_PERSON; with any other value only teams can be
        // chosen.
        personView.setVisibility(toBOrC == TO_PERSON ? View.VISIBLE : View.GONE);
        personView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                switchToVersion(activity, TO_PERSON);
            }
        });
    }

    /**
     * 切到团队馆（1）或个人馆（2）：保存版本、通知刷新；进团队馆时回到主界面的阅览室页。
     */
    public static void switchToVersion(Activity activity, int type) {
        // A null activity does nothing: no edition change and no events.
        if (activity == null) {
            return;
        }
        // Any type other than TO_PERSON takes the team branch.
        if (type == TO_PERSON) {
            EnterpriseManager.switchAppEdition(activity.getApplicationContext(), LauncherActivity.VERSION_CONSUMER);
            EventBus.getDefault().post(new ToBRefresh(ToBRefresh.ToBFreshAction.REFRESH));
            EventBus.getDefault().post(new ShowChangeCompanyIconEntityEvent());
        } else {
            EnterpriseManager.switchAppEdition(activity.getApplicationContext(), LauncherActivity.VERSION_ENTERPRISE);
            EventBus.getDefault().post(new ToBRefresh(ToBRefresh.ToBFreshAction.REFRESH));
            EventBus.getDefault().post(new ShowChangeCompanyIconEntityEvent());
            // Only the team branch opens the launcher, on its enterprise reading room tab; the
            // personal branch stays on the current screen.
            Intent intent = new Intent(activity, LauncherActivity.class);
            intent.putExtra(LauncherActivity.TAB_INDEX_KEY, LauncherActivity.TAB_ENTERPRISE_READING_ROOM);
            activity.startActivity(intent);
        }
    }

    private class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Object getItem(int position) {
            return companies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; only a new row is inflated, and its name is set each time.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_team_change, parent, false);
            }
            CompanyInfoEntity company = companies.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.company_name);
            // The short name is preferred; a null or empty one falls back to the full name.
            name.setText(company.companyShort != null && !company.companyShort.isEmpty() ? company.companyShort : company.companyName);
            return convertView;
        }
    }
}
