/* Stand-in for the MRGS SDK's MRGSPurchaseItem: a store product's sku, price text and details. */
package ru.pelraro.mrgservice;

public class MRGSPurchaseItem
{
    public String sku;
    /** The store's own price text. */
    public String price;
    public MRGSMap dictionary = new MRGSMap();

    public MRGSPurchaseItem(String sku, String price)
    {
        this.sku = sku;
        this.price = price;
    }
}
