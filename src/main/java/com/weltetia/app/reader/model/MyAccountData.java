package com.weltetia.app.reader.model;

/**
 * The account figures shown beside the account menu entries: user, balance and counts.
 */
public class MyAccountData {
    public String userName;
    public String balance;
    public int orderCount;
    public int cartCount;
    public int collectCount;
    public int bookCount;
}
