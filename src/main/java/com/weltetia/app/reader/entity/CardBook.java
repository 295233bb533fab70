package com.weltetia.app.reader.entity;

/**
 * A reading card on sale: its sku, label, price, description and picture.
 */
public class CardBook {
    public String skuId;
    public String label;
    public String price;
    public String description;
    public String imageUrl;
}
