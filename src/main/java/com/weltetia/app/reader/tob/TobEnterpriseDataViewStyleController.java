/*
 * Builds the team reading card: a header with title and action, a block of three equal squares for
 * the top book cover, the top reader's avatar and the total hours, and a separator line below. A
 * single shared instance is returned by getInstance and getView creates a fresh view tree on each
 * call. The cover is fetched asynchronously and passed through toRoundBitmap, which draws it over
 * a filled circle. Tapping the card either sends the user to login or records a statistics event
 * and opens the team data screen.
 */
package com.weltetia.app.reader.tob;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.tob.ReadingroomEnterpriseDataEntity;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.imageloader.BitmapLoadingListener;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;

/**
 * 团队阅读情况的控制类
 */
public class TobEnterpriseDataViewStyleController {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static TobEnterpriseDataViewStyleController mInstance;

    private ReadingroomEnterpriseDataEntity entity = new ReadingroomEnterpriseDataEntity();

    private static final int DEFAULT_LEFT_MARGIN = 16;//左边边距
    private static final int DEFAULT_RIGHT_MARGIN = 16;//右边边距
    private static final int DEFAULT_TOP_MARGIN = 20;//上边边距
    private static final int DEFAULT_BOTTOM_MARGIN = 20;//Bottom横线边距
    private static final int DEFAULT_VIEW_BACKGROUND = 0x00FFFFFF;//最底层背景颜色

    private TobEnterpriseDataViewStyleController() {
    }

    /**
     * 获取单例
     */
    public static TobEnterpriseDataViewStyleController getInstance() {
        if (null == mInstance) {
            mInstance = new TobEnterpriseDataViewStyleController();
        }
        return mInstance;
    }

    /**
     * 填充view
     */
    public LinearLayout getView(final Context context, String title, ReadingroomEnterpriseDataEntity data) {
        // Assembles mainLayout as a vertical stack of the card container and a 1px line; a null
        // data argument still returns the layout, just without header or contents.
        float width = ScreenUtils.getWidthJust();

        int bookItemLeftMargin = ScreenUtils.dip2px(context, DEFAULT_LEFT_MARGIN);
        int bookItemRightMargin = ScreenUtils.dip2px(context, DEFAULT_RIGHT_MARGIN);
        int bookItemTopMargin = ScreenUtils.dip2px(context, DEFAULT_TOP_MARGIN);
        int bookItemBottomMargin = ScreenUtils.dip2px(context, DEFAULT_BOTTOM_MARGIN);

        // 创建一个总容器
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // 中间的容器LinearLayout
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater factory = LayoutInflater.from(context);
        container_params.leftMargin = bookItemLeftMargin;
        container_params.rightMargin = bookItemRightMargin;
        container_params.topMargin = bookItemLeftMargin;
        container.setLayoutParams(container_params);
        container.setBackgroundColor(context.getResources().getColor(R.color.bg_main));

        // The header row is added only when data is present; its action area is shown and its own
        // divider hidden so the card's line below acts as the separator.
        if (data != null) {
            // 添加title布局
            LinearLayout mianTitleLayout = (LinearLayout) factory.inflate(R.layout.tob_readingroom_style_header_item, null);
            TextView titleTv = (TextView) mianTitleLayout.findViewById(R.id.title);
            LinearLayout action = (LinearLayout) mianTitleLayout.findViewById(R.id.action);
            TextView mActionInfoTv = (TextView) action.findViewById(R.id.action_info);
            action.setVisibility(View.VISIBLE);
            mianTitleLayout.findViewById(R.id.bottomLine).setVisibility(View.GONE);//title的分割线隐藏
            titleTv.setText(title);
            container.addView(mianTitleLayout);
        }

        // 填充团队数据view
        LinearLayout mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.tob_style_enterprise_data, null);
        // Side of each of the three squares: (width minus six left margins) / 3; e.g. width 1080
        // and a 48px margin give (1080 - 288) / 3 = 264px.
        int width2 = (int) (width - bookItemLeftMargin * 6) / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width2, width2);

        final ImageView bookimageview = (ImageView) mContainer
                .findViewById(R.id.bookimageview);
        final RoundNetworkImageView userimageview = (RoundNetworkImageView) mContainer
                .findViewById(R.id.userimageview);
        View readtime_circle = mContainer.findViewById(R.id.readtime_circle);
        TextView readtimeView = (TextView) mContainer.findViewById(R.id.readtime);

        bookimageview.setLayoutParams(params);
        userimageview.setLayoutParams(params);
        readtime_circle.setLayoutParams(params);

        // Each part is filled only when its field is present; missing parts keep the inflated
        // layout's defaults.
        if (data != null && data.data != null) {
            if (data.data.topReadBook != null) {
                ImageLoader.loadBitmap(context, data.data.topReadBook.getNewLogo(), new BitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Runs when the download finishes, after getView has returned; the result
                        // is cropped first and then rounded to the square size.
                        Bitmap b1 = ImageConfigUtils.CropForExtraWidth(bitmap, true);
                        bookimageview.setImageBitmap(toRoundBitmap(context, b1, width2));
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            if (data.data.topReader != null) {
                ImageLoader.loadImage(userimageview, data.data.topReader.headPic, ImageConfigUtils.getRoundCornerImageLoadConfig(context), null);

            }

            readtimeView.setText(""+data.data.totalHours);
        }
        container.addView(mContainer);
        // The listener is on the whole container, so a tap anywhere on the card, header included,
        // takes this path; the login state is read at tap time.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JDReadApplicationLike.getInstance().isLogin()) {//未登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_readingroom_teamreaddata);
                    Intent intent = new Intent(context, TeamReadingDataActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // 底部的横线
        LinearLayout.LayoutParams sepLine_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                1);
        // The separator gets a top margin of 20dp and a height of 1px.
        View buttomView = TobEnterpriseDataViewStyleController.getLineView(context);
        sepLine_params.setMargins(0, bookItemTopMargin, 0, 0);
        mainLayout.addView(container);
        mainLayout.addView(buttomView, sepLine_params);
        return mainLayout;
    }

    /**
     * 获取 横线view
     */
    public static View getLineView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.tob_lineview, null);
    }

    /**
     * 使bitmap变为圆角
     */
    public Bitmap toRoundBitmap(Context context, Bitmap bitmap, int cornerWidth) {
        // Returns a new square bitmap: a circle filled with the top-book background color with the
        // source image drawn inside it; null input gives null.
        if (bitmap == null)
            return null;


        // cornerWidth goes through dip2px, so the output side is that value converted as if it
        // were dp.
        int sourceWidth = ScreenUtils.dip2px(context, cornerWidth);
        int sourceHeight = sourceWidth;
        // Integer half of the side, so the rounded rectangle drawn below is a full circle; e.g.
        // side 300 gives radius 150.
        float roundPx = sourceWidth / 2;//图片圆角的弧度(单位:像素（px）)

        bitmap = Bitmap.createScaledBitmap(bitmap, sourceWidth, sourceHeight, true);

        Bitmap output = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        final Paint paint2 = new Paint();
        paint2.setColor(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.top_readbook_bg));

        final Rect rectCircle = new Rect(0, 0, sourceWidth, sourceHeight);
        // Target box for the image: 20% to 80% of the width and 25% of the height down to the
        // bottom; for side 300 that is (60, 75) to (240, 300).
        final Rect rect = new Rect((int) (sourceWidth * 0.2f), (int) (sourceWidth * 0.25f), (int) (sourceWidth * 0.8f), sourceHeight);

        final RectF rectF = new RectF(rectCircle);

        paint.setAntiAlias(true);
        paint2.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The circle must be drawn before the image, since SRC_ATOP keeps only the image pixels
        // that land on already-painted pixels.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint2);

        // With SRC_ATOP, the lower part of the image outside the circle is dropped and the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, rectCircle, rect, paint);

        return output;
    }

}
