/*
 * Adds FragmentUserAchievements to the container in ActivityBase's layout; super.onCreate must run
 * first so that the container exists.
 */
package com.fenralia.nets.activity;

import android.os.Bundle;

import com.fenralia.nets.R;
import com.fenralia.nets.fragment.FragmentUserAchievements;

/**
 * The user's own achievements ("My Bonuses").
 */
public class ActivityAchievement extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_fragment, FragmentUserAchievements.getInstance()).commit();
    }
}
