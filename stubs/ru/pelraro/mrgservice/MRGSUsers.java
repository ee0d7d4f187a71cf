/*
 * Stand-in for the MRGS SDK's MRGSUsers: the registered users and the current one, kept in
 * MRGService's preferences.
 */
package ru.pelraro.mrgservice;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MRGSUsers
{
    private static final String PREF_NAME = "mrgs_users";
    private static final String USERS_KEY = "users";
    private static final String CURRENT_KEY = "currentUser";
    private static final MRGSUsers instance = new MRGSUsers();

    public static MRGSUsers instance()
    {
        return instance;
    }

    private static SharedPreferences preferences()
    {
        return MRGService.getSharedPreferences(PREF_NAME);
    }

    private static Set<String> userIds()
    {
        return new HashSet<>(preferences().getStringSet(USERS_KEY, new HashSet<String>()));
    }

    /** Each stored user under its id, as an MRGSMap that holds "userId". */
    public MRGSMap getUsersInfo()
    {
        MRGSMap users = new MRGSMap();
        for (String userId : userIds())
        {
            MRGSMap user = new MRGSMap();
            user.put("userId", userId);
            users.put(userId, user);
        }
        return users;
    }

    public void registerNewUser(String userId)
    {
        Log.d(MRGService.TAG, "registerNewUser " + userId);
        Set<String> users = userIds();
        users.add(userId);
        preferences().edit().putStringSet(USERS_KEY, users).apply();
    }

    public void logoutCurrentUser()
    {
        Log.d(MRGService.TAG, "logoutCurrentUser " + preferences().getString(CURRENT_KEY, null));
        preferences().edit().remove(CURRENT_KEY).apply();
    }

    public void authorizationUserWithId(String userId)
    {
        if (!userIds().contains(userId))
        {
            Log.d(MRGService.TAG, "authorizationUserWithId " + userId + ": no such user");
            return;
        }
        Log.d(MRGService.TAG, "authorizationUserWithId " + userId);
        preferences().edit().putString(CURRENT_KEY, userId).apply();
    }
}
