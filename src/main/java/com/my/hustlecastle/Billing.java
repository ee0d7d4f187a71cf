/*
 * Bridges Unity's store calls to MRGSBilling and reports results back through UnitySendMessage to
 * MainObject. buy and getProductsInfo only start requests. The delegate methods deliver the
 * answers: a product list with prices, a completed purchase, or a failed one.
 */
package com.my.hustlecastle;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGSBillingDelegate;
import ru.pelraro.mrgservice.MRGSPurchaseItem;

public class Billing implements MRGSBillingDelegate {

    private static String BILLING_ERROR_MRGS_PREFIX = "[MRGS]";
    private static String BILLING_ERROR_GOOGLE_PREFIX = "[Billing]";

    private static String TAG = Billing.class.getName();

    public static final Billing instance = new Billing();

    public static void buy(String productId) {
        Log.d(TAG, "buy: " + productId);
        MRGSBilling.instance().buyItem(productId);
    }

    public static void getProductsInfo(String productIdArrayStr) {
        Log.d(TAG, "getProductsInfo: " + productIdArrayStr);
        // Product ids arrive as one semicolon-separated string, so "a;b" becomes [a, b]. Trailing
        // empty entries are dropped by split.
        String[] parts = productIdArrayStr.split(";");
        ArrayList<String> productIdArray = new ArrayList<>(Arrays.asList(parts));

        MRGSBilling.instance().getProductsInfo(productIdArray);
    }

    @Override
    public void loadProductsDidFinished(MRGSBilling mrgsBilling, ArrayList<MRGSPurchaseItem> mrgsPurchaseItems) {
        Log.d(TAG, "loadProductsDidFinished");
        if (mrgsPurchaseItems == null || mrgsPurchaseItems.isEmpty()) {
            return;
        }
        // Builds a flat sku;price;sku;price list, such as "gold;1.99 USD;gems;4.99 USD". A null or
        // empty list returns early and sends nothing to Unity.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (MRGSPurchaseItem product : mrgsPurchaseItems) {

            if (!first) {
                result.append(';');
            } else {
                first = false;
            }

            if (product.dictionary != null
            && product.dictionary.containsKey("price_amount_micros")
            && product.dictionary.containsKey("price_currency_code")) {
                Object priceObj = product.dictionary.valueForKey("price_amount_micros");
                // The micros value may be stored as a Long or an Integer; either is widened to a
                // Long.
                Long price = (priceObj instanceof Long)
                    ? ((Long)priceObj).longValue() : ((Integer)priceObj).intValue();
                String currency = (String)product.dictionary.valueForKey("price_currency_code");

                DecimalFormat df = new DecimalFormat("#.####");
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setGroupingSeparator(' ');
                df.setGroupingSize(3); // 3 digits group
                df.setGroupingUsed(true);
                df.setDecimalFormatSymbols(decimalFormatSymbols);
                // Divides the micros by one million and keeps up to four decimals, with thousands
                // grouped by spaces. For example, 1234990000 micros gives "1 234.99". The decimal
                // separator comes from the default locale.
                String formatedPrice = df.format(price/1000000.0);

                result.append(product.sku)
                .append(';')
                .append(formatedPrice + " " + currency);
            } else {
                // Without both price fields, the item's own price string is sent unchanged.
                result.append(product.sku)
                .append(';')
                .append(product.price);
            }
        }

        Log.d(TAG, "loadProductsDidFinished " + result.toString());
        UnityPlayer.UnitySendMessage("MainObject", "LoadProductsDidFinished", result.toString());
    }

    @Override
    public void purchaseComplete(MRGSBilling mrgsBilling, MRGSPurchaseItem mrgsPurchaseItem, String s) {
        Log.d(TAG, "purchaseComplete");
        // A null or "OK" status counts as success; any other status sends nothing.
        if (s == null || s.equals("OK")) {
            UnityPlayer.UnitySendMessage("MainObject", "PurchaseComplete",
                                         mrgsPurchaseItem.sku == null ? "" : mrgsPurchaseItem.sku);
        }
    }

    @Override
    public void purchaseFail(MRGSBilling mrgsBilling, MRGSPurchaseItem mrgsPurchaseItem, String s) {
        Log.d(TAG, "purchaseFail");

        if (s.startsWith(BILLING_ERROR_MRGS_PREFIX)) {
        } else if (s.startsWith(BILLING_ERROR_GOOGLE_PREFIX)) {
        }

        // A missing item or sku is sent as an empty string.
        UnityPlayer.UnitySendMessage("MainObject", "PurchaseFail", (mrgsPurchaseItem != null) && (mrgsPurchaseItem.sku != null) ? mrgsPurchaseItem.sku : "");
    }
}
