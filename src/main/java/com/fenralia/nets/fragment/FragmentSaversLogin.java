/*
 * Runs the savers screen for a signed-in user: a marble jar, point totals, a Nets30 bar, a jar
 * count and a badge for rewards waiting to be redeemed. On each resume with an auth token and a
 * stored user, it either shows the saver tutorial (per-user first-login flag set) or goes to
 * checkLaunch. checkLaunch posts a once-flagged "open" reward-track event, or else fetches scores
 * directly. Both requests report back to onCompleted, which shows any achievement dialogs before
 * fetching scores and passes score results to updateData and then updateReward. The jar's physics
 * follows the fragment lifecycle: it is resumed and paused with the fragment and released in
 * onDestroy.
 */
package com.fenralia.nets.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.activity.ActivityMyJarShelf;
import com.fenralia.nets.activity.ActivityMyWallet;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.custom_view.MarbleJar;
import com.fenralia.nets.custom_view.Nets30Bar;
import com.fenralia.nets.dialog_fragment.DialogFragmentNet30;
import com.fenralia.nets.dialog_fragment.DialogFragmentSurpriseReward;
import com.fenralia.nets.dialog_fragment.DialogFragmentTutorialSaver;
import com.fenralia.nets.dialog_fragment.DialogGoodBye;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.helper.HelperRewardAchievement;
import com.fenralia.nets.model.Score;
import com.fenralia.nets.model.UserReward;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceRewardTrackActivity;
import com.fenralia.nets.request.ServiceUpdateScore;
import com.fenralia.nets.response.ResponseAchievement;
import com.fenralia.nets.response.ResponseUpdateScore;

public class FragmentSaversLogin extends Fragment implements ServiceListener {

    private static FragmentSaversLogin instance;

    private MarbleJar mBallView;
    private Nets30Bar nets30Bar;

    private RelativeLayout topNumberOfJarLayout;
    private TextView tvNumberOfJars;
    private TextView btViewAllJars;
    private TextView tvCountHave;
    private TextView tvRewardCount;
    private TextView tvFromRedeem;
    private TextView tvFromQuest;
    /**
     * Set true whenever the view is created and cleared by the first successful score update, so
     * each new view's jar is filled with absolute counts and later updates add only the change.
     */
    private boolean isFirstLoad;
    private TextView tvGoodByeMoreInfo;

    private ImageView ivGift;
    private RelativeLayout bubble;

    /**
     * Kept in a field because its onGo callback reads the reward the dialog is currently
     * displaying.
     */
    private DialogFragmentSurpriseReward dialogFragmentSurpriseReward;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The automatic showing counts toward the limit of five in showGoodByeDialog.
        showGoodByeDialog(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The jar is resumed before any score result can add marbles to it.
        mBallView.resume();
        // A valid auth token marks the user as signed in; without one the jar is reset instead of
        // loading scores.
        if(Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))){
            if(HelperPreference.getUser(getActivity())!=null){
                // The flag is keyed by the user id as a string, so each account keeps its own
                // tutorial state.
                if(HelperPreference.getFirstLoginSavers(getActivity(),""+HelperPreference.getUser(getActivity()).getId())){
                    checkFirstLoginSavers();
                }else{
                    checkLaunch();
                }
            }
        }else{
            mBallView.reset();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With needIncreaseCounter true the dialog appears only while the stored count is below 5, and
     * the count is then raised; with false it always appears and the count is untouched. Example:
     * count 4 shows it and stores 5, and the next automatic call with 5 skips it.
     */
    private void showGoodByeDialog(boolean needIncreaseCounter){
        int count=HelperPreference.getCountGoodBye(getActivity());
        if(!needIncreaseCounter||count<5){
            DialogGoodBye dialogGoodBye=new DialogGoodBye(getActivity());
            dialogGoodBye.show();
            if(needIncreaseCounter){
                HelperPreference.setCountGoodBye(getActivity(),count+1);
            }
        }
    }

    /**
     * The result arrives in onCompleted under ActionUpdateScores, since this fragment is the
     * listener.
     */
    private void getUpdateScore(){
        new ServiceUpdateScore(getActivity(),getServiceListener(),true).run();
    }

    private void checkFirstLoginSavers() {
        // The static isShown flag is checked so no tutorial is opened while that flag is set.
        if (!DialogFragmentTutorialSaver.isShown&&HelperPreference.getUser(getActivity())!=null) {
            DialogFragmentTutorialSaver dialogFragmentTutorialSaver = new DialogFragmentTutorialSaver();
            dialogFragmentTutorialSaver.setOnTutorial(new DialogFragmentTutorialSaver.OnTutorial() {
                @Override
                public void onDone() {
                    // The tracking response goes through onCompleted's reward-track branch, which
                    // then loads scores; setting the per-user flag sends later resumes to
                    // checkLaunch.
                    trackCompleteTutorial();
                    HelperPreference.setFirstLoginSavers(getActivity(), "" + HelperPreference.getUser(getActivity()).getId());
                }
            });
            dialogFragmentTutorialSaver.show(getFragmentManager(), "");
        }
    }

    private void checkLaunch(){
        // The flag is cleared right after posting "open", so later resumes fetch scores directly
        // until the flag is set again.
        if (HelperPreference.getTodayLaunch(getActivity())) {
            // No score fetch here: onCompleted starts it once this request's response (and any
            // achievement dialogs) are handled.
            new ServiceRewardTrackActivity(getActivity(), this, "open", true).run();
            HelperPreference.setTodayLaunch(getActivity(), false);
        } else {
            getUpdateScore();
        }
    }

    private void trackCompleteTutorial() {
        new ServiceRewardTrackActivity(getActivity(), this, "complete_tutorial", true).run();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_savers, container, false);
        isFirstLoad = true;
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        mBallView = (MarbleJar) v.findViewById(R.id.bouncingballview);
        // Called right after lookup; the physics world it exposes is later paused, resumed and
        // released by the lifecycle methods.
        mBallView.getPhysicsWorld();
        topNumberOfJarLayout = (RelativeLayout) v.findViewById(R.id.layout_showjar);
        tvNumberOfJars = (TextView) v.findViewById(R.id.tv_number_of_jars_text);
        btViewAllJars = (TextView) v.findViewById(R.id.btn_view_all_jars);
        tvCountHave = (TextView) v.findViewById(R.id.tv_count_have);
        tvRewardCount = (TextView) v.findViewById(R.id.tv_rewards_count);
        tvFromRedeem = (TextView) v.findViewById(R.id.tv_from_redeem);
        tvFromQuest = (TextView) v.findViewById(R.id.tv_from_quest);
        nets30Bar = (Nets30Bar) v.findViewById(R.id.nets30_bar);
        nets30Bar.setOnMoreInformationClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentNet30 dialogFragmentNet30 = new DialogFragmentNet30();
                Bundle b = new Bundle();
                // The bar's current fullness goes to the dialog as its "is_full" argument.
                b.putBoolean("is_full", nets30Bar.isFull());
                dialogFragmentNet30.setArguments(b);
                dialogFragmentNet30.show(getFragmentManager(), "");
            }
        });
        tvGoodByeMoreInfo = (TextView) v.findViewById(R.id.tv_more_info);
        // OR-ing the flag into the existing paint flags adds the underline without dropping the
        // others.
        tvGoodByeMoreInfo.setPaintFlags(tvGoodByeMoreInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ivGift = (ImageView) v.findViewById(R.id.gift);
        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the first-get-rewards flag makes showBubblePopup keep the bubble hidden
                // afterwards; the wallet opens on tab 1.
                bubble.setVisibility(View.GONE);
                HelperPreference.setFirstGetRewards(getActivity(), false);
                Intent i = new Intent(getActivity(), ActivityMyWallet.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("tab", 1);
                startActivity(i);
            }
        });
        bubble = (RelativeLayout) v.findViewById(R.id.bubble);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the gift icon, so tapping either one gives the same result.
                bubble.setVisibility(View.GONE);
                HelperPreference.setFirstGetRewards(getActivity(), false);
                Intent i = new Intent(getActivity(), ActivityMyWallet.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("tab", 1);
                startActivity(i);
            }
        });
        tvGoodByeMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false shows the dialog regardless of the counter and does not raise it.
                showGoodByeDialog(false);
            }
        });
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Responses can arrive after the activity is gone or finishing; all UI work is skipped
        // then.
        if (getActivity() != null && !getActivity().isFinishing()) {

            if (result == null) {
                Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getAction() == ServiceAction.ActionRewardTrackActivity) {
                    if (result.getResultCode() == 200) {
                        ResponseAchievement responseAchievement = (ResponseAchievement) result.getData();
                        // With a non-empty achievement list the score fetch waits until the
                        // dialogs report close or go; a null or empty list fetches immediately.
                        if (responseAchievement.getAchievementList() != null && responseAchievement.getAchievementList().size() != 0) {
                            HelperRewardAchievement.showAchievementDialog(getActivity(), getFragmentManager(), responseAchievement.getAchievementList(), new OnPopUpListener() {
                                @Override
                                public void onClose() {
                                    getUpdateScore();
                                }

                                @Override
                                public void onGo() {
                                    getUpdateScore();
                                }

                                @Override
                                public void onDone() {
                                }
                            });
                        } else {
                            getUpdateScore();
                        }
                    } else {
                        Utils.handleError(getActivity(), result, false);
                    }
                } else if (result.getAction() == ServiceAction.ActionUpdateScores) {
                    if (result.getResultCode() == 200) {
                        ResponseUpdateScore responseUpdateScore = (ResponseUpdateScore) result.getData();
                        // updateData runs before updateReward, so the jar and totals update before
                        // the badge and any surprise-reward dialog.
                        updateData(responseUpdateScore);
                        updateReward(responseUpdateScore);
                    } else {
                        Utils.handleError(getActivity(), result, false);
                    }
                }
            }

        }
    }

    private void showBubblePopup(ResponseUpdateScore responseUpdateScore) {
        // The bubble is touched only when signed in with at least one reward to redeem; otherwise
        // its visibility is left as it was.
        if (Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))
                && responseUpdateScore.getScore().getRewardsToRedeemQuantity() > 0) {
            if (HelperPreference.getFirstGetRewards(getActivity())) {
                bubble.setVisibility(View.VISIBLE);
            } else {
                bubble.setVisibility(View.GONE);
            }
        }
    }

    private void updateReward(ResponseUpdateScore responseUpdateScore) {
        if (responseUpdateScore != null && responseUpdateScore.getScore() != null) {
            // A count of 0 or less hides the badge with INVISIBLE, so it keeps its place in the
            // layout.
            int rewardCount = responseUpdateScore.getScore().getRewardsToRedeemQuantity();
            if (rewardCount > 0) {
                tvRewardCount.setVisibility(View.VISIBLE);
                tvRewardCount.setText("" + rewardCount);
            } else {
                tvRewardCount.setVisibility(View.INVISIBLE);
            }
            showBubblePopup(responseUpdateScore);
        } else {
            tvRewardCount.setVisibility(View.INVISIBLE);
        }

        // The surprise-reward dialog is offered only when the per-user first-login flag is false,
        // never while it is true and the tutorial is still pending.
        if (!HelperPreference.getFirstLoginSavers(getActivity(), "" + HelperPreference.getUser(getActivity()).getId())) {
            if (responseUpdateScore != null && responseUpdateScore.getList() != null && responseUpdateScore.getList().size() != 0) {
                dialogFragmentSurpriseReward = DialogFragmentSurpriseReward.getInstance(responseUpdateScore.getList(), new OnPopUpListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onGo() {
                        // The detail screen gets the reward's id as a string plus the reward item
                        // type.
                        UserReward userReward = dialogFragmentSurpriseReward.getCurrentReward();
                        Intent i = new Intent(getActivity(), ActivityDetail.class);
                        i.putExtra("id", "" + userReward.getId());
                        i.putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.REWARD);
                        startActivity(i);
                    }

                    @Override
                    public void onDone() {

                    }
                });
                dialogFragmentSurpriseReward.show(getFragmentManager(), "");
            }
        }
    }

    private void updateData(ResponseUpdateScore responseUpdateScore) {
        if (responseUpdateScore != null && responseUpdateScore.getScore() != null) {
            final Score score = responseUpdateScore.getScore();
            // First load draws the stored jar counts; later loads draw only the change. Example:
            // redemption points 12 with previous 9 add 3 redemption marbles.
            if (isFirstLoad) {
                isFirstLoad = false;
                updateJar(score.getNumberOfRedemptionPointsInJar(), score.getNumberOfActionPointsInJar());
            } else {
                updateJar(score.getRedemptionPoints() - score.getPreviousRedemptionPoints(), score.getActionPoints() - score.getPreviousActionPoints());
            }

            // The HTML markup makes the marble total bold.
            String total = "Total: <b>" + score.getTotalPoints() + " marbles</b>";
            tvCountHave.setText(Html.fromHtml(total));

            tvFromQuest.setText(score.getActionPoints() + "");
            tvFromRedeem.setText(score.getRedemptionPoints() + "");
            nets30Bar.setSelected(score.getNets30MarblesCount());

            if (score.hasGiftsListAccess()) {
                topNumberOfJarLayout.setVisibility(View.VISIBLE);
                // The jar count also goes into the shared Utils.currentUserNumberOfJars.
                tvNumberOfJars.setText(Html.fromHtml(String.format(getString(R.string.number_of_jars_text), score.getNumberOfJars())));
                Utils.currentUserNumberOfJars = score.getNumberOfJars();
                // The listener is replaced on every update, so it always passes the latest score's
                // jar count.
                btViewAllJars.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ActivityMyJarShelf.class);
                        intent.putExtra(ActivityMyJarShelf.NUMBER_OF_JAR, score.getNumberOfJars());
                        // A result is requested so onActivityResult can react to
                        // EXCHANGE_GIFT_REQUEST_CODE.
                        startActivityForResult(intent, Const.EXCHANGE_GIFT_REQUEST_CODE);
                    }
                });
            } else {
                topNumberOfJarLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateJar(int redemption, int action) {
        mBallView.addBalls(redemption, action);
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onDestroy() {
        // The jar's physics world is released before the fragment is torn down.
        mBallView.releasePhysicsWorld();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBallView.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==Const.EXCHANGE_GIFT_REQUEST_CODE){
            if(resultCode== Activity.RESULT_OK){
                // A successful return from the jar shelf replays the gift tap: the bubble is
                // hidden and the wallet opens on tab 1.
                ivGift.performClick();
            }
        }
    }
}
