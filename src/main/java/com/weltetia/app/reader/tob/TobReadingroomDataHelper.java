/*
 * Loads enterprise reading room data from the book store endpoint and hands the results to a
 * GetCacheDataListener. The framework request returns one entity. Module requests first check
 * SharedPreferences and reuse a stored response when the module's contentChangeTime matches the
 * stored version. Otherwise they fetch over the network, parse the response into an entity class
 * chosen by module id, and store it when the top-level code is "0". All access goes through the
 * lazily created singleton, and two AsyncTask classes save and read Serializable objects through
 * CacheManager off the main thread.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.EverybodyLoveReadEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomBannerEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomBookListEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomCategoryEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterpriseDataEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterprisePublicationModuleEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomFrameworkEntity;
import com.weltetia.app.reader.entity.tob.ReadingroomNoticeEntity;
import com.weltetia.app.reader.utils.CacheManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TobReadingroomDataHelper {
    private static final String TAG = "TobReadingroomDataHelper";
    private static TobReadingroomDataHelper mInstance = null;
    public static final String TAG1 = "TobReadingroomDataHelper";

    public static final String READINGROOM_FRAMEWORK_CACHE_KEY = "readingroom_framework_cache_key";
    public static final String READINGROOM_MODULE_CACHE_KEY_PREFIX = "readingroom_module_cache_";

    /**
     * Uses double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TobReadingroomDataHelper getInstance() {
        if (null == mInstance) {
            synchronized (TobReadingroomDataHelper.class) {
                if (null == mInstance) {
                    mInstance = new TobReadingroomDataHelper();
                }
            }
        }
        return mInstance;
    }

    private TobReadingroomDataHelper() {
    }

    /**
     * 获取企业阅览室框架数据（通过网络请求）
     *
     * @param context
     * @param listener
     */
    public void getReadingroomFramework(Context context, final GetCacheDataListener listener) {
        // A null listener means no request is made at all, since every outcome is reported only
        // through the listener.
        if (listener != null) {
            requestReadingroomFramework(context, listener);
        }
    }

    /**
     * 请求企业阅览室框架数据
     *
     * @param context
     * @param listener
     */
    public void requestReadingroomFramework(Context context, final GetCacheDataListener listener) {
        // There is no null check on the listener here, so direct callers must pass one; when the
        // device is offline it fails at once without sending a request.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            listener.onFail();
            return;
        }
        Map<String, String> params = RequestParamsPool.getReadingroomFrameWorkParams();
        WebRequestHelper.get(URLText.JD_BOOK_STORE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    ReadingroomFrameworkEntity readingroomBookListEntity = GsonUtils.fromJson(response, ReadingroomFrameworkEntity.class);
                    // A parsed entity counts as success only when its code field is 0; a null
                    // parse or any other code goes to onFail, and a parse exception is caught
                    // below with the same result.
                    if (null != readingroomBookListEntity && readingroomBookListEntity.code == 0) {
                        listener.onSuccess(readingroomBookListEntity);
                    } else {
                        listener.onFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail();
                }
            }

            @Override
            public void onFailed() {
                listener.onFail();
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 数据获取回调接口
     */
    public interface GetCacheDataListener {

        void onSuccess(Serializable serializable);

        void onSuccess(Map<String, Serializable> dataMap);

        void onFail();

    }


    /**
     * 获取模块数据,优先使用本地保存的数据,无可用数据时通过网络请求
     *
     * @param context
     * @param listener
     */
    public void getModuleData(final Context context, final ReadingroomFrameworkEntity.Modules mod, final GetCacheDataListener listener) {
        if (listener != null) {
            final String key = READINGROOM_MODULE_CACHE_KEY_PREFIX + mod.moduleId;
            requestModule(context, mod, listener);
        }
    }



    /**
     * 请求模块数据
     *
     * @param context
     * @param listener
     */
    public void requestModule(final Context context, final ReadingroomFrameworkEntity.Modules mod, final GetCacheDataListener listener) {

        // Chooses between the stored response and the network. The cached string is reused only
        // when the framework's contentChangeTime is non-empty and equal to the version stored for
        // this module and company, and the data stored for this user is non-empty; every other
        // case, including an empty value on either side, fetches again.
        String contentChangeTime = mod.contentChangeTime;

        String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
        String moudleVersion = SharedPreferencesUtils.getInstance()
                .getString(JDReadApplicationLike.getInstance().getApplication(),
                        SharedPreferencesConstant.PRELOADING_REVERDION_MODULE + mod.moduleId + companyId);
        if (TextUtils.isEmpty(contentChangeTime) || TextUtils.isEmpty(moudleVersion)) {
            getModuleData(mod, listener);
        } else {
            if (contentChangeTime.equals(moudleVersion)) {
                String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();

                // The data key adds the login pin but the version key does not, so a version saved
                // by one user can match here with no data for the current user, which the empty
                // check below sends to the network.
                String moudleData = SharedPreferencesUtils.getInstance()
                        .getString(JDReadApplicationLike.getInstance().getApplication(),
                                SharedPreferencesConstant.PRELOADING_MODULE_DATA_ + loginUserPin + mod.moduleId + companyId, "");
                if (TextUtils.isEmpty(moudleData)) {
                    getModuleData(mod, listener);
                } else {
                    // Passing false keeps the cached string from being written back over itself.
                    parseData(moudleData, mod, listener,false);
                }

            } else {
                getModuleData(mod, listener);
            }
        }
    }


    private void getModuleData(final ReadingroomFrameworkEntity.Modules mod, final GetCacheDataListener listener) {
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            listener.onFail();
            return;
        }
        Map<String, String> params;
        // A child module (parentModuleId above 0) sends both ids; a top-level module sends only
        // its own.
        if (mod.parentModuleId > 0) {
            params = RequestParamsPool.getReadingroomChildModuleParams(mod.parentModuleId, mod.moduleId);
        } else {
            params = RequestParamsPool.getReadingroomChildModuleParams(mod.moduleId);
        }

        WebRequestHelper.get(URLText.JD_BOOK_STORE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                // Passing true marks this as fresh network data, so parseData may store it.
                parseData(response, mod, listener, true);

            }

            @Override
            public void onFailed() {
                listener.onFail();
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }


    private void parseData(String response, ReadingroomFrameworkEntity.Modules mod,
                           final GetCacheDataListener listener, boolean isSetPreference) {
        try {
            // The entity type follows the parent id when there is one, so a child module is parsed
            // with its parent's class; for example, a child of module 5 becomes a
            // ReadingroomBookListEntity whatever its own id.
            Serializable serializable = generateEntityForDifferentModuleId(mod.parentModuleId > 0 ? mod.parentModuleId : mod.moduleId, response);
            if (null != serializable) {
                // The listener is told before anything is stored, so storage does not delay the
                // result.
                listener.onSuccess(serializable);

                JSONObject object = new JSONObject(response);
                // optString yields an empty string when code is missing, which fails the "0" test,
                // so such responses are delivered but not stored.
                String code = object.optString("code");
                if (isSetPreference) {
                    if ("0".equals(code)) {//模块数据刷新成功
                        String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
                        String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                        // The version is saved as the module's current contentChangeTime, so the
                        // next requestModule call with the same value reads the response stored
                        // below.
                        SharedPreferencesUtils.getInstance()
                                .putString(JDReadApplicationLike.getInstance().getApplication(),
                                        SharedPreferencesConstant.PRELOADING_REVERDION_MODULE + mod.moduleId + companyId, mod.contentChangeTime);

                        SharedPreferencesUtils.getInstance()
                                .putString(JDReadApplicationLike.getInstance().getApplication(),
                                        SharedPreferencesConstant.PRELOADING_MODULE_DATA_ + loginUserPin + mod.moduleId + companyId, response);
                    }
                }
            } else {
                listener.onFail();
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail();
        }
    }

    /**
     * Ids 5 and 9 share the book list entity, and ids 6, 7 and 10 share EverybodyLoveReadEntity;
     * any id outside 1 to 10 returns null, which parseData reports as onFail.
     */
    private Serializable generateEntityForDifferentModuleId(int moduleId, String reponse) {
        Serializable serializable = null;
        switch (moduleId) {
            case 1:
                serializable = GsonUtils.fromJson(reponse, ReadingroomBannerEntity.class);
                break;
            case 2:
                serializable = GsonUtils.fromJson(reponse, ReadingroomNoticeEntity.class);
                break;
            case 3:
                serializable = GsonUtils.fromJson(reponse, ReadingroomEnterpriseDataEntity.class);
                break;
            case 4:
                serializable = GsonUtils.fromJson(reponse, ReadingroomEnterprisePublicationModuleEntity.class);
                break;
            case 5:
                serializable = GsonUtils.fromJson(reponse, ReadingroomBookListEntity.class);
                break;
            case 6:
                serializable = GsonUtils.fromJson(reponse, EverybodyLoveReadEntity.class);
                break;
            case 7:
                serializable = GsonUtils.fromJson(reponse, EverybodyLoveReadEntity.class);
                break;
            case 8:
                serializable = GsonUtils.fromJson(reponse, ReadingroomCategoryEntity.class);
                break;
            case 9:
                serializable = GsonUtils.fromJson(reponse, ReadingroomBookListEntity.class);
                break;
            case 10:
                serializable = GsonUtils.fromJson(reponse, EverybodyLoveReadEntity.class);
                break;
        }

        return serializable;
    }


    /**
     * Returns true only when the cache file exists and the device is offline, so with a connection
     * the cache is not read even if present.
     */
    protected boolean isReadCacheData(Context context, String cachefile) {
        return CacheManager.isExistDataCache(context, cachefile) && !NetWorkUtils.isNetworkConnected(context);
    }

    /**
     * 保存Cache数据
     */
    private class SaveCacheTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * A weak reference lets the context be collected while the task waits; if it has been,
         * CacheManager receives null.
         */
        private WeakReference<Context> mContext;
        private Serializable mSeri;
        private String mKey;

        private SaveCacheTask(Context context, Serializable ser, String key) {
            mContext = new WeakReference<>(context);
            mSeri = ser;
            mKey = key;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return CacheManager.saveObject(mContext.get(), mSeri, mKey);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Logs the save result on the main thread; the outcome is not reported to any
            // listener.
            JDLog.d(TAG, "key::" + mKey + " cache sucess? " + result);
        }
    }

    /**
     * 读取数据的异步任务
     */
    private static class CacheTask extends AsyncTask<String, Void, Serializable> {
        private final WeakReference<Context> mContext;
        private GetCacheDataListener mListener;
        private String mKey;

        public CacheTask(Context context, String key, GetCacheDataListener listener) {
            mContext = new WeakReference<>(context);
            mListener = listener;
            mKey = key;
        }

        @Override
        protected Serializable doInBackground(String... key) {
            // Reads the object stored under mKey in the background; a null result is turned into
            // onFail in onPostExecute.
            Serializable ser = CacheManager.readObject(mContext.get(), mKey);
            if (ser == null) {
                return null;
            }
            return ser;
        }

        @Override
        protected void onPostExecute(Serializable result) {
            if (result == null) {
                mListener.onFail();
            } else {
                //预加载
                if (mKey != null
                        && mKey.contains(READINGROOM_MODULE_CACHE_KEY_PREFIX)) {
                    // Keys containing the module cache prefix are delivered through the map
                    // overload, keyed by the cache key so the receiver can tell which module the
                    // object belongs to; any other key uses the single-object overload.
                    Map<String, Serializable> dataMap = new HashMap<>();
                    dataMap.put(mKey, result);
                    mListener.onSuccess(dataMap);
                } else {
                    mListener.onSuccess(result);
                }


            }

        }
    }

    /**
     * Reports whether a refresh finished or failed.
     */
    public interface RefreshCallback {

        void onRefreshFinish();

        void onRefreshFail();

    }
}
