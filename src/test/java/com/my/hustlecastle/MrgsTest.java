/*
 * Checks the Unity-facing MRGS wrappers: user authorization, the product and purchase replies from
 * Billing, and the support forms. Results are read from the MRGS log and from the MainObject
 * messages sent to Unity. Billing's callbacks are also called directly with hand-built
 * MRGSPurchaseItem objects, so price formatting and purchase statuses can be checked case by case.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.MRGSPurchaseItem;

/** The jobs that run through the MRGS SDK: users, billing and support. */
public class MrgsTest extends RunningApp
{
    @Test
    public void authorizeRegistersANewGameIdOnceAndSendsTheSameOpenUdidEachTime()
    {
        // Game id 42 is registered only on the first call but authorized on both, and both calls
        // send the same open UDID.
        Authorization.authorize(42);
        UnityHost.settle();
        Authorization.authorize(42);
        UnityHost.settle();

        List<String> mrgs = logs("MRGS");
        assertEquals(1, Collections.frequency(mrgs, "registerNewUser 42"));
        assertEquals(2, Collections.frequency(mrgs, "authorizationUserWithId 42"));
        assertTrue(mrgs.contains("logoutCurrentUser 42"));
        List<String> openUdids = new ArrayList<>();
        for (String message : unityMessages())
        {
            if (message.startsWith("MainObject.SetOpenUdid "))
            {
                openUdids.add(message);
            }
        }
        assertEquals(2, openUdids.size());
        assertEquals(openUdids.get(0), openUdids.get(1));
    }

    @Test
    public void productsInfoGivesSkuAndPricePairsAndLeavesOutUnknownIds()
    {
        // Three ids are asked for. The reply pairs each known sku with its price text, all
        // separated by semicolons, and leaves out "unknown"; it lists gems_100 first even though
        // it was asked for last.
        Billing.getProductsInfo("com.my.hc.starter_pack;unknown;com.my.hc.gems_100");
        UnityHost.settle();

        assertEquals("MainObject.LoadProductsDidFinished com.my.hc.gems_100;1.99 USD;com.my.hc.starter_pack;4,99 €",
                     lastUnityMessage());
    }

    @Test
    public void buyingEndsUnpaid()
    {
        Billing.buy("com.my.hc.gems_100");
        UnityHost.settle();

        assertEquals("MainObject.PurchaseFail com.my.hc.gems_100", lastUnityMessage());
    }

    @Test
    public void supportFormsShowFullScreenWithTheirCategory()
    {
        // Without a category the form text ends at the form id; with one, ", category payments" is
        // added.
        Support.open("Support", "Send files?", "Open settings", "Canceled");
        UnityHost.settle();
        assertEquals("Support form YOUR_SUPPORT_FORM_ID", shownSupportForm());

        Support.openOnCategory("payments", "Support", "Send files?", "Open settings", "Canceled");
        UnityHost.settle();
        assertEquals("Support form YOUR_SUPPORT_FORM_ID, category payments", shownSupportForm());
    }

    private static String shownSupportForm()
    {
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // The form's window must have FLAG_FULLSCREEN set, and its text is read from the first
        // child of its content view.
        assertNotEquals(0, form.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return ((TextView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void pricesAreFormattedFromMicrosOrTakenFromTheStoresText()
    {
        // 12345670000 micros as a Long are 12345.67, shown with a space between thousands and two
        // decimals. 1000000 micros as an Integer are 1, shown without decimals. The third item has
        // micros but no currency code, so its store text 4,99 € is used.
        MRGSPurchaseItem longMicros = new MRGSPurchaseItem("gold", "ignored");
        longMicros.dictionary.put("price_amount_micros", 12345670000L);
        longMicros.dictionary.put("price_currency_code", "RUB");
        MRGSPurchaseItem intMicros = new MRGSPurchaseItem("gems", "ignored");
        intMicros.dictionary.put("price_amount_micros", 1000000);
        intMicros.dictionary.put("price_currency_code", "USD");
        MRGSPurchaseItem textOnly = new MRGSPurchaseItem("pack", "4,99 €");
        textOnly.dictionary.put("price_amount_micros", 4990000L);

        Billing.instance.loadProductsDidFinished(null, new ArrayList<>(Arrays.asList(longMicros, intMicros, textOnly)));
        assertEquals("MainObject.LoadProductsDidFinished gold;12 345.67 RUB;gems;1 USD;pack;4,99 €", lastUnityMessage());

        // An empty product list sends nothing, so only one LoadProductsDidFinished message exists.
        Billing.instance.loadProductsDidFinished(null, new ArrayList<MRGSPurchaseItem>());
        assertEquals(1, unityMessages().stream().filter(m -> m.startsWith("MainObject.LoadProductsDidFinished")).count());
    }

    @Test
    public void aPurchaseCompletesOnlyWithoutStatusOrWithOkAndFailsWithoutItem()
    {
        int before = unityMessages().size();
        Billing.instance.purchaseComplete(null, new MRGSPurchaseItem("a", null), null);
        Billing.instance.purchaseComplete(null, new MRGSPurchaseItem("b", null), "OK");
        // A PENDING status sends nothing, and a failure with no item sends PurchaseFail with an
        // empty sku.
        Billing.instance.purchaseComplete(null, new MRGSPurchaseItem("c", null), "PENDING");
        Billing.instance.purchaseFail(null, null, "[MRGS] no item");

        assertEquals(Arrays.asList("MainObject.PurchaseComplete a", "MainObject.PurchaseComplete b", "MainObject.PurchaseFail "),
                     unityMessages().subList(before, unityMessages().size()));
    }
}
