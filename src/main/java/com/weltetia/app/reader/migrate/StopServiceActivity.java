/*
 * Shows a notice that the app has been upgraded, with one button that opens the upgrade page in
 * WebViewActivity. Outside touches and Back do not dismiss it, so the button is the only action
 * the screen offers.
 */
package com.weltetia.app.reader.migrate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class StopServiceActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout gotoLayout;
    private TextView titleText;

    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that touches outside the window do not finish the screen.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_service);
        initViews();
    }

    private void initViews(){
        gotoLayout = findViewById(R.id.godoJDReadLayout);
        titleText = findViewById(R.id.stop_service_title_tv);

        gotoLayout.setOnClickListener(this);
        // The text is 12 characters long; indices 8 to 12 color its last four characters, the name
        // after 到, in #ce4242.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("墨云阅读已升级到墨云读书");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ce4242")), 8, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleText.setText(spannableStringBuilder);
    }


    /**
     * The empty body replaces the default behavior, so Back does nothing.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored unless checkPassedClickInterval() returns true.
        if (clickChecker.checkPassedClickInterval()){
            switch (v.getId()){
                case R.id.godoJDReadLayout:
                    openUrl(URLText.url("https://api.reader.example/static/swiper-cover/html/index.html"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same "UrlKey" extra as MigrateDataActivity to pass the URL to WebViewActivity.
     */
    private void openUrl(String url){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("UrlKey", url);
        startActivity(intent);
    }
}
