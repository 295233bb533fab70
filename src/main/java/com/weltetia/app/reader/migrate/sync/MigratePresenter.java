/*
 * Runs the migration as a chain of steps: a bookshelf sync, then server requests for YueDou, the
 * read card, the score, optionally the gift, and a final finish call. Each request's result is
 * posted to the main looper after 400 ms and passed back into handleStep with the next step number
 * and 0 for success or 1 for failure. handleStep then reports that step to the view and starts the
 * next request. migrateType decides which steps run, and its branch values 2, 3, 4, 5 and 7 are
 * the codes MigrateState.getMigrateState returns. A failure only reports progress and stops the
 * chain, which runs again from the bookshelf sync when handleStep receives -1.
 */
package com.weltetia.app.reader.migrate.sync;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.migrate.listener.ProgressListener;
import com.weltetia.app.reader.migrate.state.MigrateRequestParams;
import com.weltetia.app.reader.sync.BookShelfSync;
import com.weltetia.app.reader.sync.StringCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.GetResponseListener;
import com.weltetia.sdk.jdreader.common.base.network_framework.MigrateDataModelImpl;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.migrate.ResponseBaseEntity;
import com.weltetia.sdk.jdreader.common.entity.migrate.ResponseEntity;

import okhttp3.Headers;

public class MigratePresenter implements MigrateDataWorker {

    /**
     * Used for the read card, score, gift and finish requests; the YueDou request goes through
     * syncClient instead.
     */
    private MigrateDataModelImpl dataModel = new MigrateDataModelImpl();
    private ProgressListener view;
    private BookShelfSync syncClient;
    /**
     * Set only in the constructor, so the chosen path stays the same for the whole run.
     */
    private int migrateType;

    public MigratePresenter(ProgressListener view, int migrateType) {
        this.view = view;
        syncClient = new BookShelfSync(JDReadApplicationLike.getInstance().getApplication());
        this.migrateType = migrateType;
    }

    // type 为 1 时该步失败，-1 时从同步书架重新开始，0 时该步成功并进入下一步
    @Override
    public void handleStep(int step, int type) {
        // A step number N names the stage that has just ended: 1 the bookshelf sync, 2 YueDou, 3
        // read card, 4 score, 5 gift, 6 finish; a failure reports onProgress(N, 1) and starts
        // nothing further.
        if (type == 1) {
            view.onProgress(step, 1);
            return;
        }
        // Re-running starts a new bookshelf sync, so every later step is requested again.
        if (type == -1) {
            startMigrate();
            return;
        }
        // 正常走请求
        if (type == 0) {
            // Trace for migrateType 2: step 1 reports done and starts YueDou. Its success gives
            // step 2, the read card gives 3, and the score gives 4, which starts the gift. The
            // gift gives 5, which starts finish.
            if (step == 1) {
                // Types 3 and 7 skip straight from the bookshelf sync to finish, and onProgress is
                // not sent for step 1 here; the next report is step 6.
                if (migrateType == 3 || migrateType == 7) {
                    finishMigrate();
                } else {
                    // The request is only started here and its result arrives later through the
                    // delayed callback, so onProgress for this step is sent first.
                    migrateYueDou();
                    view.onProgress(step, 0);
                }
            } else if (step == 2) {
                migrateReadCard();
                view.onProgress(step, 0);
            } else if (step == 3) {
                migrateScore();
                view.onProgress(step, 0);
            } else if (step == 4) {
                // Types 4 and 5 go from score straight to finish without the gift; any other type
                // than 2, 4 or 5 reaching step 4 matches no branch, so nothing is reported or
                // requested after it.
                if (migrateType == 4 || migrateType == 5) {
                    view.onProgress(step, 0);
                    finishMigrate();
                } else if (migrateType == 2) {
                    migrateGift();
                    view.onProgress(step, 0);
                }
            } else if (step == 5) {
                view.onProgress(step, 0);
                finishMigrate();
            } else if (step == 6) {
                // Step 6 follows the finish request and ends the chain.
                view.onProgress(step, 0);
            }
        }
    }

    @Override
    public void startMigrate() {
        // The listener is set before startSync so the sync result can be routed into step 1.
        syncClient.setListener(new BookShelfSync.SyncListener() {
            @Override
            public void onComplete() {
                // Posting to the main looper runs handleStep, and through it the view, on the main
                // thread 400 ms after the sync reports.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleStep(1, 0);
                    }
                }, 400);
            }

            @Override
            public void onError(String errorMsg) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleStep(1, 1);
                    }
                }, 400);
            }
        });

        syncClient.startSync();
    }

    @Override
    public void pauseMigrate() {

    }

    @Override
    public void cancelMigrate() {

    }

    @Override
    public void migrateYueDou() {
        // This request goes through the sync client's enqueueRequest and is judged by
        // ResponseEntity's resultCode, while the others use ResponseBaseEntity's code.
        syncClient.enqueueRequest(URLText.getMigrateYueDou(), new StringCallback() {
            @Override
            public void handleSuccess(int statusCode, Headers headers, final String body) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseEntity response = GsonUtils.fromJson(body, ResponseEntity.class);
                            if (response.getResultCode() == 0) {
                                handleStep(2, 0);
                            } else {
                                handleStep(2, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handleStep(2, 1);
                        }
                    }
                }, 400);
            }

            @Override
            public void handleFailure(int statusCode, Headers headers, Throwable error) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleStep(2, 1);
                    }
                }, 400);
            }
        });
    }

    @Override
    public void migrateReadCard() {
        // Success moves on with step 3, and anything else, including a transport failure, reports
        // step 3 as failed.
        dataModel.executeHttpRequestWithPost(MigrateRequestParams.buildReadCardParams(), new GetResponseListener() {
            @Override
            public void onSuccess(final String jsonString) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseBaseEntity response = GsonUtils.fromJson(jsonString, ResponseBaseEntity.class);
                            if (response.getCode() == 0) {
                                handleStep(3, 0);
                            } else {
                                handleStep(3, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handleStep(3, 1);
                        }
                    }
                }, 400);
            }

            @Override
            public void onFail() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleStep(3, 1);
                    }
                }, 400);
            }
        });
    }

    @Override
    public void migrateScore() {
        // Same pattern as the read card request, feeding step 4.
        dataModel.executeHttpRequestWithPost(MigrateRequestParams.buildScoreParams(), new GetResponseListener() {
            @Override
            public void onSuccess(final String jsonString) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseBaseEntity response = GsonUtils.fromJson(jsonString, ResponseBaseEntity.class);
                            if (response.getCode() == 0) {
                                handleStep(4, 0);
                            } else {
                                handleStep(4, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handleStep(4, 1);
                        }
                    }
                }, 400);
            }

            @Override
            public void onFail() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleStep(4, 1);
                    }
                }, 400);
            }
        });
    }

    @Override
    public void migrateGift() {
        // Same pattern, feeding step 5; reached only for migrateType 2.
        dataModel.executeHttpRequestWithPost(MigrateRequestParams.buildGiftParams(), new GetResponseListener() {
            @Override
            public void onSuccess(final String jsonString) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseBaseEntity response = GsonUtils.fromJson(jsonString, ResponseBaseEntity.class);
                            if (response.getCode() == 0) {
                                handleStep(5, 0);
                            } else {
                                handleStep(5, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handleStep(5, 1);
                        }
                    }
                }, 400);
            }

            @Override
            public void onFail() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleStep(5, 1);
                    }
                }, 400);
            }
        });
    }

    @Override
    public void finishMigrate() {
        // op is 1 for migrateType 7 and 2 for every other type; for example type 3 sends body
        // {"op":2}.
        dataModel.executeHttpRequestWithPost(MigrateRequestParams.buildFinishParams(migrateType == 7 ? 1 : 2), new GetResponseListener() {
            @Override
            public void onSuccess(final String jsonString) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseBaseEntity response = GsonUtils.fromJson(jsonString, ResponseBaseEntity.class);
                            if (response.getCode() == 0) {
                                handleStep(6, 0);
                            } else {
                                handleStep(6, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handleStep(6, 1);
                        }
                    }
                }, 400);
            }

            @Override
            public void onFail() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleStep(6, 1);
                    }
                }, 400);
            }
        });
    }

}
