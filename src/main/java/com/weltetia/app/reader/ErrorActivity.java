/*
 * Shows a crash screen built from the intent extras "user", "error" and "exception", where the
 * user can type a report and then submit or cancel. Submitting adds the session user name, the
 * typed report and the version code in front of the error text, caps it at 8000 characters and
 * hands an ErrorSubmitTask to TaskRunner. Cancelling or pressing Back writes the text to crash.log
 * when crash logging is enabled, then calls restartOrExit. restartOrExit relaunches LunchActivity
 * or ends the process, depending on the restart checkbox.
 */
package com.weltetia.app.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.weltetia.app.reader.common.util.Logger;
import com.weltetia.app.reader.login.UserSession;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.AppPrefs;
import com.weltetia.app.reader.util.StorageDir;
import com.weltetia.app.reader.util.VersionInfo;
import com.weltetia.app.reader.util.TaskRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.json.JSONObject;

public class ErrorActivity extends MyActivity implements View.OnClickListener {

	Throwable exception;
	/**
	 * Mirrors the restart checkbox and starts true, so restartOrExit relaunches unless the user
	 * unticks it.
	 */
	boolean restartOnExit = true;
	private final boolean active = true;
	/**
	 * Read and reset only in onResume, so a requested restart runs once; it is package-private so
	 * other classes in the package can set it.
	 */
	boolean pendingRestart = false;
	private String userName;
	String errorInfo;
	private TextView messageView;
	private Button submitButton;
	private Button cancelButton;
	private CheckBox restartCheckBox;
	private EditText reportInput;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens and resizes the window content once it
		// appears for the report field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_error_activity);

		userName = getIntent().getStringExtra("user");
		errorInfo = getIntent().getStringExtra("error");
		exception = (Throwable) getIntent().getSerializableExtra("exception");

		messageView = (TextView) findViewById(R.id.textView_msg_error);
		submitButton = (Button) findViewById(R.id.button_submit_error);
		cancelButton = (Button) findViewById(R.id.button_cancel_error);
		restartCheckBox = (CheckBox) findViewById(R.id.checkBox_restart_error);
		reportInput = (EditText) findViewById(R.id.editText_text_error);

		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		restartCheckBox.setChecked(restartOnExit);
		restartCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						restartOnExit = isChecked;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (pendingRestart) {
			pendingRestart = false;
			restartOrExit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit_error:
			// For user "ann", report "froze" and version code 12 this gives "username: ann
			// ||userReport: froze|| version code: 12 ||" followed by the earlier error text.
			errorInfo = "username: " + UserSession.getInstance().userName + "  ||" + "userReport: " + reportInput.getText().toString() + "|| version code: "
					+ VersionInfo.getVersionCode() + " ||" + errorInfo;
			try {
				try {
					JSONObject json = new JSONObject();
					// Overwrites the field itself, so a 9000-character text keeps only its first
					// 8000 characters from here on.
					if (errorInfo.length() > 8000) {
						errorInfo = errorInfo.substring(0, 8000);
					}
					json.put("exception", errorInfo);
					json.put("event", "click");
					json.put("eventSource", "button1");
					TaskRunner.execute(new ErrorSubmitTask(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				// Logs the restart or close tag even when building or scheduling the submit task
				// throws.
				if (restartOnExit) {
					Logger.log(getString(R.string.app_error_tag_restart));
				} else {
					Logger.log(getString(R.string.app_error_tag_close));
				}
			}
			break;
		case R.id.button_cancel_error:
			writeCrashLog();
			break;
		}
	}
	
	private static void killProcess() {
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
	
	private void writeCrashLog() {
		if (AppPrefs.isCrashLogEnabled()) {
			StorageDir stor = new StorageDir(StorageDir.ROOT);
			stor.setFileName("crash.log");
			File file = new File(stor.getPath());
			// Deleting an existing crash.log first leaves the file holding only the current error
			// text.
			if (file.exists()) {
				file.delete();
				file = new File(stor.getPath());
			}
			recordInfo2File(stor.getPath(), errorInfo);
		}
		restartOrExit();
	}

	final void restartOrExit() {
		// Before onCreate has found the checkbox this takes the exit branch; on the restart branch
		// LunchActivity is requested before the process is killed.
		if (restartCheckBox != null && restartOnExit) {
			Intent intent = new Intent(this, LunchActivity.class);
			startActivity(intent);
			killProcess();
		} else {
			killProcess();
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is answered false without calling super; Back also writes the log and leaves
		// through restartOrExit.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			writeCrashLog();
			break;
		}
		return false;
	}
	
	/**
	 * Writes the content into the file at the given path, creating the file if needed.
	 */
	private static boolean recordInfo2File(String fullPath, String content) {
		// Returns true after writing the content plus a line separator; any exception, including
		// one from a null path, is printed and yields false.
		try {
			File file = new File(fullPath.toString());
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter writer = new FileWriter(file);
			PrintWriter outputStream = new PrintWriter(writer);
			outputStream.println(content);
			writer.close();
			return true;
		} catch (Exception e) {
			System.out.println("新建文件操作出错");
			e.printStackTrace();
			return false;
		}
	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// exitApp ends the process, so destroying this screen shuts down the whole app.
		MyApplication.exitApp();
	}
}
