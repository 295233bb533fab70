/*
 * Click handler that opens a user's home screen with the id, names and avatar taken from a
 * UserInfo when it was built; a user who is not logged in is sent to login instead.
 */
package com.weltetia.app.reader.utils.find;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UserInfo;
import com.weltetia.app.reader.personcenter.UserHomeActivity;

public class JumpToUser implements View.OnClickListener {

	private final Context context;
	private final String userId;
	private final String userName;
    private final String userHeadUrl;
    private final String jd_user_name;

	/**
	 * Reads the four values once here, so each later click sends them as they were at
	 * construction.
	 */
	public JumpToUser(Context context,UserInfo userInfo) {
		this.context = context;
        this.userId = userInfo.getId();
		this.userName = userInfo.getName();
        this.userHeadUrl = userInfo.getAvatar();
		this.jd_user_name=userInfo.getJd_user_name();
	}

	@Override
	public void onClick(View v) {
		// Without a login the profile screen is never opened; the click ends right after the login
		// redirect.
		if(!JDReadApplicationLike.getInstance().isLogin()) {
            JDReadApplicationLike.getInstance().goToLoginActivity();
            return;
        }
			Intent intent = new Intent(context, UserHomeActivity.class);
			intent.putExtra("user_id", userId);
			intent.putExtra("jd_user_name", jd_user_name);
            intent.putExtra("user_name", userName);
            intent.putExtra("user_headurl",userHeadUrl);
			context.startActivity(intent);

	}
}
