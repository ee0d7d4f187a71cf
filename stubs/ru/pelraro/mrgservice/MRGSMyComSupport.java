/*
 * Stand-in for the MRGS SDK's support service, which is not rebuilt: as for a new account, support has
 * answered no ticket.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.util.Log;

public class MRGSMyComSupport
{
    private static TicketListener ticketListener;

    public interface TicketListener
    {
        void onTicketResponse(boolean hasTicketsResponse);
    }

    public static void setTicketListener(TicketListener listener)
    {
        Log.d(MRGService.TAG, "setTicketListener");
        ticketListener = listener;
    }

    public static void checkTickets(Context context)
    {
        checkTicketsWithDelay(context, 0);
    }

    public static void checkTicketsWithDelay(Context context, long delayMillis)
    {
        Log.d(MRGService.TAG, "checkTickets in " + delayMillis + " ms");
        MRGService.answerLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (ticketListener != null)
                {
                    ticketListener.onTicketResponse(false);
                }
            }
        }, delayMillis);
    }
}
