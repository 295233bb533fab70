/*
 * Starts the app's scanner screen for a result, then either returns the scanned text to the caller
 * or shows it with action buttons. When the screen is opened with the SCAN action, source is set
 * so that handleDecode packs the text into SCAN_RESULT and finishes. Otherwise
 * ResultHandlerFactory picks a handler that supplies the title, the contents and the buttons. A
 * cancelled or empty scan finishes with RESULT_CANCELED.
 */
package com.weltetia.lib.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.weltetia.app.reader.bookstore.search.MipcaCaptureActivity;
import com.weltetia.lib.zxing.R;
import com.weltetia.lib.zxing.client.android.result.ResultHandler;
import com.weltetia.lib.zxing.client.android.result.ResultHandlerFactory;

/**
 * 扫码并处理结果：扫描由应用的扫码界面完成，拿到内容后按类型显示标题、内容和可做的事（按钮）。
 * 以 com.google.zxing.client.android.SCAN 打开时不显示，直接把内容（SCAN_RESULT）交回调用方。
 */
public class CaptureActivity extends Activity {

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;

    /**
     * Set in onCreate from the action of the launching intent and read in handleDecode.
     */
    private IntentSource source = IntentSource.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 资源编号按名字查，先交出应用的资源
        R.setResManger(getApplication());
        setContentView(R.layout.capture);
        if (ACTION_SCAN.equals(getIntent().getAction())) {
            source = IntentSource.NATIVE_APP_INTENT;
        }
        // Runs only on a fresh start. After recreation, the scanner launched earlier still
        // delivers its result, so launching it again would start a second scan.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, MipcaCaptureActivity.class), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        // Needs RESULT_OK, a non-null intent and a non-empty "result" extra; anything else takes
        // the cancel path below.
        String text = resultCode == RESULT_OK && data != null ? data.getStringExtra("result") : null;
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The scanner returns only text, so the Result has no raw bytes or points and is labelled
        // QR_CODE; SCAN_RESULT_FORMAT is therefore always "QR_CODE".
        handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /** 拿到一次扫描的内容 */
    public void handleDecode(Result rawResult) {
        if (source == IntentSource.NATIVE_APP_INTENT) {
            Intent data = new Intent(getIntent().getAction());
            data.putExtra("SCAN_RESULT", rawResult.getText());
            data.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        final ResultHandler handler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        ((TextView) findViewById(R.id.type_text_view)).setText(handler.getDisplayTitle());
        ((TextView) findViewById(R.id.contents_text_view)).setText(handler.getDisplayContents());
        LinearLayout resultView = (LinearLayout) findViewById(R.id.result_view);
        for (int i = 0; i < handler.getButtonCount(); i++) {
            // A copy of i, so each listener sends its own button position; for example, the second
            // button calls handleButtonPress(1).
            final int index = i;
            Button button = new Button(this);
            button.setText(handler.getButtonText(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.handleButtonPress(index);
                }
            });
            resultView.addView(button);
        }
        resultView.setVisibility(View.VISIBLE);
        // Replaces the status view with the filled result view.
        findViewById(R.id.status_view).setVisibility(View.GONE);
    }
}
