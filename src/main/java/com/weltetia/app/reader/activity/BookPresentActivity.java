/*
 * Shows the outcome of gifting a book and sends the user on from there. onCreate takes a
 * BookPresentInfo out of BookCache using the "key" extra, and finishes at once if nothing is
 * cached under that key. The "present" extra chooses the layout: on failure it shows the gift
 * details, the reasons and a retry button; on success it shows only the action button. The right
 * button, and Back on success, read OnlinePayActivity.getPayResult(). Depending on that state,
 * they open the purchased-books screen or the order-detail screen, or they call
 * PayResultHandler.handle(). The static currentActivity exposes the live instance between onCreate
 * and onDestroy.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltetia.app.reader.PayResultHandler;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.common.tools.BookCache;
import com.weltetia.app.reader.entity.BookPresentInfo;
import com.weltetia.app.reader.util.MyActivity;

/**
 * 赠送结果页面
 */
public class BookPresentActivity extends MyActivity implements View.OnClickListener{
    /**
     * Set to this in onCreate and reset to null in onDestroy. A newer instance overwrites it, and
     * destroying any instance clears it, so getCurrentActivity can return null even while some
     * instance is alive.
     */
    private static MyActivity currentActivity;
    public static MyActivity getCurrentActivity() {
        return currentActivity;
    }
    TextView giftInfoLabel;
    TextView giftInfoView;
    TextView reasonLabel;
    TextView reasonView;
    Button retryButton;
    Button actionButton;
    TextView errorView;
    /**
     * Gift record handed over through BookCache. It stays null when the lookup in onCreate finds
     * nothing.
     */
    BookPresentInfo bookPresent ;

    /**
     * Set from the "present" extra, which defaults to false. It chooses between the success and
     * failure layouts and decides whether Back is intercepted.
     */
    boolean isPresent;
    String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        currentActivity=this;
        setContentView(R.layout.ebook_present_result);
        errorView=(TextView)findViewById(R.id.resultMessage);
        giftInfoLabel=(TextView)findViewById(R.id.giftInfoLabel);
        giftInfoView=(TextView)findViewById(R.id.giftInfo);
        reasonLabel=(TextView)findViewById(R.id.reasonLabel);
        reasonView=(TextView)findViewById(R.id.reason);
        retryButton=(Button)findViewById(R.id.left);
        retryButton.setOnClickListener(this);
        actionButton=(Button)findViewById(R.id.right);
        actionButton.setOnClickListener(this);
        String key=getIntent().getStringExtra("key");
        // Callers do not put the gift object in the intent. They store it in BookCache and pass
        // only its key, so the cached object must still be there when this screen is created.
        Object obj=BookCache.get(key);
        if(obj==null){
            // finish() only schedules the close, so the rest of onCreate still runs. The listeners
            // stay registered and isPresent stays false.
            finish();
        }else{
            bookPresent =(BookPresentInfo)obj;
            getIntent();
            isPresent=getIntent().getBooleanExtra("present",false);
            errorMessage=getIntent().getStringExtra("errMsg");
            if(!isPresent){
                BookPresentInfo giftInfo= bookPresent;
                // Builds the error line. For example, an errMsg of "网络错误" gives "网络错误，" followed
                // by the book_send_failed text. An empty or missing errMsg gives the
                // book_send_failed text alone.
                StringBuffer sb = new StringBuffer("");
                if(!TextUtils.isEmpty(errorMessage)){
                    sb.append(errorMessage).append("，");
                }
                sb.append(getString(R.string.book_send_failed));
                errorView.setText(sb.toString());
                giftInfoLabel.setText("赠送信息：");
                // Clears the buffer so the same StringBuffer can be reused for the multi-line gift
                // summary. Any getter that returns null is appended as the text "null".
                sb.setLength(0);
                sb.append("赠送书籍： ").append(giftInfo.getBookName())
                .append("\n支持载体:PC/Android/IOS")
                .append("\n赠送者:").append(giftInfo.getSender())
                .append("\n获赠者:").append(giftInfo.getReceiver())
                .append("\n赠言：").append(giftInfo.getMessage())
                .append("\n赠送时间：").append(giftInfo.getSendTime());
                giftInfoView.setText(sb.toString());
                // The reason label and text are shown only in the failure branch.
                reasonLabel.setVisibility(View.VISIBLE);
                reasonView.setVisibility(View.VISIBLE);
                retryButton.setText("重试");
                reasonLabel.setText("失败原因还有可能是：");
                reasonView.setText(getString(R.string.book_send_unknown_fail));
            }else{
                // On success there is nothing to retry, so the left button is hidden and the
                // remaining button is centred.
                retryButton.setVisibility(View.GONE);
                actionButton.setGravity(Gravity.CENTER_HORIZONTAL);
            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentActivity=null;

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left:
                // The left button only closes this screen, which returns the user to the screen
                // below it in the task.
                finish();
                //重试
                break;
            case R.id.right:
                // The success path adds orderId, bookId and a fresh cache key, so the
                // purchased-books screen can locate this book.
                if(isPresent){
                    int state = OnlinePayActivity.getPayResult();
                    if (state == OnlinePayActivity.STATUS_PAID) {
                        //跳转至我的电子书
                        Intent intent=new Intent(BookPresentActivity.this,JDMyPurchasedEBookActivity.class);
                        //定位到以付款书籍
                        intent.putExtra("orderId",bookPresent.getOrderId());
                        intent.putExtra("bookId",bookPresent.getBookId());
                        // A new key is generated on every navigation, so the target screen reads
                        // the same BookPresentInfo instance through its own key.
                        String key=BookCache.newKey();
                        intent.putExtra("key",key);
                        BookCache.put(key,bookPresent);
                        // REORDER_TO_FRONT brings an existing instance of the target activity
                        // forward instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();

                    } else if (state == OnlinePayActivity.STATUS_PENDING) {
                        PayResultHandler.handle();
                    } else if (state == OnlinePayActivity.STATUS_CANCELLED) {
                        PayResultHandler.handle();
                    } else if (state == OnlinePayActivity.STATUS_ORDER) {
                        //最新订单
                        Intent intent=new Intent(BookPresentActivity.this,JDMyDetail4OrderActivity.class);
                        // On the order state, only bookId and a cache key are passed, and this
                        // screen is not finished, so it stays in the back stack.
                        intent.putExtra("bookId",bookPresent.getBookId());
                        String key=BookCache.newKey();
                        intent.putExtra("key",key);
                        BookCache.put(key,bookPresent);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else if (state == OnlinePayActivity.STATUS_FAILED) {
                        PayResultHandler.handle();
                    }
                } else {
                    // The failure path opens the same targets without gift extras, and it finishes
                    // this screen for both the paid and order states.
                    int state = OnlinePayActivity.getPayResult();
                    if (state == OnlinePayActivity.STATUS_PAID) {
                        //跳转至我的电子书
                        Intent intent=new Intent(BookPresentActivity.this,JDMyPurchasedEBookActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();

                    } else if (state == OnlinePayActivity.STATUS_PENDING) {

                        PayResultHandler.handle();
                    } else if (state == OnlinePayActivity.STATUS_CANCELLED) {

                        PayResultHandler.handle();
                    } else if (state == OnlinePayActivity.STATUS_ORDER) {
                        //最新订单
                        Intent intent=new Intent(BookPresentActivity.this,JDMyDetail4OrderActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                    } else if (state == OnlinePayActivity.STATUS_FAILED) {

                        PayResultHandler.handle();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b=false;
        // Only Back on the success screen is intercepted. It returns true even when the state
        // matches no branch, so the key press is always consumed there.
        if(keyCode==KeyEvent.KEYCODE_BACK&&isPresent){
            int state = OnlinePayActivity.getPayResult();
            if (state == OnlinePayActivity.STATUS_PAID) {
                //跳转至我的电子书
                Intent intent=new Intent(BookPresentActivity.this,JDMyPurchasedEBookActivity.class);
                //定位到以付款书籍
                intent.putExtra("orderId",bookPresent.getOrderId());
                intent.putExtra("bookId",bookPresent.getBookId());
                String key=BookCache.newKey();
                intent.putExtra("key",key);
                BookCache.put(key,bookPresent);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else if (state == OnlinePayActivity.STATUS_PENDING) {
                PayResultHandler.handle();
            } else if (state == OnlinePayActivity.STATUS_CANCELLED) {

                PayResultHandler.handle();
            } else if (state == OnlinePayActivity.STATUS_ORDER) {
                //最新订单
                Intent intent=new Intent(BookPresentActivity.this,JDMyDetail4OrderActivity.class);
                // Unlike the button's order branch, Back also passes orderId.
                intent.putExtra("orderId",bookPresent.getOrderId());
                intent.putExtra("bookId",bookPresent.getBookId());
                String key=BookCache.newKey();
                intent.putExtra("key",key);
                BookCache.put(key,bookPresent);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (state == OnlinePayActivity.STATUS_FAILED) {
                PayResultHandler.handle();
            }
            b=true;
        }else{
            // Every other key, including Back on the failure screen, gets the default handling.
            b=super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
