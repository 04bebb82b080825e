package com.cynotro.screamface.code.Shop.Billing_v3.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The verified purchases the billing service lists as owned.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
