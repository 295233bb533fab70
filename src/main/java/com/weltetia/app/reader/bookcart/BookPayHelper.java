/*
 * Starts payment for book orders by obtaining a token or pay URL and handing it to PayOrder. The
 * pay and payBook paths go through browser-URL queries, while requestPayToken and
 * requestOrderPayUrl fetch JSON over HTTP and read tokenKey, url or payUrl from the reply. Each
 * entry point first writes the static CommonUtil.businessType, so the value from the most recent
 * call is the one in effect. Parse errors are printed, and failure, login and completion callbacks
 * do nothing.
 */
package com.weltetia.app.reader.bookcart;

import android.app.Activity;
import android.content.Context;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.app.reader.bookcart.pay.PayOrder;
import com.weltetia.app.reader.utils.PayUtils;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.login.extraTask.JSONObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPayHelper {

        public static void pay(Activity activity, String orderId) {
        	payBook(activity, orderId, false);
        }
        
    /**
     * With a null orderId the token callback opens the order in the application's current activity
     * and passes isAutoPay on. With an order id both callbacks are empty, so nothing on this side
     * runs after the query.
     */
    public static void payBook(Activity activity, String orderId, final boolean isAutoPay) {
        // Type 0 is set here and in payFromContext; the HTTP request methods set 2 instead.
        CommonUtil.businessType = 0;
        if (orderId == null) {
			PayUtils.queryBrowserUrl(activity, new CommonUtil.BrowserUrlListener() {
				@Override
				public void onGenToken(String token) {
					PayOrder.toOrder(token, JDReadApplicationLike.getInstance().getCurrentMyActivity(), isAutoPay);
				}
				@Override
				public void onComplete() {
				}
			});
		} else {
        	CommonUtil.queryBrowserUrl(activity, new CommonUtil.BrowserUrlListener() {
                @Override
                public void onGenToken(String token) {
                }
                @Override
                public void onComplete() {
                }
            }, orderId);
        }
    }
    
    /**
     * The context is cast to Activity when the token arrives, so callers must pass an Activity or
     * the callback throws ClassCastException.
     */
    public static void payFromContext(final Context context,  String orderId){
    	CommonUtil.businessType = 0;
    	CommonUtil.queryBrowserUrl(context, new CommonUtil.BrowserUrlListener() {
            @Override
            public void onGenToken(String token) {
            	PayOrder.toOrder((Activity)context, token, null);
            }
            @Override
            public void onComplete() {

            }
        }, orderId);
    }
    
    /**
     * A null orderId sends the ids held in OnlinePayActivity.payidList to the store URL; otherwise
     * the single order id goes to the order URL. Either way the order opens in the application's
     * current activity, not in the given context.
     */
    public static void requestPayToken(final Context context,  String orderId){
		CommonUtil.businessType = 2;
		if(orderId == null){
			WebRequestHelper.get(URLText.JD_BOOK_STORE_URL, RequestParamsPool.getSendBookTokenParams(OnlinePayActivity.payidList), new ResponseCallback() {
				
				@Override
				public void onSuccess(String content) {
					JSONObject object;
					try {
						object = new JSONObject(content);
					JSONObjectProxy bookObject = new JSONObjectProxy(object);
					String tokenKey = bookObject.getStringOrNull("tokenKey");
					String code = bookObject.getStringOrNull("code");
					String url = bookObject.getStringOrNull("url");
					// Both tokenKey and url must be present; the code field is read but does not
					// affect the outcome.
					if(tokenKey != null && url != null){
						PayOrder.toOrder(tokenKey, JDReadApplicationLike.getInstance().getCurrentMyActivity(),false);
					} 
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				public void onNeedLogin() {

				}
				
				@Override
				public void onFailed() {

				}
			});
		}else{
			WebRequestHelper.get(URLText.JD_BOOK_ORDER_URL, RequestParamsPool.getSendBookTokenParams(orderId), new ResponseCallback() {
				
				@Override
				public void onSuccess(String content) {

					try {
						JSONObject object = new JSONObject(content);
						JSONObjectProxy bookObject = new JSONObjectProxy(object);
						String tokenKey = bookObject.getStringOrNull("tokenKey");
						String code = bookObject.getStringOrNull("code");
						String payUrl = bookObject.getStringOrNull("payUrl");
						// The presence of payUrl decides whether to continue, and tokenKey is the
						// value handed on.
						if(payUrl != null){
							PayOrder.toOrder(tokenKey, JDReadApplicationLike.getInstance().getCurrentMyActivity(),false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onNeedLogin() {

				}
				
				@Override
				public void onFailed() {

				}
			});
		}
	}
    
    /**
     * Sends the same request as the order-id branch of requestPayToken, but passes the pay URL
     * itself to PayOrder through the given context, which must be an Activity.
     */
    public static void requestOrderPayUrl(final Context context,String orderId){
		CommonUtil.businessType = 2;
		WebRequestHelper.get(URLText.JD_BOOK_ORDER_URL, RequestParamsPool.getSendBookTokenParams(orderId), new ResponseCallback() {
			
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject object = new JSONObject(content);
					JSONObjectProxy bookObject = new JSONObjectProxy(object);
					String tokenKey = bookObject.getStringOrNull("tokenKey");
					String code = bookObject.getStringOrNull("code");
					String payUrl = bookObject.getStringOrNull("payUrl");
					if(payUrl != null){
						PayOrder.toOrder((Activity)context, payUrl, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNeedLogin() {

			}
			
			@Override
			public void onFailed() {

			}
		});
	}
}
