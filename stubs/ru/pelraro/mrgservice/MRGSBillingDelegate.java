/* Stand-in for the MRGS SDK: the billing callbacks that Billing implements. */
package ru.pelraro.mrgservice;

import java.util.ArrayList;

public interface MRGSBillingDelegate
{
    void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> items);

    void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String status);

    void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String error);
}
