/* Stand-in for the MRGS SDK's push handler: only the delegate type that HustleCastleActivity implements. */
package ru.pelraro.mrgservice;

public class MRGSPushNotificationHandler
{
    public interface MRGSPushNotificationDelegate
    {
        void receivedNotification(int id, String title, String message, boolean inForeground);

        void clickOnNotification(int id, String title, String message, boolean inForeground);
    }
}
