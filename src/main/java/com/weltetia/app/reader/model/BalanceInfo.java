package com.weltetia.app.reader.model;

/**
 * One row of the account balance: available and locked amounts and whether it was used.
 */
public class BalanceInfo {
    public double balance;
    public double lockBalance;
    public String isUsed;
}
