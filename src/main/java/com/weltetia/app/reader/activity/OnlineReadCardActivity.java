/*
 * Lists reading cards for sale: createRequest asks for the card list, and parseResult turns it
 * into items with BookParser.parseReadCards. Each row shows the label, the price with a 元 suffix,
 * the description and a cover image. Each row also has a buy button that carries its CardBook as a
 * tag for the shared helpClickListener. For buying, fetchCards runs a login check with fetch
 * callbacks, and submitOrder queues an order request with an optional usid. openPayPage opens
 * OnlinePayActivity in MODE_PAY at an order URL that ends with the token.
 */
package com.weltetia.app.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.Logger;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.config.Config;
import com.weltetia.app.reader.data.BookParser;
import com.weltetia.app.reader.data.ImageLoader;
import com.weltetia.app.reader.entity.CardBook;
import com.weltetia.app.reader.entity.ParsedResult;
import com.weltetia.app.reader.util.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineReadCardActivity extends DownLoadListActivity {
	String title;
	String subtitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_onlineread_card);
		
		helpView = (TextView)findViewById(R.id.card_goto_help);
		helpView.setOnClickListener(new GotoHelpListener(this));
	}
	
	/**
	 * Created once with the activity and shared by every row's buy button; the button's tag tells
	 * it which card was tapped.
	 */
	private View.OnClickListener helpClickListener = new HelpClickListener(this);

	private TextView helpView;

	@Override
	public final View createItemView(int index, View convertView, ViewGroup parent, Context context,
			ArrayList data) {
		// A new row is inflated on every call and convertView is not reused; the holder is stored
		// as the tag so bindItemView can reach the child views.
		View view =  LayoutInflater.from(context).inflate(R.layout.item_online_read_card, null, false);
		CardViewHolder holdView = new CardViewHolder(this, (byte) 0);
		holdView.typeView = (TextView) view.findViewById(R.id.card_type) ;
		holdView.priceView = (TextView) view.findViewById(R.id.card_price) ;
		holdView.contentView = (TextView) view.findViewById(R.id.card_content) ;
		holdView.coverView = (ImageView) view.findViewById(R.id.imageViewBookPic);
		holdView.buyButton = (TextView) view.findViewById(R.id.card_buy_bt);
		
		
		view.setTag(holdView);
		return view;
	}

	@Override
	public final void bindItemView(int index, View convertView, ViewGroup parent, Object data) {
		CardBook card = (CardBook) data;
		CardViewHolder holdView = (CardViewHolder) convertView.getTag();
		holdView.card = card;
		holdView.typeView.setText(card.label);
		holdView.priceView.setText(card.price + "元");
		holdView.contentView.setText(card.description);
		// The card goes into the button tag as well as the holder, so the click listener can
		// recover it from the clicked view alone.
		holdView.buyButton.setOnClickListener(helpClickListener);
		holdView.buyButton.setTag(card);
		ImageLoader.loadImage(card, index, 0, holdView.coverView, this, parent);
		// The help link is set visible each time a card row is bound.
		helpView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds {"TheSkus":[{"Id":skuids,"num":"1"}]}, so the quantity is always one; for skuids "A1"
	 * the single entry is {"Id":"A1","num":"1"}. On a JSONException the object is returned as far
	 * as it was built.
	 */
	static JSONObject buildSkuJson(String skuids)
	{
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		JSONObject skuObject = new JSONObject();
		
		try {
			skuObject.put("Id", skuids);
			skuObject.put("num", "1");
		
			jsonArray.put(skuObject);
		
			jsonObject.put("TheSkus", jsonArray);
		} catch (JSONException e) {
			e.getMessage();
		}
		return jsonObject;
	}
	
	/**
	 * 下单
	 * @param skuids
	 * @param usid
	 */
	public final void submitOrder(String skuids, String usid)
	{
		// OrderCallback gets both skuids and usid; usid is sent as a parameter only when it is
		// neither null nor empty.
		Request request = RequestFactory.getOrderRequest(skuids);
		request.setListener(new OrderCallback(this, skuids, usid));
		if (!TextUtils.isEmpty(usid))
			request.addParam("usid", usid);
		request.setShowProgress(true);
		this.getRequestQueue().add(request);
	}
	
	public final void openPayPage(String tokenKey)
	{
		String url = "http://"+Config.get("orderHost").trim()+"/order_orderStep1.action?tokenKey=";
		Intent acintent = new Intent(this.getApplicationContext(),OnlinePayActivity.class) ;
		acintent.putExtra("url", url+tokenKey);
		acintent.putExtra("key", OnlinePayActivity.MODE_PAY);
		startActivity(acintent);
	}
	
	public final void fetchCards(String skuids, String usid)
	{
		FetchCardsCallback callback = new FetchCardsCallback(this, skuids, usid);
		FetchCardsErrorCallback errorCallback = new FetchCardsErrorCallback(this);
		
		// The login check receives both callbacks and null as its third argument.
		this.checkLogin(callback, errorCallback, null);
	}
	
	@Override
	public final void initTitle() {
		super.setTitleText(this.getString(R.string.my_card));
	}

	@Override
	public final boolean handleItemClick(int position, ArrayList arrayList) {
		// Returning false leaves row taps unhandled here; buying goes through the row's button
		// instead.
		return false;
	}

	@Override
	public final Request createRequest() {
		return RequestFactory.getReadCardListRequest();
	}

	@Override
	public final ParsedResult parseResult(JSONObject response) {
		String message = "onlinereadCard json-------------------->" + response.toString();
		
		// A null parse result is passed on as null; an empty card list is only logged and still
		// returned.
		ParsedResult result = BookParser.parseReadCards(response);
		if (result == null) {
			return null;
		}
		
		if (result.items.size() == 0) {
			Logger.log("当前没有可卖畅读卡");
		}
		return result;
	}
}
