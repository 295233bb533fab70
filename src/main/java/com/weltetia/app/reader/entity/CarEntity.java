/*
 * Models one shopping-cart line item: name, id, unit price, quantity, totals, promotion type and
 * list position, with getters and setters plus two public UI fields. The static parse fills only
 * id, name, price, quantity and a total-money value from a cart JSON object through DataParser.
 * Callers set total, suitTotal, promotType, shopType and positionOfItem afterwards through the
 * setters.
 */
package com.weltetia.app.reader.entity;

import android.view.ViewGroup;

import com.weltetia.app.reader.data.DataParser;

import org.json.JSONObject;

/**
 * 购物车实体类
 */
public class CarEntity {

    /**
     * These are the possible values of promotType. A new or parsed entity has promotType 0, which
     * equals PROMOT_TYPE_SINGLE, until setPromotType changes it.
     */
    public static final int PROMOT_TYPE_SINGLE = 0;
    public static final int PROMOT_TYPE_CASH_BACK = 1;//加价返现促销

    private String shopName;//商品名称
    private long shopId;//商品ID
    private double shopPrice;//商品单价
    private int shopNum;//商品数量
    /**
     * total and totalMoney are separate values. parse fills only totalMoney, from
     * totalCostcontent2, while total changes only through setTotal.
     */
    private double total;
    private int positionOfItem;//该商品在列表里的位置
    private int shopType;
    private int promotType;//组套方式
    private double suitTotal;//组套对应的总价
    private double totalMoney;

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public int getPromotType() {
        return promotType;
    }

    public double getSuitTotal() {
        return suitTotal;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setSuitTotal(double suitTotal) {
        this.suitTotal = suitTotal;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public void setPromotType(int promotType) {
        this.promotType = promotType;
    }

    public int getPositionOfItem() {
        return positionOfItem;
    }


    public void setPositionOfItem(int positionOfItem) {
        this.positionOfItem = positionOfItem;
    }

    public int getShopType() {
        return shopType;
    }


    public void setShopType(int shopType) {
        this.shopType = shopType;
    }


    public String getShopName() {
        return shopName;
    }


    public void setShopName(String shopName) {
        this.shopName = shopName;
    }


    public long getShopId() {
        return shopId;
    }


    public void setShopId(long id) {
        this.shopId = id;
    }


    public double getShopPrice() {
        return shopPrice;
    }


    /**
     * This float overload widens the value to double, so 0.1f is stored as about 0.10000000149
     * rather than exactly 0.1.
     */
    public void setShopPrice(float shopPrice) {
        this.shopPrice = shopPrice;
    }


    public int getShopNum() {
        return shopNum;
    }


    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }


    /**
     * UI state kept beside the data. isChecked starts false and parse does not touch it or
     * parentView.
     */
    public ViewGroup parentView;//群组
    public boolean isChecked = false;

    /*****************************************
     * 对应的JSON字段
     *****************************************/
    public static final String KEY_SHOP_CART_INFO = "cartResult";
    public static final String KEY_SHOP_NAME = "shopName";
    public static final String KEY_SHOP_ID = "shopId";
    public static final String KEY_SHOP_PRICE = "shopPrice";
    public static final String KEY_SHOP_NUM = "shopNum";

    public static final String KEY_SHOP_TOTAL2 = "totalCostcontent2";
    public static final String KEY_SHOP_TYPE_PRO = "productEntityList";
    public static final String KEY_SHOP_TYPE_GIFTS = "Gifts";

    public static final String KEY_SHOP_TYPE_SUITS = "suitEntityList";
    public static final String KEY_SHOP_TYPE_SKUS = "signalProductList";

    /**
     * Returns null only for a null json; otherwise it returns an entity. If a DataParser call
     * throws, the fields assigned before it keep their values and the rest stay at 0 or null.
     */
    public static final CarEntity parse(JSONObject json) {
        CarEntity entity = null;
        if (json != null) {
            try {
                entity = new CarEntity();
                entity.shopId = DataParser.getLong(json, KEY_SHOP_ID);
                entity.shopName = DataParser.getString(json, KEY_SHOP_NAME);
                entity.shopPrice = DataParser.getDouble(json, KEY_SHOP_PRICE);
                entity.shopNum = DataParser.getInt(json, KEY_SHOP_NUM);
                entity.totalMoney = DataParser.getDouble(json, KEY_SHOP_TOTAL2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }
}
