/*
 * Collects a recipient and a message for gifting a book and submits the gift request. onCreate
 * creates a BookPresentInfo seeded from the orderId, bookId and bookName extras and wires the
 * views. A RadioGroup with three options decides which input field the send button validates.
 * onClick checks that field and the message length, fills the gift with the contact, user id,
 * type, send time, anonymity flag and message, then posts it asynchronously through BookApi with
 * SendResponseCallback. onActivityResult fills the contact field from a picked phone contact.
 * onFocusChange hides each field's hint while it is focused and stores the hint in the view tag
 * meanwhile.
 */
package com.weltetia.app.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.client.BookApi;
import com.weltetia.app.reader.common.tools.ToastHelper;
import com.weltetia.app.reader.entity.BookPresentInfo;
import com.weltetia.app.reader.login.UserSession;
import com.weltetia.app.reader.util.HttpRequest;
import com.weltetia.app.reader.util.InputValidator;
import com.weltetia.app.reader.util.Logger;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.TextHelper;

import java.text.SimpleDateFormat;

/**
 * 赠送设置页
 */
public class BookPresentSettingActivity extends MyActivity implements View.OnClickListener,View.OnFocusChangeListener{

    /**
     * Points at the live instance between onCreate and onDestroy, and is null otherwise. Any
     * destroyed instance clears it.
     */
    private static MyActivity currentActivity;

    public static MyActivity getCurrentActivity() {
        return currentActivity;
    }
    /**
     * 赠送类型
     * 1.昵称 2联系人 3手机号
     */
    RadioGroup sendTypeGroup=null;
    RadioButton nameRadio;
    RadioButton contactRadio;
    RadioButton phoneRadio;
    EditText nameEdit;
    EditText contactEdit;
    EditText phoneEdit;
    EditText messageEdit;
    CheckBox sendAnonymousCheck;
    ProgressDialog progressDialog;
    android.widget.Button submitButton;
    /**
     * Stays 0 until a send click sets it from the checked radio button. It is copied into the gift
     * as its type.
     */
    int sendType=0;
    TextView bookNameView;
    TextView hintView;
    TextView tipView;
    String inputText="";
    /**
     * Created in onCreate and filled further on each valid send click before it becomes the
     * request body.
     */
    BookPresentInfo gift ;
    View contactPanel;
    boolean pending=false;
    long orderId;
    long bookId;
    public Handler handler=new PresentSettingHandler(this);
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled. Its result URI is read as a Contacts row to get the
        // display name and _ID.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            Cursor c = managedQuery(uri, null, null, null, null);
                            if (c != null) {
                                c.moveToFirst();
                                String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                                StringBuilder sb = new StringBuilder();
                                // The contact's _ID links it to rows in the phone data table,
                                // which is queried next.
                                String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{String.valueOf(contactId)}, null);
                                if (phones != null) {
                                    // Only the first phone number is used. A contact with no
                                    // number leaves sb empty, so the contact field is cleared.
                                    if (phones.moveToNext()) {
                                        sb.append(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                    }
                                    phones.close();
                                    // The toast and the field update happen only when the phone
                                    // query returns a cursor.
                                    ToastHelper.showInfo("您选择的联系人为："+name);
                                    contactEdit.setText(sb);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send:
                try{
                    boolean error=false;
                    String inputContent="";
                    // Validates only the field that belongs to the checked radio button. If no
                    // button is checked, the default branch marks an error.
                    switch (sendTypeGroup.getCheckedRadioButtonId()){
                        case R.id.name:
                            sendType=1;
                            inputContent=nameEdit.getText().toString().trim();
                            int length=InputValidator.length(inputContent);
                            if(TextUtils.isEmpty(inputContent)){
                                nameEdit.setError(TextHelper.format(getString(R.string.book_present_input_tip_name)));
                                error=true;
                            }
                            // The accepted range is 4 to 20 inclusive. Empty input also fails this
                            // check, so its setError replaces the "required" message set just
                            // above. For example, a length of 3 shows the
                            // book_present_input_tip_name_valid error.
                            if(length >=4 && length <= 20){

                            }else{
                                nameEdit.setError(TextHelper.format(getText(R.string.book_present_input_tip_name_valid)));
                                error=true;
                            }
                            break;
                        case R.id.input_jd_contact:
                            sendType=2;
                            // The contact text is trimmed only for the emptiness check. It is sent
                            // as typed.
                            inputContent=contactEdit.getText().toString();
                            if(TextUtils.isEmpty(inputContent.trim())){
                                contactEdit.setError(TextHelper.format(getString(R.string.book_present_input_tip_jdcontact)));
                                error=true;
                            }
                            break;
                        case R.id.input_jd_phone:
                            sendType=3;
                            inputContent=phoneEdit.getText().toString().trim();
                            if(TextUtils.isEmpty(inputContent)){
                                phoneEdit.setError(TextHelper.format(getText(R.string.book_present_input_tip_recevier_valid)));
                                error=true;
                            }else if(!InputValidator.isValidPhone(inputContent)){
                                phoneEdit.setError(TextHelper.format(getText(R.string.phone_invalid_msg)));
                                error=true;
                            }
                            break;
                        default:
                            error=true;
                    }
                    // The message limit is checked even when field validation failed. Anything
                    // over 40 returns immediately with its own warning, so the generic warning
                    // below is skipped.
                    int messageLength=InputValidator.length(messageEdit.getText().toString());
                    if(messageLength>40){
                        ToastHelper.showWarning(getString(R.string.book_present_input_tip_message_valid));
                        return;
                    }
                    if(error){
                        // The specific field errors have already been set on the EditTexts. This
                        // toast only summarises them.
                        ToastHelper.showWarning("请填写有效信息");
                    }else{
                        gift.setContact(inputContent);
                        gift.setUserId(UserSession.getUserId());
                        gift.setType(sendType);
                        // The send time is formatted from the device clock in the default time
                        // zone, using the pattern yyyy-MM-dd HH:mm:ss.
                        gift.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                        // The anonymity flag is encoded as 1 when the box is checked and 2 when it
                        // is not.
                        gift.setAnonymous(sendAnonymousCheck.isChecked()?1:2);
                        // A blank or whitespace-only message is replaced by the
                        // book_present_default_message string. Otherwise the trimmed text is sent.
                        gift.setMessage(TextUtils.isEmpty(messageEdit.getText().toString().trim())?getString(R.string.book_present_default_message):messageEdit.getText().toString().trim());
                        Logger.d("devuser",gift.toString());
                        HttpRequest request=BookApi.createRequest(gift);
                        // With zero retries the gift request is sent at most once, so a failure
                        // cannot produce a duplicate gift.
                        request.setRetryCount(0);
                        request.setCallback(new SendResponseCallback(this));
                        request.setPost(true);
                        // Runs asynchronously on the activity's request pool. The outcome arrives
                        // in SendResponseCallback, which holds this activity.
                        getHttpGroupaAsynPool().execute(request);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }


                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        currentActivity=this;
        Intent intent=getIntent();
        setContentView(R.layout.ebook_present_setting);
        setTitle("赠送设置");
        try{
            gift =new BookPresentInfo();
            // Missing orderId or bookId extras default to 0.
            orderId=intent.getLongExtra("orderId",0);
            bookId=intent.getLongExtra("bookId",0);
            gift.setBookId(bookId);
            gift.setOrderId(orderId);
            gift.setBookName(intent.getStringExtra("bookName"));

        }catch (Exception e){
            e.printStackTrace();
        }
        // The dialog is set up as non-cancelable with an indeterminate spinner. This class does
        // not show or dismiss it itself.
        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("正在赠送");
        progressDialog.setMessage("正在赠送，请稍后");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        sendTypeGroup=(RadioGroup)findViewById(R.id.sendTypeGroup);
        nameRadio=(RadioButton)findViewById(R.id.name);
        contactRadio=(RadioButton)findViewById(R.id.input_jd_contact);
        phoneRadio=(RadioButton)findViewById(R.id.input_jd_phone);
        sendAnonymousCheck=(CheckBox)findViewById(R.id.anonymous);
        nameEdit=(EditText)findViewById(R.id.input_name);
        contactEdit=(EditText)findViewById(R.id.input_jd_contact_edit);

        contactPanel=findViewById(R.id.input_jd_contact_panel);

        phoneEdit=(EditText)findViewById(R.id.input_jd_phone_edit);
        messageEdit=(EditText)findViewById(R.id.message);

        nameEdit.setOnFocusChangeListener(this);
        contactEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        messageEdit.setOnFocusChangeListener(this);
        findViewById(R.id.button).setOnClickListener(new ContactPickClickListener(this));
        submitButton=(android.widget.Button)findViewById(R.id.send);
        submitButton.setOnClickListener(this);
        bookNameView=(TextView)findViewById(R.id.bookName);
        hintView=(TextView)findViewById(R.id.textView2);
        tipView=(TextView)findViewById(R.id.tip);
        // RadioChangeListener receives this activity and reacts to changes of the recipient type.
        sendTypeGroup.setOnCheckedChangeListener(new RadioChangeListener(this));
        // super.onCreate is called only after the content view, the gift and all listeners are in
        // place.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        currentActivity=null;

    }
    @Override
    protected void onResume(){
        // Refreshes the title on every resume. The value can be null if the bookName extra was
        // missing.
        if(gift!=null){
            bookNameView.setText(gift.getBookName());
        }
        super.onResume();
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText ediText=null;
        switch (view.getId()){
            case R.id.input_name:
                ediText=(EditText)view;
                if(!hasFocus){
                    ediText.setHint(ediText.getTag().toString());
                }else{
                    ediText.setTag(ediText.getHint().toString());
                    ediText.setHint("");
                }
                break;
            case R.id.input_jd_contact_edit:
                ediText=(EditText)view;
                if(!hasFocus){
                    ediText.setHint(ediText.getTag().toString());
                }else{
                    ediText.setTag(ediText.getHint().toString());
                    ediText.setHint("");
                }
                break;
            case R.id.input_jd_phone_edit:
                ediText=(EditText)view;
                if(!hasFocus){
                    ediText.setHint(ediText.getTag().toString());
                }else{
                    ediText.setTag(ediText.getHint().toString());
                    ediText.setHint("");
                }
                break;
            case R.id.message:
                ediText=(EditText)view;
                if(!hasFocus){
                    ediText.setHint(ediText.getTag().toString());
                }else{
                    ediText.setTag(ediText.getHint().toString());
                    ediText.setHint("");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // No keys are handled specially. Back follows the default behaviour.
        return super.onKeyDown(keyCode, event);

    }
}
