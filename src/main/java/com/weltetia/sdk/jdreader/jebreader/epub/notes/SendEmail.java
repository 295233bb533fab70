/*
 * Hands note text to an installed app whose package name contains the given name. It does this by
 * looking at every activity that accepts ACTION_SEND, skipping packages that contain "tencent".
 * When a match exists it opens a chooser limited to that package. If that launch fails, it opens
 * SendEmailActivity with the book identifiers instead. When nothing matches, the method returns
 * without doing anything.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.Html;

import java.util.List;

/**
 * 发送电子邮件
 */
public class SendEmail {

    public void sendEmail(Activity context, String appName, String titleSubject, String details, String chapterSort, long bookId, String documentSign) {
        if (titleSubject != null) {
            // replace removes every ".txt" in the subject, not only a trailing one.
            titleSubject = titleSubject.replace(".txt", "");
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("*/*");
        //能处理该发送请求的应用的ResolveInfo
        List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(i, 0);
        //判断是否有邮箱客户端
        boolean isHasClient = false;
        if (!info.isEmpty()) {
            for (ResolveInfo resolveInfo : info) {
                // Only the package name is lowercased, so appName must be lowercase to match.
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appName)) {
                    if (!resolveInfo.activityInfo.packageName.toLowerCase().contains("tencent")) {
                        isHasClient = true;

                        i.putExtra(Intent.EXTRA_SUBJECT, titleSubject);
                        // On API 24 and above the HTML flag overload is used; older versions use
                        // the single-argument form. details must be non-null, since trim is called
                        // on it.
                        i.putExtra(Intent.EXTRA_TEXT, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ? Html.fromHtml(details.trim(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(details.trim()));
                        // Each match overwrites the subject, text and target package, so when
                        // several apps match, the last one in the list is used.
                        i.setPackage(resolveInfo.activityInfo.packageName);
                    }
                }
            }

            if (isHasClient) {
                try {
                    context.startActivity(Intent.createChooser(i, "Select"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    //无法打开邮箱客户端时，改用应用内的邮件发送界面
                    Intent intent = new Intent(context, SendEmailActivity.class);
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("chapterSort", chapterSort);
                    intent.putExtra("documentSign", documentSign);
                    context.startActivity(intent);
                }
            }
        }

    }
}
