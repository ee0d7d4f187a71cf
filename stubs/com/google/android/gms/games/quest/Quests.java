/* Stand-in for Play Games: the quest selector that Achievements uses. */
package com.google.android.gms.games.quest;

public class Quests
{
    public static final int[] SELECT_ALL_QUESTS = {1, 2, 3, 4, 5, 6, 7};
}
