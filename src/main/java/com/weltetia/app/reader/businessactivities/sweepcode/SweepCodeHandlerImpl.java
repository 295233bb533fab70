/*
 * Detects a sweep-code launch from an ACTION_VIEW intent's query parameters, or from clipboard
 * text of the form sourceType=...&ebookId=..., and persists the result through
 * LocalUserSettingUtils. Given a context, each handle method ends with the launch state saved as
 * false, or as true together with the source type and integer ebook id. isLaunchFromSweepCode only
 * reads that saved state back. With a null context every method does nothing or returns false.
 */
package com.weltetia.app.reader.businessactivities.sweepcode;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.weltetia.sdk.jdreader.jebreader.util.MZLog;

public class SweepCodeHandlerImpl implements SweepCodeHandler {
    public static final String TAG = SweepCodeHandlerImpl.class.getSimpleName();
    private Context context;

    public SweepCodeHandlerImpl(Context context){
        this.context =context;
    }

    @Override
    public void handleViewIntent(Intent intent) {
        if(null == getContext() || null == intent)
            return;
        String action = intent.getAction();
        // Any other action, a missing URI, or an empty sourceType or ebookId saves the state as
        // false.
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            if(null != uri){
                MZLog.eOutConsole(TAG,"*************************************"+uri.toString());
                String sourceType = uri.getQueryParameter("sourceType");
                String ebookId = uri.getQueryParameter("ebookId");
                if(TextUtils.isEmpty(sourceType) || TextUtils.isEmpty(ebookId)){
                    LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
                }else{
                    // State true is saved last, after both values. A non-numeric ebookId makes
                    // parseInt throw after sourceType is saved, and the catch then saves false.
                    try {
                        LocalUserSettingUtils.saveLauchFromSweepCodeSourceType(getContext(),sourceType);
                        LocalUserSettingUtils.saveLauchFromSweepCodeEBookId(getContext(),Integer.parseInt(ebookId));
                        LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),true);
                    } catch (Exception e) {
                        LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
                    }

                }
            }
            else{
                LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
            }

        }
        else{
            LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
        }
    }

    @Override
    public void handleClipboardText() {
        if(null == getContext())
            return;
        String text = readClipboardText(getContext());
        if(!TextUtils.isEmpty(text)){
            try {
                // The text must split on & into exactly two parts. Each part containing sourceType
                // or ebookId takes what follows its first =, up to any next =. For example,
                // "sourceType=2&ebookId=123" stores source type 2, ebook id 123 and state true. A
                // part with no = throws, and the catch saves false.
                String[] params = text.split("&");
                String sourceType="";
                String ebookId="";

                if(params!=null &&params.length==2){
                    for (String param:params) {
                        if(param.contains("sourceType")){
                            sourceType = param.split("=")[1];
                        }
                        else if(param.contains("ebookId")){
                            ebookId = param.split("=")[1];
                        }
                    }

                    if(TextUtils.isEmpty(sourceType) || TextUtils.isEmpty(ebookId)){
                        LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
                    }else{
                        LocalUserSettingUtils.saveLauchFromSweepCodeSourceType(getContext(),sourceType);
                        LocalUserSettingUtils.saveLauchFromSweepCodeEBookId(getContext(),Integer.parseInt(ebookId));
                        LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),true);
                    }
                }else{
                    LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
                }
            } catch (Exception e) {
                LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
            }
            // Non-empty text is cleared whether or not it parsed, so a later call does not see it
            // again. Empty text leaves the clipboard untouched.
            clearClipboard( getContext());
        }else{
            LocalUserSettingUtils.saveLauchFromSweepCodeState(getContext(),false);
        }

    }

    @Override
    public boolean isLaunchFromSweepCode() {
        if(null == getContext())
            return false;
        return LocalUserSettingUtils.getLauchFromSweepCodeState(getContext());
    }

    /**
     * 读取剪切版内容
     */
    public static String readClipboardText(Context context){
        // Returns the trimmed text, an empty string when the clipboard holds no text, or null if
        // reading throws. handleClipboardText treats null and empty alike through
        // TextUtils.isEmpty.
        String clipboardText = null;
        try {
            ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardText = mClipboardManager.getText()==null?"":mClipboardManager.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipboardText;
    }

    /**
     * 清空剪切板
     */
    private void clearClipboard(Context mContext) {
        try {
            ClipboardManager mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Setting null text clears the clipboard; any failure is only printed.
            mClipboardManager.setText(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * All later calls use this context, and setting null turns them into no-ops.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
