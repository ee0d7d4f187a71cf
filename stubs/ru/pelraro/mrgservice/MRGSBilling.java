/*
 * Stand-in for the MRGS SDK's billing, a billing service that is not rebuilt: it answers from a small
 * store list below, as for a new account, and every purchase ends unpaid.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

import java.util.ArrayList;

public class MRGSBilling
{
    private static final MRGSBilling instance = new MRGSBilling();
    private MRGSBillingDelegate delegate;

    /** The store's products: one with micros and a currency code, one with only the price text. */
    private static ArrayList<MRGSPurchaseItem> storeProducts()
    {
        ArrayList<MRGSPurchaseItem> products = new ArrayList<>();
        MRGSPurchaseItem gems = new MRGSPurchaseItem("com.my.hc.gems_100", "$1.99");
        gems.dictionary.put("price_amount_micros", 1990000L);
        gems.dictionary.put("price_currency_code", "USD");
        products.add(gems);
        products.add(new MRGSPurchaseItem("com.my.hc.starter_pack", "4,99 €"));
        return products;
    }

    public static MRGSBilling instance()
    {
        return instance;
    }

    public void setDelegate(MRGSBillingDelegate delegate)
    {
        Log.d(MRGService.TAG, "setDelegate " + delegate.getClass().getName());
        this.delegate = delegate;
    }

    public void getProductsInfo(ArrayList<String> skus)
    {
        Log.d(MRGService.TAG, "getProductsInfo " + skus);
        final ArrayList<MRGSPurchaseItem> found = new ArrayList<>();
        for (MRGSPurchaseItem product : storeProducts())
        {
            if (skus.contains(product.sku))
            {
                found.add(product);
            }
        }
        MRGService.answerLater(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.loadProductsDidFinished(MRGSBilling.this, found);
            }
        }, 0);
    }

    public void buyItem(final String sku)
    {
        Log.d(MRGService.TAG, "buyItem " + sku);
        MRGService.answerLater(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.purchaseFail(MRGSBilling.this, new MRGSPurchaseItem(sku, null),
                                      "[Billing] not paid: no payment is made through this stand-in");
            }
        }, 0);
    }
}
