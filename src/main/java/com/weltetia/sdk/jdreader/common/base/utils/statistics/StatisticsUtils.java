/*
 * Tracks a navigation path of tracked pages and the actions taken on them, and reports page
 * starts, page ends and click events through AppStatisticsManager. An activity is tracked only
 * when its intent carries the status extra set by setIntentStatistic. onCreat or onCreatWithTag
 * then pushes a stack entry whose path is built from the top entry's path and actions, and writes
 * the entry's tag into the intent. onResume, onPause, onDestroy and the click methods find that
 * entry again by the tag, so onCreatWithTag must run first for each activity. All callers share
 * one stack, and nothing but getInstance is synchronized.
 */
package com.weltetia.sdk.jdreader.common.base.utils.statistics;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class StatisticsUtils {

    /**
     * Boolean intent extra that opts an activity into tracking; shouldNotStatistic skips every
     * activity that lacks it or has it set to false.
     */
    public static final String STATISTICS_STATUS = "statistics_status";

    /**
     * Intent extra holding the tag that getUserPathentity matches against each stack entry's tag.
     */
    public static final String INTENT_STATISTIC_TAG = "statistics_tag";

    private static StatisticsUtils sStatisticsUtils;
    private String                 currentPath;
    /**
     * The bottom entry is the root that reset pushes; onDestroy removes only while more than one
     * entry exists, so it never empties the stack and peek in onCreatWithTag always has an entry.
     */
    private Stack<UserPathEntity>  userPath      = new Stack<UserPathEntity>();

    private String                 lastUserAction;

    private StatisticsUtils() {
        // Seeds the root entry before any page is pushed.
        reset();
    }

    public static synchronized StatisticsUtils getInstance() {
        if (sStatisticsUtils == null) {
            sStatisticsUtils = new StatisticsUtils();
        }
        return sStatisticsUtils;
    }

    /**
     * 设置是否统计
     *
     * @param intent
     */
    public void setIntentStatistic(Intent intent) {
        if (intent != null) {
            intent.putExtra(STATISTICS_STATUS, true);
        }
    }

	public void setIntentStatisticTag(Intent intent, String statisticTag) {
		if (intent != null) {
			intent.putExtra(INTENT_STATISTIC_TAG, statisticTag);
		}
	}

	/**
	 * 取是否统计
	 * 
	 * @param activity
	 * @return
	 */
	public boolean getIntentStatistic(Activity activity) {
		if (activity != null && activity.getIntent() != null) {
			return activity.getIntent().getBooleanExtra(STATISTICS_STATUS,
					false);
		}
		return false;
	}

    private boolean shouldNotStatistic(Activity activity, String path) {
        // Returns true, meaning skip, for a null activity or intent, an empty path, or a status
        // extra that is missing or false.
        return activity == null || activity.getIntent() == null || TextUtils.isEmpty(path)
                || !activity.getIntent().getBooleanExtra(STATISTICS_STATUS, false);
    }

    /**
     * 进入页面
     *
     * @param activity
     */
    public void onCreat(Activity activity, String des) {
        if (activity != null) {
            // The class name plus the instance's identity is the tag, so two live instances of one
            // activity keep separate entries.
            onCreatWithTag(activity, des, activity.getClass().getName() + "@"
                    + Integer.toHexString(System.identityHashCode(activity)));
        }
    }

    /**
     * 进入页面
     *
     * @param activity
     */
    public void onCreatWithTag(Activity activity, String des, String tag) {
        if (shouldNotStatistic(activity, des) || TextUtils.isEmpty(tag)) {
            return;
        }

        // Only BaseActivity instances get the isPageStatistics flag; other activities are still
        // tracked.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).isPageStatistics = true;
        }

        String ms = "";
        // The parent is the top entry, which is the most recently created tracked page that is
        // still on the stack.
        UserPathEntity parent = userPath.peek();
        // Example: parent path "ATC" with actions [a,b] and des "Home" gives "ATC-a-b-Home"; with
        // no actions it gives "ATC-Home".
        if (parent.getUserActions().size() == 0) {
            ms = parent.getUserPathNode() + "-" + des;
        } else {
            ms = parent.getUserPathNode() + "-" + parent.getUserActionPath() + "-" + des;
        }

        // Writing the tag back into the intent is what lets the later lifecycle and click calls
        // find this entry.
        activity.getIntent().putExtra(INTENT_STATISTIC_TAG, tag);
        UserPathEntity me = new UserPathEntity();
        me.setUserPathNode(ms);
        me.setTag(tag);
        userPath.push(me);
    }

    /**
     * 页面展示
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        // The literal "path" only passes the empty-path check, so the gate here is the activity,
        // its intent and the status extra.
        if (shouldNotStatistic(activity, "path")) {
            return;
        }
        // An activity that never went through onCreatWithTag has no matching tag, so it gets null
        // and nothing is reported.
        UserPathEntity entity = getUserPathentity(activity);

        if (entity != null) {
            JDLog.d("statistics", "----------统计------onResume----" + entity.getUserPathNode() + "展示");
            // Pairs with onPageEnd in onPause, which reports under the same path string.
            AppStatisticsManager.onPageStart(activity, entity.getUserPathNode());
        }
    }

    /**
     * 页面隐藏
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        if (shouldNotStatistic(activity, "path")) {
            return;
        }

        UserPathEntity entity = getUserPathentity(activity);
        if (entity != null) {
            JDLog.d("statistics", "----------统计------onPause----" + entity.getUserPathNode() + "隐藏");
            AppStatisticsManager.onPageEnd(activity, entity.getUserPathNode());
        }
    }

    /**
     * 销毁页面
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        if (shouldNotStatistic(activity, "path")) {
            return;
        }
        boolean status = false;
        // The entry is removed wherever it sits in the stack and not only from the top, so pages
        // that close out of order still drop their own entries.
        if (userPath.size() > 1) {
            UserPathEntity entity = getUserPathentity(activity);
            if (entity != null) {
                status = userPath.remove(entity);
                JDLog.d("statistics", "----------统计-----onDestroy-----" + entity.getUserPathNode() + "销毁-----------" + status);
            }
        }

    }

    private UserPathEntity getUserPathentity(Activity activity) {
        if (activity == null) {
            return null;
        }
        String des = activity.getIntent().getStringExtra(INTENT_STATISTIC_TAG);
        if (!TextUtils.isEmpty(des)) {
            // Scans from the bottom of the stack to the top and returns the first entry whose tag
            // is equal.
            for (UserPathEntity user : userPath) {
                if (des.equals(user.getTag())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * 点击事件
     *
     * @param activity
     * @param action
     */
    public void onActionClick(Activity activity, String action) {
        // Index 0 makes this action replace the whole action list, or start it when the list is
        // empty.
        onActionClick(activity, 0, action);
    }

    /**
     * 点击事件
     *
     * @param activity
     * @param index
     * @param action
     */
    public void onActionClick(Activity activity, int index, String action) {
        if (shouldNotStatistic(activity, action)) {
            return;
        }
        setClickData(activity, index, action);
    }

    /**
     * 清除点击事件
     *
     * @param activity
     */
    public void cleanActionClick(Activity activity, int index) {
        // No event is reported here, and the status extra is not checked.
        if (index < 0) {
            return;
        }
        UserPathEntity entity = getUserPathentity(activity);
        if (entity != null) {
            List<String> userAction = entity.getUserActions();
            // Keeps the first index actions in a new list: [a,b,c] with index 2 becomes [a,b]; an
            // index past the end keeps all of them.
            entity.setUserActions(new ArrayList<String>(userAction.subList(0, Math.min(entity.getUserActions().size(), index))));
        }
    }

    private void setClickData(Activity activity, int index, String action) {
        if (index < 0) {
            return;
        }

        UserPathEntity entity = getUserPathentity(activity);

        if (entity != null) {
            List<String> userAction = entity.getUserActions();

            // Appending at the end: [a,b] with index 2 and action x gives [a,b,x] and the event
            // "node-a-b-x". An index larger than the size does nothing.
            if (index == userAction.size()) {
                userAction.add(action);
                String am = entity.getUserPathNode() + "-" + entity.getUserActionPath();
                JDLog.d("statistics", "----------统计-----click-----" + am);
                AppStatisticsManager.onEvent(activity, am);
            } else if (index < userAction.size()) {
                // Example: [a,b,c] with index 1 and action x becomes [a,x]. The entity then holds
                // a new list copied from this prefix.
                List<String> userActions = new ArrayList<String>(userAction.subList(0, index));
                userActions.add(action);
                entity.setUserActions(userActions);
                String am = entity.getUserPathNode() + "-" + entity.getUserActionPath();
                JDLog.d("statistics", "----------统计-----click-----" + am);
                AppStatisticsManager.onEvent(activity, am);
            }
        }
    }

    /**
     * Drops every tracked page and leaves only the root entry, whose path is "ATC".
     */
    public void reset() {
        userPath.clear();
        UserPathEntity userEntity = new UserPathEntity();
        userEntity.setUserPathNode("ATC");
        userEntity.setTag("com.weltetia.app.reader.LauncherActivity");
        userPath.push(userEntity);
    }

    /**
     * Edits the action list like setClickData, but reports no event. Index 0 clears and refills
     * the existing list in place, while a smaller nonzero index swaps in a new prefix list.
     */
    public void setDefaultAction(Activity activityContext, int index, String action) {

        if (shouldNotStatistic(activityContext, action)) {
            return;
        }

        UserPathEntity entity = getUserPathentity(activityContext);

        if (entity != null) {
            List<String> userAction = entity.getUserActions();

            if (index == 0) {
                userAction.clear();
                userAction.add(action);
            } else if (index == userAction.size()) {
                userAction.add(action);
            } else if (index < userAction.size()) {
                List<String> userActions = new ArrayList<String>(userAction.subList(0, index));
                userActions.add(action);
                entity.setUserActions(userActions);
            }
        }

    }

    /**
     * The NoPath methods bypass the stack and the status extra, and report the given value as is.
     */
    public void onClickWithNoPath(Activity context, String value) {
        JDLog.d("statistics", "----------统计-----click-----" + value);
        AppStatisticsManager.onEvent(context, value);
    }

	public void onResumeWithNoPath(Activity activity, String value) {
		JDLog.d("statistics", "----------统计------onResume----" + value + "展示");
		AppStatisticsManager.onPageStart(activity, value);
	}

    public void onPauseWithNoPath(Activity activity, String value) {
        JDLog.d("statistics", "----------统计------onPause----" + value + "隐藏");
        AppStatisticsManager.onPageEnd(activity, value);
    }

    /**
     * Returns the top entry's path node, for example "ATC" right after reset, and also stores it
     * in currentPath.
     */
    public String getCurrentPath() {
        currentPath = "";
        if (userPath == null) {
            return currentPath;
        }
        UserPathEntity parent = userPath.peek();
        if (parent == null) {
            return currentPath;
        }
        currentPath = parent.getUserPathNode();
        return currentPath;
    }

    /**
     * One page on the path: its lookup tag, its full path string, and the ordered actions taken on
     * it.
     */
    private class UserPathEntity {

        private String       tag;
        private List<String> userActions = new ArrayList<String>();
        private String       userPathNode;

        public UserPathEntity() {
            super();
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<String> getUserActions() {
            return userActions;
        }

        public void setUserActions(List<String> userActions) {
            this.userActions = userActions;
        }

        public String getUserPathNode() {
            return userPathNode;
        }

        public void setUserPathNode(String userPathNode) {
            this.userPathNode = userPathNode;
        }

        /**
         * Joins the actions with "-": [a,b,c] gives "a-b-c", and an empty list gives "".
         */
        public String getUserActionPath() {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < userActions.size(); i++) {
                sb.append(userActions.get(i));
                if (i != userActions.size() - 1) {
                    sb.append("-");
                }
            }
            return sb.toString();
        }
    }

}
