/*
 * Feedback form screen. onCreate wires the content field, the two contact fields, a type picker
 * and a submit button to listener objects that each hold this activity, and the submit path ends
 * in submitFeedback. That method checks the type and the content, then gathers whichever contact
 * fields pass Validator into contactBuilder. Only if enough contact text results does it build a
 * POST request, which runs after the user is logged in. contactBuilder is shared state reused
 * across submit attempts, so it is emptied at the start of each one.
 */
package com.weltetia.app.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.MessageToast;
import com.weltetia.app.reader.util.HttpGroup;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.SpanUtil;
import com.weltetia.app.reader.util.Validator;

public class FeedbackActivity extends MyActivity {
    TextView typeText;
    LinearLayout typeLayout;
    EditText contentEdit;
    EditText contactEdit;
    EditText qqEdit;
    Button submitButton;
    /**
     * Accumulates the accepted contact details for one submit attempt; it is cleared at the start
     * of each attempt and again when the contact check fails.
     */
    StringBuilder contactBuilder = new StringBuilder();

    @Override
    public final void applyTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_feedbacks);
        ((TextView) findViewById(R.id.titleText)).setText(R.string.menu_feedback);

        // The view with id edit is relabelled with the submit string and made visible so that it
        // acts as the submit button.
        submitButton = (Button) findViewById(R.id.edit);
        submitButton.setText(getString(R.string.submit));
        submitButton.setVisibility(View.VISIBLE);

        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contactEdit = (EditText) findViewById(R.id.feedback_contact_content);
        qqEdit = (EditText) findViewById(R.id.feedback_contact_qq);

        typeLayout = (LinearLayout) findViewById(R.id.feedback_type);
        typeText = (TextView) findViewById(R.id.feedback_choosed_type);

        String[] speciatly = getResources().getStringArray(R.array.pg_new_feedback_contact_type);

        // Starts with the first array entry selected; the tag holds its index, 0, and
        // submitFeedback later sends that tag as the qtype parameter.
        typeText.setText(speciatly[0]);
        typeText.setTag(0);

        //输入框监听
        FocusListener listener = new FocusListener(this);
        contentEdit.setOnFocusChangeListener(listener);

        ContentTextWatcher watcher = new ContentTextWatcher(this);
        contentEdit.addTextChangedListener(watcher);

        ContentKeyListener keyListener = new ContentKeyListener(this);
        contentEdit.setOnKeyListener(keyListener);

        // One listener instance serves both the type row and its image button, so a tap on either
        // behaves the same; it receives the speciatly entries.
        TypeClickListener clickListener = new TypeClickListener(this, speciatly);
        typeLayout.setOnClickListener(clickListener);
        ImageButton typeBtn = (ImageButton) findViewById(R.id.feedback_choosed_type_btn);
        typeBtn.setOnClickListener(clickListener);

        SubmitListener submitListener = new SubmitListener(this);
        submitButton.setOnClickListener(submitListener);
    }

    // Validates the form and sends the feedback request
    static void submitFeedback(FeedbackActivity activity) {
        // Clears any contact text left from a previous attempt before rebuilding it.
        activity.contactBuilder.delete(0, activity.contactBuilder.length());
        if (TextUtils.isEmpty(activity.typeText.getText())) {
            activity.typeText.setError(SpanUtil.errorText(activity.getString(R.string.pg_new_feedback_type_error)));
        } else if (activity.contentEdit.getText().toString().trim().length() < 5) {
            activity.contentEdit.requestFocus();
            activity.contentEdit.setError(SpanUtil.errorText(activity.getString(R.string.pg_new_feedback_error)));
        } else {
            // A contact value that is neither a mobile nor a phone number per Validator is cleared
            // from the field and adds nothing; a valid one is appended in trimmed form.
            if (!Validator.isMobileNumber(activity.contactEdit.getText().toString().trim())
                    && !Validator.isPhoneNumber(activity.contactEdit.getText().toString().trim())) {
                activity.contactEdit.setText("");
            } else {
                activity.contactBuilder.append(activity.contactEdit.getText().toString().trim());
            }
            if (Validator.isEmail(activity.qqEdit.getText().toString().trim())
                    || Validator.isQqNumber(activity.qqEdit.getText().toString().trim())) {
                // The " mail: " label is 7 characters and is followed by the untrimmed text of the
                // second field.
                activity.contactBuilder.append(" mail: ").append(activity.qqEdit.getText().toString());
            }
            // Fewer than 7 characters means no usable contact. Any accepted second-field value
            // passes, because its label alone is 7 characters, while a phone entry used alone must
            // be at least 7 characters long.
            if (activity.contactBuilder.length() < 7) {
                // Shows a message made of a fixed prefix and the string resource, with parentheses
                // stripped from the resource text.
                MessageToast.show("联系方式"
                        + activity.getString(R.string.pg_new_feedback_contact_msg).replace("(", "").replace(")", ""));
                activity.contactBuilder.delete(0, activity.contactBuilder.length());
            } else {
                Request request = new Request();
                HttpGroup httpGroup = activity.getHttpGroup();
                request.putParam("qtype", (Object) activity.typeText.getTag().toString());
                // memo joins the raw content text and the collected contact details, separated by
                // three spaces and a slash.
                request.putParam("memo", (Object) (activity.contentEdit.getText() + "   /" + activity.contactBuilder.toString()));
                request.setFunctionId("feedback");
                request.setPost(true);
                request.setNeedLogin(true);
                request.setListener(new FeedbackRequestListener(activity, request));
                request.setShowProgress(true);
                // Sending is deferred through runAfterLogin with the request and httpGroup packed
                // into a task; the request itself is also marked as needing login.
                activity.runAfterLogin(new FeedbackSubmitTask(activity, request, httpGroup), null, true);
            }
        }
    }
}
