/*
 * Attaches a small dot badge to a view and keeps it in the view's tag, so the tag is how this
 * class tells whether a view already has a badge. Each notify method picks the dot image from the
 * app's version status: the consumer value gets the red dot, any other value the blue one.
 * notifyMessage also recolors a badge that is already there, while notifyMessageSmall and
 * notifyTabMessage leave a tagged view alone; the three differ only in margins. clearMsg hides the
 * badge and empties the tag so a later notify call builds a new one.
 */
package com.weltetia.sdk.jdreader.common.utils;

import android.util.TypedValue;
import android.view.View;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.view.BadgeView;

public class BadgeViewManager {

    public static void notifyMessage(View view) {

        int versionStatus = JDReadApplicationLike.getInstance().getVersionStatus();
        // A view whose tag already holds a BadgeView only has its color refreshed; a non-null tag
        // of any other type is left as it is and the view gets no badge.
        if(view!=null && view.getTag()!=null){
            if(view.getTag() instanceof BadgeView){
                BadgeView badgeView = (BadgeView) view.getTag();
                if (versionStatus == LauncherActivity.VERSION_CONSUMER) {
                    badgeView.setBackgroundResource(R.drawable.jd_notify_red_dot);
                } else {
                    // 企业版，先用一张蓝色的图片
                    badgeView.setBackgroundResource(R.drawable.jd_notify_blue_dot);
                }
            }
        }else if (view != null) {
            // The badge is built with the application context rather than the view's own context.
            BadgeView badgeView = new BadgeView(JDReadApplicationLike.getInstance().getApplication(), view);
            if (versionStatus == LauncherActivity.VERSION_CONSUMER) {
                badgeView.setBackgroundResource(R.drawable.jd_notify_red_dot);
            } else {
                // 企业版，先用一张蓝色的图片
                badgeView.setBackgroundResource(R.drawable.jd_notify_blue_dot);
            }
            // Converts 2 dp to pixels for the current screen density and truncates, so a density
            // of 3.0 gives 6 px and a density of 1.5 gives 3 px.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, JDReadApplicationLike.getInstance().getApplication().getResources().getDisplayMetrics());
            badgeView.setBadgeWidth(dp);
            badgeView.setBadgeHeight(dp);
            badgeView.setBadgePosition(2);
            badgeView.show(true);
            // Storing the badge in the tag is what the tag checks in every method here rely on;
            // without it each call would stack another badge on the view.
            view.setTag(badgeView);
        }
    }

    public static void notifyMessageSmall(View view) {

        int versionStatus = JDReadApplicationLike.getInstance().getVersionStatus();

        // Unlike notifyMessage, any non-null tag stops this method, so an existing badge keeps its
        // old color.
        if (view != null && view.getTag() == null) {
            BadgeView badgeView = new BadgeView(JDReadApplicationLike.getInstance().getApplication(), view);
            if (versionStatus == LauncherActivity.VERSION_CONSUMER) {
                badgeView.setBackgroundResource(R.drawable.jd_notify_red_dot);
            } else {
                // 企业版，先用一张蓝色的图片
                badgeView.setBackgroundResource(R.drawable.jd_notify_blue_dot);
            }
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, JDReadApplicationLike.getInstance().getApplication().getResources().getDisplayMetrics());
            badgeView.setBadgeWidth(dp);
            badgeView.setBadgeHeight(dp);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(5);
            badgeView.show(true);
            view.setTag(badgeView);
        }
    }

    public static void notifyTabMessage(View view) {

        int versionStatus = JDReadApplicationLike.getInstance().getVersionStatus();

        // Same guard as notifyMessageSmall: a view that already has a tag is skipped entirely.
        if (view != null && view.getTag() == null) {
            BadgeView badgeView = new BadgeView(JDReadApplicationLike.getInstance().getApplication(), view);
            if (versionStatus == LauncherActivity.VERSION_CONSUMER) {
                badgeView.setBackgroundResource(R.drawable.jd_notify_red_dot);
            } else {
                // 企业版，先用一张蓝色的图片
                badgeView.setBackgroundResource(R.drawable.jd_notify_blue_dot);
            }
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, JDReadApplicationLike.getInstance().getApplication().getResources().getDisplayMetrics());
            badgeView.setBadgeWidth(dp);
            badgeView.setBadgeHeight(dp);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(20);
            // The cast applies to the width before dividing, so this is integer division: a width
            // of 1080 gives 154.
            badgeView.setBadgeMarginH((int) ScreenUtils.getWidthJust() / 7);
            badgeView.show(true);
            view.setTag(badgeView);
        }
    }

    public static void clearMsg(View view) {
        if (view != null && view.getTag() != null) {
            // Expects the tag to be a BadgeView placed by one of the notify methods above.
            BadgeView badgeView = (BadgeView) view.getTag();
            view.setTag(null);
            badgeView.hide(true);
            view.setTag(null);

        }
    }
}
