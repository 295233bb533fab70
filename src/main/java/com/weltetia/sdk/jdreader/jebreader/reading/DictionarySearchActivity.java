/*
 * Shows a dictionary lookup for one word, taken from the "word" intent extra or typed into the
 * search box, and sets the window brightness. startSearch asks KSICibaTranslate for a translation,
 * and the answer comes back as a local "query_result_ok" broadcast that DictionaryReceiver writes
 * into the result view. A lookup runs only when all three dictionary files exist under the app's
 * external "dict" folder; otherwise the no-dictionary panel shows, with buttons that open
 * DictionarySettingActivity. Three links send the typed word to outside web dictionaries by
 * posting an OpenWebviewEvent on EventBus.
 */
package com.weltetia.sdk.jdreader.jebreader.reading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.KSICibaTranslate;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.CleanableEditText;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.OpenWebviewEvent;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.dictionary.DictionarySettingActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class DictionarySearchActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backRl;
    private RelativeLayout settingsRl;
    private Button downloadBtn;
    private  DictionaryReceiver receiver;
    private TextView dictionaryResultTv;
    private TextView baikeTv;
    private TextView hudongbaikeTv;
    private TextView youdaoTv;
    /**
     * Last word sent to the dictionary. It is reassigned from the search box whenever startSearch
     * passes its checks, and it is passed on to the settings screen.
     */
    private String keyword;
    private View loadingView = null;
    /**
     * Holds the activity itself, so the listeners and the receiver can start activities and read
     * resources through it.
     */
    private Context context;
    private CleanableEditText edittext_search;
    private RelativeLayout noDicLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the receiver is registered before startSearch, so the first query's
        // result broadcast has a listener. keyword is read from the intent before initView runs.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_dictionary_search);
        keyword = getIntent().getStringExtra("word");
        initView();
        initReceiver();
        startSearch();
        initBrightness();
    }
    /**
     * Listens only on the app-local LocalBroadcastManager, so only broadcasts sent through that
     * manager inside this process reach the receiver. onDestroy unregisters it.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("query_result_ok");
        receiver = new DictionaryReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Binds views and click targets and shows the word from the intent in the search box.
     * startSearch later reads the query from this box, so the box must be filled before the first
     * search.
     */
    private void initView() {
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        settingsRl = (RelativeLayout)findViewById(R.id.rl_dictionarysetttings);
        downloadBtn = (Button)findViewById(R.id.download_text);
        backRl.setOnClickListener(this);
        settingsRl.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        baikeTv = (TextView)findViewById(R.id.baike);
        baikeTv.setOnClickListener(this);
        hudongbaikeTv = (TextView)findViewById(R.id.hudongbaike);
        hudongbaikeTv.setOnClickListener(this);
        youdaoTv = (TextView)findViewById(R.id.youdao);
        youdaoTv.setOnClickListener(this);
        dictionaryResultTv  = (TextView)findViewById(R.id.dictionaryResult);
        noDicLayout = (RelativeLayout)findViewById(R.id.no_dictionary_layout);
        JDThemeStyleUtils.checkImageViewStyle((ImageView) findViewById(R.id.sub_menu_left_image));
        JDThemeStyleUtils.checkTextViewStyle(baikeTv);
        JDThemeStyleUtils.checkTextViewStyle(hudongbaikeTv);
        JDThemeStyleUtils.checkTextViewStyle(youdaoTv);
        edittext_search = (CleanableEditText) findViewById(R.id.edittext_search);
        edittext_search.setText(keyword);
        // Consumes only the Enter key-down. Every other key returns false, so normal typing still
        // reaches the edit text.
        edittext_search.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    String text = edittext_search.getText().toString();
                    // An empty box clears the last result and shows a hint instead of searching.
                    if(TextUtils.isEmpty(text)){
                        dictionaryResultTv.setText("");
                        ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), context.getResources().getString(R.string.bookshelf_search_text_hit));
                        return true;
                    }else{
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // Pressing Enter again on the word already searched only hides the
                        // keyboard, so the same query is not sent twice.
                        if(text.equals(keyword)){
                            return true;
                        }else{
                            keyword = text;
                            startSearch();
                            return true;
                        }
                    }
                }else{
                    return false;
                }
            }

        });

        edittext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only ever hides the result on an edit; showing it again is left to the receiver
                // and onRestart. The three files are checked on disk after every change to the
                // text.
                if (!isDictionaryReady()) {

                    dictionaryResultTv.setVisibility(View.GONE);
                    noDicLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Sets the first view state before any result arrives: the result view when the
        // dictionaries are present, the no-dictionary panel when they are not.
        if(isDictionaryReady()){
            dictionaryResultTv.setVisibility(View.VISIBLE);
            noDicLayout.setVisibility(View.GONE);
        }else{
            dictionaryResultTv.setVisibility(View.GONE);
            noDicLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message 0 focuses the search box and opens the soft keyboard. onResume posts it with a delay
     * when no word was given, so the user can type one at once.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (edittext_search != null) {
                        edittext_search.setFocusable(true);
                        edittext_search.setFocusableInTouchMode(true);
                        edittext_search.requestFocus();
                        InputMethodManager inputManager =
                                (InputMethodManager)edittext_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(edittext_search, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The sync_brightness preference, true by default, picks between following the system
     * brightness and the app's own saved "brightness" value, which defaults to 0.6.
     */
    private void initBrightness() {
        boolean mSyncBrightness = true;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float screenBrightness;
        if (SharedPreferencesUtils.getInstance().getBoolean(context, "sync_brightness", mSyncBrightness)) {
            int mode = 0;
            try {
                // If the setting cannot be read, mode stays 0, which is the manual-mode constant,
                // so the system level is read next.
                mode = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // negative value lets the window follow the system brightness
                screenBrightness = -0.003921569f;
            } else {
                // Maps the system level to the window's 0–1 scale; for example 128 gives 128/255 ≈
                // 0.50. If the setting is missing, the default -1 gives a negative value.
                int sysBrightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                screenBrightness = sysBrightness / 255f;
            }
        } else {
            screenBrightness = SharedPreferencesUtils.getInstance().getFloat (context, "brightness", 0.6f);

        }
        lp.screenBrightness = screenBrightness;
        getWindow().setAttributes(lp);
    }

    /**
     * Takes the query from the search box, not from the keyword field, and does nothing when the
     * box is empty. The answer is not returned here; it arrives later through DictionaryReceiver.
     */
    private void startSearch() {
        if(edittext_search!=null&&edittext_search.getText()!=null&&!TextUtils.isEmpty(edittext_search.getText().toString())) {
            keyword = edittext_search.getText().toString();
            if (isDictionaryReady()) {
                KSICibaTranslate.getInstance().getTranslateResult(keyword, false, false);
            }else{
                dictionaryResultTv.setVisibility(View.GONE);
                noDicLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Pops up the keyboard only when the screen opened without a word, for example when the
        // "word" extra was absent or empty.
        if (keyword == null || keyword.equals("")) {
            handler.sendEmptyMessageDelayed(0, 800);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns after being stopped, such as coming back from the
        // settings screen, so the panel reflects dictionary files that may have been added in the
        // meantime. The null checks guard against views not yet being bound.
        if(dictionaryResultTv!=null && noDicLayout!=null) {
            if(isDictionaryReady()){
                dictionaryResultTv.setVisibility(View.VISIBLE);
                noDicLayout.setVisibility(View.GONE);
            }else{
                dictionaryResultTv.setVisibility(View.GONE);
                noDicLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver, so no broadcast reaches this activity after
        // it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_back) {
            finish();
        } else if (view.getId() == R.id.rl_dictionarysetttings) {
            // The settings button and the download button open the same screen with the current
            // word. They differ only in the startFlag extra: false here, true for download.
            Intent intent = new Intent(context, DictionarySettingActivity.class);
            intent.putExtra("word", keyword);
            intent.putExtra("startFlag", false);
            context.startActivity(intent);
        } else if(view.getId()==R.id.download_text){
            Intent intent = new Intent(context, DictionarySettingActivity.class);
            intent.putExtra("word", keyword);
            intent.putExtra("startFlag", true);
            context.startActivity(intent);
        } else if (view.getId() == R.id.baike){
            // Uses the live text in the box, not keyword, so an edited word that was never
            // searched is still sent to the site.
            String text = edittext_search.getText().toString();
            if(TextUtils.isEmpty(text)){
                ToastUtil.showToast(context, context.getResources().getString(R.string.search_empty_tips));
            }else{
                try {
                    // URL-encodes the word before filling the %s slot; for example "ice cream"
                    // becomes "ice+cream". UTF-8 is a charset every Java platform must support, so
                    // the catch is not expected to run.
                    String url = String.format(URLText.url("https://baike.baidu.com/search/word?word=%s"), URLEncoder.encode(text, "UTF-8"));
                    OpenWebviewEvent openWebviewEvent = new OpenWebviewEvent();
                    openWebviewEvent.url = url;
                    openWebviewEvent.type = "external_website";
                    EventBus.getDefault().post(openWebviewEvent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else if(view.getId()==R.id.hudongbaike){
            String text = edittext_search.getText().toString();
            if(TextUtils.isEmpty(text)){
                ToastUtil.showToast(context, context.getResources().getString(R.string.search_empty_tips));
            }else{
                try {
                    String url = String.format(URLText.url("http://www.baike.com/cwiki/%s&fr=mjtq"), URLEncoder.encode(text, "UTF-8"));
                    OpenWebviewEvent openWebviewEvent = new OpenWebviewEvent();
                    openWebviewEvent.url = url;
                    openWebviewEvent.type = "external_website";
                    EventBus.getDefault().post(openWebviewEvent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else if(view.getId()==R.id.youdao){
            String text = edittext_search.getText().toString();
            if(TextUtils.isEmpty(text)){
                ToastUtil.showToast(context, context.getResources().getString(R.string.search_empty_tips));
            }else{
                try {
                    // Unlike the two cases above, the encoded word is appended to the end of the
                    // URL instead of being formatted into a slot.
                    String url = URLText.url("http://m.youdao.com/dict?q=") + URLEncoder.encode(text, "UTF-8");
                    OpenWebviewEvent openWebviewEvent = new OpenWebviewEvent();
                    openWebviewEvent.url = url;
                    openWebviewEvent.type = "external_website";
                    EventBus.getDefault().post(openWebviewEvent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * All three files must be present. If any one is missing, the result view is hidden and the
     * download panel is shown.
     */
    private boolean isDictionaryReady() {
        /*目录 ：\dict\ */
        String rootStr = JDReadApplicationLike.getInstance().getApplication().getExternalFilesDir(null) + File.separator + "dict";
        if( checkDicIsExist(rootStr,"ec_xiaobai.dic") && checkDicIsExist(rootStr,"ce_xiaobai.dic")
                &&
                checkDicIsExist(rootStr,"cc.dic")
                ){
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the folder exists and holds the named file.
     */
    private boolean checkDicIsExist(String pathStr, String lan) {
        File dirFile = new File(pathStr);
        // A missing folder is created here, which only makes its last level, and the call still
        // returns false because the file cannot be there yet.
        if(!dirFile.exists()){
            dirFile.mkdir();
        }else{
            File file = new File(pathStr+"/"+lan);
            if(file.exists()){
                return true;
            }
        }

        return false;
    }

    /**
     * Receives every translation result for this screen, including results from online retries,
     * and decides whether to show the text or query again.
     */
    class DictionaryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, but the check keeps the handler limited to
            // it.
            if (intent.getAction().equals("query_result_ok")) {
                String query_result = intent.getStringExtra("query_result");
                String query_word = intent.getStringExtra("query_word");
                boolean query_from_the_net = intent.getBooleanExtra("query_from_net", false);
                // no local result: retry the query online once
                if(NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())
                        && !TextUtils.isEmpty(query_result)
                        && query_result.contains(getString(com.weltetia.sdk.jdreader.common.R.string.tranlate_no_dictionary_results))
                        && !query_from_the_net){

                    // The retry asks for an online answer for the word named in the broadcast. The
                    // !query_from_the_net test stops a further retry only if the online reply's
                    // broadcast sets query_from_net to true. Its answer comes back through this
                    // same receiver.
                    KSICibaTranslate.getInstance().getTranslateResult(query_word,true,true);
                }else if(isDictionaryReady()){
                    dictionaryResultTv.setVisibility(View.VISIBLE);
                    noDicLayout.setVisibility(View.GONE);
                    dictionaryResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    dictionaryResultTv.setText(query_result);
                }
            }
        }
    }
}
