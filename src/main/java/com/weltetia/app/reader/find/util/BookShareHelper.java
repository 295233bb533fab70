/*
 * Shows a bottom dialog for sharing a feed entity and then runs the chosen share. showShareDialog
 * checks its inputs, builds the share text and collects the title, book name, rating, cleaned
 * content and quote, all captured by a click listener. Positions 0 and 1 pass these to
 * shareQuoteImage, which draws them into an off-screen layout and sends the bitmap through
 * WXShareHelper, using the position as the share type. Position 2 posts the text through
 * shareToWeibo. No state is kept between calls.
 */
package com.weltetia.app.reader.find.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.view.dialog.BookShelfBottomDialog;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonSharePopupWindow;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookShareHelper {
	
	
    /**
     * Returns null on every path, including after the dialog is shown, so callers get no handle to
     * the dialog. A null entity, render body or activity stops the call, and the toast appears
     * only when an activity is available to show it.
     */
    public PopupWindow showShareDialog(final Entity entity, final Activity activity) {
		if (entity == null || entity.getRenderBody() == null || activity == null) {
			if (activity != null) {
				ToastUtil.showToast(activity, activity.getResources().getString(R.string.unableToShare));
			}
		    return null;
		}
		String share = entity.getShareString(activity.getResources());

		// 把链接标签替换为链接文字
		String detectString = "";
		// Only the first match's inner text is kept, and replaceAll puts it in place of every tag:
		// "<a href=x>A</a> and <a>B</a>" becomes "A and A".
		Matcher shareMatcher = Pattern.compile("<a(.*?)>(.*?)</a>", Pattern.CASE_INSENSITIVE).matcher(share);
		if (shareMatcher.find()) {
			detectString = shareMatcher.group(2);
		}
		if (!UiStaticMethod.isEmpty(detectString)) {
			// quoteReplacement keeps any '$' or '\' in the link text literal, so it is not read as
			// a group reference.
			share = share.replaceAll("<a(.*?)>(.*?)</a>", Matcher.quoteReplacement(detectString));
		}
		String content = TextUtils.isEmpty(share) ? "" : share;

		final String weixinTitle = entity.getShareToWeixinTitle(activity.getResources());
		final String commentBookName = entity.getBookNameString();
		final float rating = entity.getBookRating(); // 书籍评分
		final String commentContent = stripLinkTags(entity.getRenderBody().getContent());
		// The quote is read twice, so the same text fills both the content and the digest views of
		// the image.
		final String quote = entity.getRenderBody().getQuote();
		final String commentCitation = entity.getRenderBody().getQuote();

		// Effectively-final copy so that the anonymous listener can capture the share text.
		final String content2 = content;


		BookShelfBottomDialog mBookShareDialog = new BookShelfBottomDialog(activity,false,false,new BookShelfBottomDialog.BookShelfDialogShareClickListener() {

			@Override
			public void CLick(BookShelfBottomDialog dialog,int position) {
				// With no connection the early return skips dismiss(), so the dialog stays open
				// for a retry.
				if (!NetWorkUtils.isNetworkConnected(activity)) {
					ToastUtil.showToastInThread(R.string.network_connect_error);
					return;
				}
				switch (position) {
					case 0:
						// Positions 0 and 1 differ only in the type value passed on to shareImage.
						shareQuoteImage(weixinTitle, commentBookName, commentContent, quote, commentCitation, rating, 0, activity);
						break;
					case 1:
						shareQuoteImage(weixinTitle, commentBookName, commentContent, quote, commentCitation, rating, 1, activity);
						break;
					case 2:
						// The post carries only the share text and a fixed URL; the other
						// arguments are empty strings.
						new CommonSharePopupWindow(activity,true).shareToWeibo(activity,content2, "", "", URLText.url("http://reader.example/edm.html   "), "");

						break;
					default:
						break;
				}
				// Any position the switch reaches, unknown ones included, closes the dialog.
				dialog.dismiss();
			}
		});
		mBookShareDialog.show();

		return null;
	}
	
	/**
	 * Uses the same first-match substitution as the share text: content with no tag, or with empty
	 * first-link text, comes back unchanged. content must be non-null, because the matcher is
	 * built on it.
	 */
	private String stripLinkTags(String content) {
        String htmlLinked = "";
        Pattern MY_PATTERN = Pattern.compile(
                "<a(.*?)>(.*?)</a>", Pattern.CASE_INSENSITIVE);
        Matcher m = MY_PATTERN.matcher(content);
        if (m.find()) {   
            htmlLinked = m.group(2);   
        }
		if(!UiStaticMethod.isEmpty(htmlLinked)) {
			content = content.replaceAll("<a(.*?)>(.*?)</a>", Matcher.quoteReplacement(htmlLinked));
		}
		return content;
    }
	
	/**
	 * Fills an inflated layout that has no parent, hides each view whose value is missing so the
	 * measured height shrinks, draws the view into a bitmap and hands it to WXShareHelper.
	 */
	public void shareQuoteImage(String title, String bookName,
            String content1, String content, String digest, float rating, int type, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.timeline_share_layout, null);
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        TextView mBookName = (TextView) view.findViewById(R.id.bookName);
        TextView mContent1 = (TextView) view.findViewById(R.id.content1);
        TextView mContent = (TextView) view.findViewById(R.id.content);
        TextView mDigest = (TextView) view.findViewById(R.id.digest);
        RatingBar mRatingBar = (RatingBar) view.findViewById(R.id.rating);
        
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
        }
        
        // The literal text "null" also counts as a missing book name.
        if(TextUtils.isEmpty(bookName) || "null".equals(bookName)){
            mBookName.setVisibility(View.GONE);
        } else {
            mBookName.setText(bookName);
        }
        
        if(TextUtils.isEmpty(content1)){
        	mContent1.setVisibility(View.GONE);
        }else{
        	mContent1.setText(content1);
        }
        
        if(TextUtils.isEmpty(content)){
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setText(content);
        }
        
        if(TextUtils.isEmpty(digest)){
            mDigest.setVisibility(View.GONE);
        } else {
            mDigest.setText(digest);
        }
        
        // NaN and ratings of zero or below hide the bar.
        if(Double.isNaN(rating) || rating <= 0f){
            mRatingBar.setVisibility(View.GONE);
        } else {
            mRatingBar.setRating(rating);
        }
        
        view.setDrawingCacheEnabled(true);
        // An UNSPECIFIED spec of size 0 lets the detached view take its natural size. layout()
        // then applies that size, so getWidth/getHeight below return the measured values instead
        // of 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // RGB_565 has no alpha channel and uses two bytes per pixel.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        view.draw(c);
        
        // A view taller than 1600 px is halved on both sides, keeping its aspect ratio: 720x1800
        // becomes 360x900.
        if(view.getHeight() > 1600) { //做缩放
        	int screenWidth = view.getWidth() / 2;
    		int screenHeight = view.getHeight() / 2;
    		b = ImageUtil.zoomBitmap(b, screenWidth,screenHeight);
        }
        
        // type is the dialog position (0 or 1); the result listener is given the application
        // context.
        WXShareHelper.getInstance().shareImage(activity, b, type, new CommonShareResultListener(activity.getApplicationContext()));
        
    }
}
