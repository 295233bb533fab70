/*
 * Shows a book's table of contents as HTML in a scrolling text view. The contents either come
 * ready-made in the "htmlcontent" extra or, when that is empty and a positive "bookid" is given,
 * are fetched by a POST to the network-text URL. The JSON result of that request is turned into
 * one line per volume heading or chapter title. Failures show an error state, and tapping it
 * repeats the same request for the stored book id.
 */
package com.weltetia.app.reader.bookstore;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextChapterEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextMenuEntity;
import com.weltetia.app.reader.commonbusiness.nettext.entity.NetTextVolumeEntity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看目录
 */
public class BookMenuActivity extends BaseActivityWithTopBar {

    private TextView menuText;
    private EmptyLayout emptyLayout;
    /**
     * Stays 0 when the extra is absent; only a positive id allows fetching and retrying.
     */
    private long bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_menu);
        initViews();
        if (getIntent() != null) {
            String menuContent = getIntent().getStringExtra("htmlcontent");
            bookId = getIntent().getLongExtra("bookid", 0);
            // Fetching happens only when a real id exists and no content was passed; otherwise
            // whatever the intent carried is shown directly.
            if (bookId > 0 && UiStaticMethod.isNullString(menuContent)) {
                loadMenu(bookId);
            } else {
                showMenu(menuContent);
            }
        } else {
            finish();
        }
    }

    private void loadMenu(final long bid) {
        WebRequestHelper.post(URLText.NETTEXT_URL, RequestParamsPool.getNetTextMenu(bid), new ResponseCallback() {
            @Override
            public void onFailed() {
                showLoadError();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 0 with a non-empty result string is parsed. Every other outcome,
                    // including a JSON parse error, ends in showLoadError.
                    if (json.optInt("code") == 0) {
                        if (!UiStaticMethod.isNullString(json.optString("result"))) {
                            NetTextMenuEntity menu = GsonUtils.fromJson(json.optString("result"), NetTextMenuEntity.class);
                            if (menu != null) {
                                String content;
                                // This local StringBuffer shadows the menuText TextView field. It
                                // stays null until the first line is appended, which the emptiness
                                // check below relies on.
                                StringBuffer menuText = null;
                                //判断是否有分卷
                                if (menu.getVolumeList() != null && menu.isHasVolume() && menu.getVolumeList().size() > 0) {
                                    for (int i = 0; i < menu.getVolumeList().size(); i++) {
                                        NetTextVolumeEntity volume = menu.getVolumeList().get(i);
                                        // A volume heading is written only when both its name and
                                        // its description are non-empty, but its chapters are
                                        // listed either way. For example, a volume with a name and
                                        // no description contributes only its chapter titles.
                                        if (!UiStaticMethod.isNullString(volume.getVolumeName()) && !UiStaticMethod.isNullString(volume.getVolumeDesc())) {
                                            if (menuText == null) {
                                                menuText = new StringBuffer();
                                            }
                                            menuText.append(volume.getVolumeName() + "<br/>");
                                        }
                                        if (volume != null && volume.getChapterList() != null && volume.getChapterList().size() > 0) {
                                            for (int j = 0; j < volume.getChapterList().size(); j++) {
                                                if (volume.getChapterList().get(j).getChapterTitle() != null) {
                                                    if (menuText == null) {
                                                        menuText = new StringBuffer();
                                                    }
                                                    // Each entry ends in <br/>, so Html.fromHtml in
                                                    // showMenu renders one title per line.
                                                    menuText.append(volume.getChapterList().get(j).getChapterTitle() + "<br/>");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    //没有分卷
                                    if (menu.getChapterList() != null && menu.getChapterList().size() > 0) {
                                        for (int i = 0; i < menu.getChapterList().size(); i++) {
                                            NetTextChapterEntity chapter = menu.getChapterList().get(i);
                                            // Chapters with a null title are skipped.
                                            if (chapter.getChapterTitle() != null) {
                                                if (menuText == null) {
                                                    menuText = new StringBuffer();
                                                }
                                                menuText.append(chapter.getChapterTitle() + "<br/>");
                                            }
                                        }
                                    }
                                }
                                if (!UiStaticMethod.isNullString(menuText)) {
                                    content = menuText.toString();
                                    showMenu(content);
                                } else {
                                    // When no title was found, the layout gets the same error type
                                    // that showMenu sets, but the text view is left without text.
                                    emptyLayout.setErrorType(4);
                                }
                            } else {
                                showLoadError();
                            }
                        } else {
                            showLoadError();
                        }
                    } else {
                        showLoadError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    private void initViews() {
        menuText = (TextView) findViewById(R.id.book_menu);
        emptyLayout = (EmptyLayout) findViewById(R.id.menu_emptylayout);
        getTopBarView().setTitle(getResources().getString(R.string.menu));
    }

    private void showMenu(String menuContent) {
        emptyLayout.setErrorType(4);
        // The movement method lets the text view scroll its own content, so a long table of
        // contents can be read in full.
        menuText.setMovementMethod(ScrollingMovementMethod.getInstance());
        menuText.setText(Html.fromHtml(menuContent));
    }

    private void showLoadError() {
        emptyLayout.setErrorType(1);
        // Each failure sets a new retry listener. A tap switches the layout to type 2 and repeats
        // loadMenu, and does nothing when no positive id was given.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookId > 0) {
                    emptyLayout.setErrorType(2);
                    loadMenu(bookId);
                }
            }
        });
    }
}
