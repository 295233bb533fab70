/*
 * An about screen under a top bar that shows the installed version name, marks whether a newer
 * version is available, and routes taps on three rows: dialing a service number, running an update
 * check, and opening the privacy policy in a web view when the network is up. onCreate must
 * inflate the layout before findViews runs, and findViews must run before bindListeners and
 * showVersionName, because both use the view fields it fills.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.utils.UpdateUtil;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

/**
 * 关于我们
 */
public class AboutJDActivity extends BaseActivityWithTopBar implements OnClickListener {


    private ImageView iv_new_version;
    private TextView tv_ban_ben_geng_xin;
    private RelativeLayout rl_ban_ben_geng_xin;
    private TextView mServiceTelephone;
    private RelativeLayout mPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_jd);
        getTopBarView().setTitle("关于我们");
        findViews();
        bindListeners();
        showVersionName();
    }

    /**
     * Reads versionName of this app's own package and shows it with a "V" prefix, so "2.3.0"
     * becomes "V2.3.0". Any failure, such as the package lookup throwing, is only logged, and the
     * text view keeps whatever the layout gave it.
     */
    private void showVersionName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tv_ban_ben_geng_xin.setText("V" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        rl_ban_ben_geng_xin.setOnClickListener(this);
        mServiceTelephone.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
    }

    private void findViews() {
        mPrivacyPolicy = (RelativeLayout) findViewById(R.id.mPrivacyPolicy);
        rl_ban_ben_geng_xin = (RelativeLayout) findViewById(R.id.rl_ban_ben_geng_xin);
        tv_ban_ben_geng_xin = (TextView) findViewById(R.id.tv_ban_ben_geng_xin);
        iv_new_version = (ImageView) findViewById(R.id.new_version_image);
        mServiceTelephone = (TextView) findViewById(R.id.mServiceTelephone);
        // The new-version marker comes from a flag on the application singleton. It is read once,
        // here, so this screen does not update the marker while it stays open.
        if (JDReadApplicationLike.getInstance().getIsNewVersionAvaiable()) {
            iv_new_version.setVisibility(View.VISIBLE);
        } else {
            iv_new_version.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mServiceTelephone:
                try {
                    // ACTION_VIEW with a tel: URI hands the number to a dialer instead of calling
                    // directly. If no activity can handle it, startActivity throws and the catch
                    // shows a toast instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel"
                            + ":" + "5550100000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(AboutJDActivity.this, "该手机不能拨打电话");
                }
                break;
            case R.id.rl_ban_ben_geng_xin:
                // 检查更新
                UpdateUtil.checksofteWareUpdated(true, AboutJDActivity.this, null);
                break;
            case R.id.mPrivacyPolicy:
				 // The policy page is only opened when a connection exists; otherwise the
				 // thread-aware toast helper shows the network error string.
				 if (NetWorkUtils.isNetworkConnected(this)) {
                     Intent intent = new Intent(this, WebViewActivity.class);
                     intent.putExtra("UrlKey", URLText.url("http://reader.example/protocol/html/protocolPrivacy.html"));
                     intent.putExtra("TitleKey", "隐私政策");
                     // CLEAR_TOP means that if a WebViewActivity is already in this task, the
                     // activities above it are cleared rather than another copy being stacked on
                     // top.
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(intent);
                 } else {
                     ToastUtil.showToastInThread(R.string.network_connect_error);
                 }
                break;
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

}
