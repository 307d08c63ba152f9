/*
 * Opens the achievement dialog or the surprise-reward dialog for a list of items, passing the
 * caller's popup listener into each dialog's factory method.
 */
package com.fenralia.nets.helper;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.dialog_fragment.DialogFragmentAchievement;
import com.fenralia.nets.dialog_fragment.DialogFragmentSurpriseReward;
import com.fenralia.nets.model.Achievement;
import com.fenralia.nets.model.UserReward;

import java.util.List;

public class HelperRewardAchievement {

    public static void showAchievementDialog(Activity activity, FragmentManager fragmentManager, List<Achievement> achievementList,
                                             OnPopUpListener onPopUpListener){
        // Nothing is shown while the activity is finishing, so no dialog appears over a screen
        // that is closing.
        if (activity.isFinishing())
            return;
        // The tag is empty, so this dialog cannot later be picked out by its own tag.
        DialogFragmentAchievement.getInstance(achievementList, onPopUpListener).show(fragmentManager, "");
    }

    /**
     * No activity is passed here, so unlike the achievement dialog there is no finishing check.
     */
    public static void showSurpriseRewardDialog(FragmentManager fragmentManager, List<UserReward> userRewardList,
                                                OnPopUpListener onPopUpListener){
        DialogFragmentSurpriseReward.getInstance(userRewardList, onPopUpListener).show(fragmentManager, "");
    }
}
