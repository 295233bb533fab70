/*
 * Shows operating-window promotion cards in a full-width dialog window, as a horizontally snapping
 * list built from the list passed in the starting intent. Tapping a card either sends the user to
 * login or reports the click through OperatingWindowApi. A successful report opens the card's
 * target, posts a RemoveOperatingWindowEvent for it and drops it from dataList, finishing once no
 * cards remain. The close button reports every remaining card as closed and, on success, posts
 * them all in one event and finishes. dataList is shared by the adapter and the callbacks, so
 * removals show after the next adapter refresh.
 */
package com.weltetia.app.reader.businessactivities.operatingwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.e.OperatingWindowActionCallback;
import com.weltetia.app.reader.commonbusiness.e.OperatingWindowApi;
import com.weltetia.app.reader.utils.AppSwitchManage;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.RemoveOperatingWindowEvent;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.ClickOrCloseOperatingWindowEntity;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.ClickOrCloseOperatingWindowParamatersEntity;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.OperatingWindowItemBeanEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OperatingWindowDialogActivity extends Activity {

    /**
     * Intent key for the ArrayList of items to show; OperatingWindowManager.dismiss fills it.
     */
    public static final String EXTRA_DATA_LIST = "key_data_list";

    private RecyclerView recyclerView;
    private ImageView closeButton;
    private CardAdapter adapter;
    private List<OperatingWindowItemBeanEntity> dataList;
    private CardLinearSnapHelper snapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_window_dialog);
        setupWindow();

        recyclerView = findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams myParams =  (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // The list takes the full screen width, matching the window that setupWindow stretches to
        // MATCH_PARENT.
        myParams.width = (int) ScreenUtils.getWidthJust(this);
        recyclerView.setLayoutParams(myParams);
        // Touches outside the window do not finish it; leaving through the close button is what
        // reports the cards as closed.
        setFinishOnTouchOutside(false);
        closeButton = findViewById(R.id.iv_operation_window_close);
        Intent intent = getIntent();
        if(intent != null) {
            dataList = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST);
            // With no cards there is nothing to show, so finish is requested.
            if(dataList == null || dataList.size() == 0) {
                this.finish();
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        snapHelper = new CardLinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new CardAdapter(dataList);
        recyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position -1 marks no single card. Every remaining card is reported with
                // TYPE_CLOSE, and buildParamList gives null for an empty list.
                submitClickOrClose(-1, buildParamList(dataList), ClickOrCloseOperatingWindowParamatersEntity.TYPE_CLOSE);
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Zero decor padding plus MATCH_PARENT width lets the window reach both screen edges,
            // centred with WRAP_CONTENT height.
            decorView.setPadding(0, 0,  0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Holds dataList by reference, so removals in handleClickOrCloseResult appear after
     * notifyDataSetChanged.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

        private List<OperatingWindowItemBeanEntity> items;
        private List<Integer> itemIds = new ArrayList<>();
        /**
         * One helper per adapter, so the container width captured at the first onCreateViewHolder
         * is reused for every card.
         */
        private CardLayoutHelper cardLayoutHelper = new CardLayoutHelper();

        public CardAdapter(List<OperatingWindowItemBeanEntity> items) {
            this.items = items;
        }

        public void updateItems(List<OperatingWindowItemBeanEntity> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false);
            cardLayoutHelper.applyItemLayout(parent, view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Margins depend on position and count, so they are applied on every bind rather than
            // only at creation.
            cardLayoutHelper.applyCardLayout(holder.itemView, position,getItemCount());
            String pageviewName = String.valueOf(position);
            ImageLoader.loadBookCover(pageviewName, items.get(position).getPicAddressAll(),holder.coverImage);
            holder.cardView.setTag(position);
            // The listener captures the bound position. After a removal, notifyDataSetChanged
            // rebinds the cards so positions match dataList again.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user who is not logged in is sent to login for promote types other than 0,
                    // and nothing is reported.
                    if(shouldRequireLogin(items.get(position))) {
                        JDReadApplicationLike.getInstance().goToLoginActivity();
                    } else {
                        List<ClickOrCloseOperatingWindowParamatersEntity> params = new ArrayList<>();
                        // A click reports only the tapped card, with TYPE_CLICK.
                        params.add(buildParam(items.get(position), ClickOrCloseOperatingWindowParamatersEntity.TYPE_CLICK));
                        submitClickOrClose(position, params, ClickOrCloseOperatingWindowParamatersEntity.TYPE_CLICK);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView coverImage;
            public CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.imageView);
                cardView = itemView.findViewById(R.id.mCardView);
            }
        }
    }

    /**
     * True only with no logged-in user and a non-null item whose promote type is not 0.
     * Book-detail cards (type 0 in openPromoteTarget) therefore open without login.
     */
    private boolean shouldRequireLogin(OperatingWindowItemBeanEntity item) {
        return !JDReadApplicationLike.getInstance().isLogin()
                && item != null
                && item.getPromoteType() != 0;
    }

    /**
     * Reports the entries, then acts on the callback's answer. Code "0" is success, any other
     * non-null answer shows its message as a toast, and a null answer is ignored.
     */
    private void submitClickOrClose(final int position,List<ClickOrCloseOperatingWindowParamatersEntity> list,
                                    final int status) {
        // The card is resolved now because dataList may change before the callback runs.
        final OperatingWindowItemBeanEntity clickedItem = position >= 0 ? dataList.get(position) : null;
        OperatingWindowApi.reportClickOrClose(new OperatingWindowActionCallback(){
            @Override
            public void onClickOrClose(ClickOrCloseOperatingWindowEntity entity) {
                if(entity!= null && entity.getCode().equals("0")) {
                    // Re-finding the card by indexOf keeps the right index after other removals. A
                    // card clicked at 2, whose neighbour at 0 went first, is handled at 1, and a
                    // card already gone gives -1 and is skipped. For a close, clickedItem is null
                    // and -1 passes through.
                    int current = clickedItem == null ? position : dataList.indexOf(clickedItem);
                    if(clickedItem == null || current >= 0) {
                        handleClickOrCloseResult(current, entity,status);
                    }
                } else if (entity != null) {
                    ToastUtil.showToast(OperatingWindowDialogActivity.this, entity.getMsg());
                }
            }
        }, list);
    }

    /**
     * For TYPE_CLICK the card is opened, posted alone, removed and the list refreshed, finishing
     * after the last card. For TYPE_CLOSE all remaining cards go into one event, the activity
     * finishes, and position is not read. Other statuses do nothing.
     */
    private void handleClickOrCloseResult(int position, ClickOrCloseOperatingWindowEntity entity,int status) {
        RemoveOperatingWindowEvent removeOperatingWindowEvent = new RemoveOperatingWindowEvent();
        if(status == ClickOrCloseOperatingWindowParamatersEntity.TYPE_CLICK){
            openPromoteTarget(dataList.get(position));
            // The item is read from dataList before remove, since afterwards the same index holds
            // the next card.
            removeOperatingWindowEvent.getListBeen().add(dataList.get(position));
            EventBus.getDefault().post(removeOperatingWindowEvent);
            dataList.remove(position);
            adapter.notifyDataSetChanged();
            if(dataList.size() == 0) {
                finish();
            }
        }else if(status == ClickOrCloseOperatingWindowParamatersEntity.TYPE_CLOSE){
            removeOperatingWindowEvent.getListBeen().addAll(dataList);
            EventBus.getDefault().post(removeOperatingWindowEvent);
            finish();
        }
    }

    /**
     * Promote type 0 parses relateLink as an integer book id for book detail. Type 1 passes
     * relateLink to gotoAppNative, and type 2 opens it as a URL titled with the promote name.
     * Other types open nothing.
     */
    private void openPromoteTarget(OperatingWindowItemBeanEntity item) {
        if(item.getPromoteType() == 0) {
            int bookId = Integer.parseInt(item.getRelateLink());
            AppSwitchManage.getInstance().goToBookDetailActivity(this,bookId,null,null,false);
        } else if(item.getPromoteType() == 1) {
            AppSwitchManage.getInstance().gotoAppNative(this, item.getRelateLink());
        } else if(item.getPromoteType() == 2) {
            AppSwitchManage.getInstance().gotoUrl(this, item.getRelateLink(), item.getPromoteName(), 1);
        }

    }

    /**
     * One TYPE_CLOSE entry per item, in list order; null for a null or empty list.
     */
    private List<ClickOrCloseOperatingWindowParamatersEntity> buildParamList(List<OperatingWindowItemBeanEntity> dataList) {
        if(dataList == null || dataList.size() == 0) {
            return null;
        }
        List<ClickOrCloseOperatingWindowParamatersEntity> result = new ArrayList<>();
        for(int index = 0; index < dataList.size(); index ++) {
            result.add(buildParam(dataList.get(index),ClickOrCloseOperatingWindowParamatersEntity.TYPE_CLOSE));
        }

        return result;
    }

    /**
     * Copies the item's position and id into a report entry with the given status.
     */
    private ClickOrCloseOperatingWindowParamatersEntity buildParam(OperatingWindowItemBeanEntity item, int status) {
        ClickOrCloseOperatingWindowParamatersEntity paramatersEntity = new ClickOrCloseOperatingWindowParamatersEntity();
        paramatersEntity.setPosition(item.getPosition());
        paramatersEntity.setPromoteId(item.getId());
        paramatersEntity.setStatus(status);
        return paramatersEntity;
    }
}
