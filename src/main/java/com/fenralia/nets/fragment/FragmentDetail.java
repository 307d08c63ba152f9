/*
 * Shows the detail screen for one deal, reward or gift, choosing the fetch and the layout from the
 * item type and flags passed in the arguments. onCreate reads those arguments, onCreateView binds
 * the views through init and then starts one detail request through getDetail, with the fragment
 * itself as listener. Every service reply comes back to onCompleted, which dispatches on the
 * ServiceAction and result code: detail replies go to fillDealData, fillRewardData or
 * fillGiftData, which store the loaded item in currentDeal, currentReward or currentGift. Sharing,
 * map, redemption, follow, bookmark and gift exchange all read those stored items afterwards.
 * Sharing starts an intent with request code 2360, and onActivityResult then runs onShareDone,
 * which sends a tracking request whose reply also returns through onCompleted.
 */
package com.fenralia.nets.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBase;
import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.activity.ActivityRedeemDeal;
import com.fenralia.nets.activity.ActivityRedeemGift;
import com.fenralia.nets.activity.ActivityRedeemReward;
import com.fenralia.nets.activity.ActivityStoreMap;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.dialog_fragment.DialogFragmentExchangeGiftConfirmation;
import com.fenralia.nets.dialog_fragment.DialogFragmentExchangeGiftSuccessfully;
import com.fenralia.nets.dialog_fragment.DialogFragmentTutorialDeal;
import com.fenralia.nets.dialog_fragment.DialogShareDealReward;
import com.fenralia.nets.dialog_fragment.DialogZoomImage;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.helper.HelperRewardAchievement;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.model.FbShareModel;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.model.MapData;
import com.fenralia.nets.model.Outlet;
import com.fenralia.nets.model.User;
import com.fenralia.nets.model.UserReward;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceBookmarkDeal;
import com.fenralia.nets.request.ServiceExchangeGift;
import com.fenralia.nets.request.ServiceFollowBrand;
import com.fenralia.nets.request.ServiceGetDealDetail;
import com.fenralia.nets.request.ServiceGetGiftDetail;
import com.fenralia.nets.request.ServiceGetNets30;
import com.fenralia.nets.request.ServiceGetRewardDetail;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceRewardTrackActivity;
import com.fenralia.nets.response.ResponseAchievement;
import com.fenralia.nets.response.ResponseBasic;
import com.fenralia.nets.response.ResponseFollowABrand;
import com.fenralia.nets.response.ResponseGiftDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentDetail extends Fragment implements ServiceListener {
    /**
     * Follow, bookmark and share buttons; follow and bookmark use their selected state as the
     * current on/off value, and that state only flips after a successful server reply.
     */
    private View vFollow, vBookmark, vShare;
    private TextView tvFollowText, tvBookmarkText;
    /**
     * Id from the arguments, used for deal and reward fetches and passed as "id" to the gift
     * redemption screen.
     */
    private int id;
    /**
     * Used only by the gift detail fetch in getDetail.
     */
    private int idGift;
    private Const.ITEM_TYPE itemType;
    private ImageView ivBrandLogo, ivPhoto, ivZoom;
    private TextView tvBrandName, tvTitle;
    private TextView tvDate, tvDescription, tvRedeemMore, tvRedeemLeft;
    private View vOutletFooter, vOutletHeader;
    private LinearLayout lnOutletContainer, lnOutletRoot;
    private LinearLayout lnPaymentContainer, lnPaymentLogoContainer;
    private View vTermsHeader;
    private TextView tvTerms, btnGrabIt, btnShowInMap;
    private ScrollView scrollView;
    /**
     * When true, fillGiftData shows REDEEMED on the action button and disables it, whatever the
     * exchange state.
     */
    private boolean isGiftRedeemed;
    /**
     * When true, getDetail fetches through ServiceGetNets30 instead of by item type, and the reply
     * is filled as a deal.
     */
    private boolean isNets30;
    /**
     * Null until fillDealData stores a loaded deal; sharing, follow, bookmark, map, redeem and
     * payments all read it.
     */
    private Deal currentDeal;
    /**
     * Set in onCompleted before fillRewardData runs, because that method reads it for the redeemed
     * state.
     */
    private UserReward currentReward;

    private DialogZoomImage dialogZoomImage;

    /**
     * Set in onCompleted from the gift reply, even when the gift is null, before fillGiftData
     * checks it.
     */
    private Gift currentGift;
    /**
     * Decides what the action button does for a gift: open the redemption screen if already
     * exchanged, otherwise start the jar exchange.
     */
    private boolean isGiftExchanged;

    /**
     * Kept in a field so onShareDone can dismiss the dialog once the share intent returns.
     */
    public DialogShareDealReward dialogShareDealReward;

    /**
     * Returns a new fragment for each screen, with the id, type and flags in its argument Bundle,
     * so a recreated fragment reads them back in onCreate. Deals and rewards are fetched by id,
     * gifts by idGift.
     */
    public static FragmentDetail getInstance(int id, int idGift, Const.ITEM_TYPE type,
                                             boolean isNets30, boolean isGiftExchanged, boolean isGiftRedeemed) {
        FragmentDetail fragment = new FragmentDetail();
        Bundle b = new Bundle();
        // These keys must match the ones onCreate reads back.
        b.putInt("id", id);
        b.putInt("id_gift", idGift);
        b.putSerializable("item_type", type);
        b.putBoolean("is_net30", isNets30);
        b.putBoolean("is_gift_exchanged", isGiftExchanged);
        b.putBoolean("is_gift_redeemed", isGiftRedeemed);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from getInstance; without arguments b is null and the reads
        // below throw.
        Bundle b = getArguments();
        id = b.getInt("id");
        idGift = b.getInt("id_gift");
        // If the stored type is null, none of the type branches in init, getDetail or the button
        // handler run.
        itemType = (Const.ITEM_TYPE) b.getSerializable("item_type");
        isNets30 = b.getBoolean("is_net30");
        isGiftExchanged = b.getBoolean("is_gift_exchanged");
        isGiftRedeemed = b.getBoolean("is_gift_redeemed");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binds views before fetching, so any reply from getDetail can write into them.
        View root = inflater.inflate(R.layout.fragment_layout_deal_detail, null);
        init(root);
        getDetail();
        return root;
    }

    private void init(View v) {
        // Sets the host title by type; the cast requires the host to be an ActivityBase, and any
        // other type leaves the title as it was.
        if (itemType == Const.ITEM_TYPE.DEAL) {
            ((ActivityBase) getActivity()).changeTitle("Deal Details");
        } else if (itemType == Const.ITEM_TYPE.REWARD) {
            ((ActivityBase) getActivity()).changeTitle("Reward Details");
        } else if (itemType == Const.ITEM_TYPE.GIFT) {
            ((ActivityBase) getActivity()).changeTitle("Gift Details");
        }

        vFollow = v.findViewById(R.id.btn_deal_follow);
        vBookmark = v.findViewById(R.id.btn_deal_bookmark);
        vShare = v.findViewById(R.id.btn_deal_share);

        tvFollowText = (TextView) v.findViewById(R.id.follow_text);
        tvBookmarkText = (TextView) v.findViewById(R.id.bookmark_text);
        ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
        ivPhoto = (ImageView) v.findViewById(R.id.deal_image);

        tvBrandName = (TextView) v.findViewById(R.id.brand_name);
        tvTitle = (TextView) v.findViewById(R.id.deal_title);
        tvDate = (TextView) v.findViewById(R.id.deal_date);
        tvDescription = (TextView) v.findViewById(R.id.deal_description);

        tvRedeemMore = (TextView) v.findViewById(R.id.tv_redeem_more);
        tvRedeemLeft = (TextView) v.findViewById(R.id.tv_redeem_left);


        vOutletFooter = v.findViewById(R.id.outlets_footer);
        // The footer stays hidden until the outlets header is tapped open.
        vOutletFooter.setVisibility(View.GONE);
        vOutletHeader = v.findViewById(R.id.outlets_header);
        lnOutletContainer = (LinearLayout) v.findViewById(R.id.outlets_list);
        lnOutletRoot = (LinearLayout) v.findViewById(R.id.outlet_root);
        // The outlets' map reads the loaded item, so they show once it is filled.
        lnOutletRoot.setVisibility(View.GONE);

        vTermsHeader = v.findViewById(R.id.terms_header);
        tvTerms = (TextView) v.findViewById(R.id.tv_terms_detail);
        // Terms text starts collapsed; the terms header listener expands it.
        tvTerms.setVisibility(View.GONE);

        ivZoom = (ImageView) v.findViewById(R.id.iv_zoom_icon);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);

        btnGrabIt = (TextView) v.findViewById(R.id.btn_grab_it);
        btnShowInMap = (TextView) v.findViewById(R.id.btn_show_in_map);

        lnPaymentLogoContainer = (LinearLayout) v.findViewById(R.id.payment_logo_container);
        lnPaymentContainer = (LinearLayout) v.findViewById(R.id.payment_container);

        setListeners();
        // Bookmark, follow and payment views are shown only for deals, though the reward and gift
        // fills still update the hidden follow state.
        if (itemType == Const.ITEM_TYPE.DEAL) {
            vBookmark.setVisibility(View.VISIBLE);
            vFollow.setVisibility(View.VISIBLE);
            lnPaymentContainer.setVisibility(View.VISIBLE);

        } else {
            vBookmark.setVisibility(View.GONE);
            vFollow.setVisibility(View.GONE);
            lnPaymentContainer.setVisibility(View.GONE);
        }
    }

    private void shareToFb(String redirectLink, String description, String caption, String pictureLink) {

    }

    private void setListeners() {
        vShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A deal's sharing paths read currentDeal, so sharing a deal is blocked until
                // fillDealData has stored it. Rewards and gifts share Const.HOST.
                if (itemType == Const.ITEM_TYPE.DEAL && currentDeal == null) {
                    Toast.makeText(getActivity(), "Cannot get deal data, please try again later",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new dialog is built on each tap and stored, replacing any earlier one.
                dialogShareDealReward = new DialogShareDealReward(getActivity(),
                        new DialogShareDealReward.OnSelectSharingOption() {

                    @Override
                    public void OnSharingByFacebook() {
                        Log.d("2359", "Share Facebook");
                        // Records the share in analytics before the content is handed off.
                        sendShareLocalytic("facebook");
                        if (itemType == Const.ITEM_TYPE.DEAL) {
                            // A deal is shared through ActivityDetail.share only when the host is
                            // that activity; otherwise this option does nothing for a deal.
                            if (getActivity() instanceof ActivityDetail) {
                                ((ActivityDetail) getActivity()).share(new FbShareModel(getResources()
                                        .getString(R.string.share_reward), currentDeal.getUrl(), "")
                                        .getShareContent());
                            }
                        } else {
                            ((ActivityDetail) getActivity()).share(new FbShareModel(getResources()
                                    .getString(R.string.share_reward), Const.HOST, "")
                                    .getShareContent());
                        }

                    }

                    @Override
                    public void OnSharingByEmail() {
                        Log.d("2359", "Share Email");
                        sendShareLocalytic("email");
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type is the usual way to offer only email apps for an
                        // ACTION_SEND.
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.email_title_deal_reward_sharing));
                        String url;
                        if (itemType == Const.ITEM_TYPE.DEAL) {
                            url = currentDeal.getUrl();
                        } else {
                            url = Const.HOST;
                        }
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                getString(R.string.email_body_deal_reward_sharing) + url);
                        // Request code 2360 is the one onActivityResult matches to run
                        // onShareDone.
                        Utils.startShareForResult(FragmentDetail.this, sendIntent, 2360);
                    }

                    @Override
                    public void OnSharingByWhatsApp() {
                        Log.d("2359", "Share WhatsApp");
                        sendShareLocalytic("whatsapp");
                        shareViaAnotherApp(R.string.whatsapp_package_name);
                    }

                    @Override
                    public void OnSharingBySMS() {
                        Log.d("2359", "Share SMS");
                        sendShareLocalytic("sms");
                        // An ACTION_VIEW with the sms MIME type and an "sms_body" extra opens a
                        // messaging app with the text prefilled.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        if (itemType == Const.ITEM_TYPE.DEAL) {
                            sendIntent.putExtra("sms_body",
                                    getString(R.string.text_deal_reward_sharing)
                                            + currentDeal.getUrl());
                        } else {
                            sendIntent.putExtra("sms_body",
                                    getString(R.string.text_deal_reward_sharing) + Const.HOST);
                        }

                        sendIntent.setType("vnd.android-dir/mms-sms");
                        Utils.startShareForResult(FragmentDetail.this, sendIntent, 2360);
                    }

                    @Override
                    public void OnSharingByLine() {
                        sendShareLocalytic("line");
                        shareViaAnotherApp(R.string.line_package_name);
                    }

                    @Override
                    public void OnSharingByWechat() {
                        sendShareLocalytic("wechat");
                        shareViaAnotherApp(R.string.wechat_package_name);
                    }
                });
                dialogShareDealReward.show();

            }
        });

        vFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats a null token as empty, so a missing token counts as
                // logged out.
                if (TextUtils.isEmpty(HelperPreference.getAuthToken(getActivity()))) {
                    Toast.makeText(getActivity(), "Please login to use this feature",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Asks for the opposite of the current state; the button's selected state
                    // changes only in onCompleted after a 200 reply.
                    followABrand(!vFollow.isSelected());
                }
            }
        });

        vBookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(HelperPreference.getAuthToken(getActivity()))) {
                    Toast.makeText(getActivity(), "Please login to use this feature",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Same pattern as follow: the request asks for the toggled value and the UI
                    // flips only on success.
                    bookmarkADeal(!vBookmark.isSelected());
                }
            }
        });

        vOutletHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the header's selected state and shows or hides the footer to match.
                vOutletHeader.setSelected(!vOutletHeader.isSelected());
                if (vOutletHeader.isSelected()) {
                    vOutletFooter.setVisibility(View.VISIBLE);
                } else {
                    vOutletFooter.setVisibility(View.GONE);
                }

            }
        });

        vTermsHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vTermsHeader.setSelected(!vTermsHeader.isSelected());
                if (vTermsHeader.isSelected()) {
                    tvTerms.setVisibility(View.VISIBLE);
                    // Scrolling is posted so it runs after the newly visible terms are laid out,
                    // letting fullScroll reach the new bottom.
                    scrollView.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    tvTerms.setVisibility(View.GONE);
                }

            }
        });

        btnGrabIt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes the action button by item type; a gift either opens redemption or starts
                // the jar exchange.
                if (itemType == Const.ITEM_TYPE.DEAL) {
                    openRedeemDeal();
                } else if (itemType == Const.ITEM_TYPE.REWARD) {
                    openRedeemReward();
                } else if (itemType == Const.ITEM_TYPE.GIFT) {
                    if (isGiftExchanged) {
                        openRedeemGift();
                    } else {
                        Log.d("2359", "Current user jars: " + Utils.currentUserNumberOfJars);
                        // Compares the shared jar count with the gift's cost; for example 3 jars
                        // against a 5-jar gift shows the toast, while 5 or more opens the
                        // confirmation.
                        if (Utils.currentUserNumberOfJars < currentGift.getNumberOfJars()) {
                            Toast.makeText(getActivity(), R.string.sufficient_jar,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            showGiftExchangeConfirmationDialog();
                        }
                    }
                }
            }
        });

        btnShowInMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToMap();
            }
        });

        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The zoom dialog opens only once the image loader has set a drawable.
                if (ivPhoto.getDrawable() != null) {
                    dialogZoomImage = new DialogZoomImage(getActivity(), ivPhoto.getDrawable());
                    dialogZoomImage.show();
                }
            }
        });
    }

    /**
     * Sends plain text straight to one app, whose package name comes from the string resource
     * packageId.
     */
    private void shareViaAnotherApp(int packageId) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // Deals share their own URL; other types share Const.HOST.
        if (itemType == Const.ITEM_TYPE.DEAL) {
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.text_deal_reward_sharing) + currentDeal.getUrl());
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.text_deal_reward_sharing) + Const.HOST);
        }
        sendIntent.setType("text/plain");
        sendIntent.setPackage(getString(packageId));
        // Uses the same request code 2360 as email and SMS, so returning triggers onShareDone.
        Utils.startShareForResult(this, sendIntent, 2360);
    }

    /**
     * Deals take their name and outlets from currentDeal, gifts from currentGift; every other
     * type reads currentReward.
     */
    private void goToMap() {
        Intent i = new Intent(getActivity(), ActivityStoreMap.class);
        MapData mapData = new MapData();
        if (itemType == Const.ITEM_TYPE.DEAL) {
            mapData.setName(currentDeal.getName());
            mapData.setOutlets(currentDeal.getOutlets());
        } else if (itemType == Const.ITEM_TYPE.GIFT) {
            mapData.setName(currentGift.getName());
            mapData.setOutlets(currentGift.getOutlets());
        } else {
            mapData.setName(currentReward.getReward().getName());
            mapData.setOutlets(currentReward.getReward().getOutlets());
        }

        // The map screen receives the name and outlet list under the "map_data" extra.
        i.putExtra("map_data", mapData);
        startActivity(i);
    }

    private void openRedeemDeal() {
        Intent i = new Intent(getActivity(), ActivityRedeemDeal.class);
        // Passes the loaded deal to the redemption screen; this is null if the deal has not loaded
        // yet.
        i.putExtra("deal_detail", currentDeal);
        startActivity(i);
    }

    private void openRedeemReward() {
        Intent i = new Intent(getActivity(), ActivityRedeemReward.class);
        i.putExtra("reward_detail", currentReward);
        startActivity(i);
    }

    private void openRedeemGift() {
        Intent i = new Intent(getActivity(), ActivityRedeemGift.class);
        // The gift screen gets the argument id together with the loaded gift.
        i.putExtra("id", id);
        i.putExtra(Const.GIFT_DETAIL, currentGift);
        startActivity(i);
    }

    private void getDetail() {
        // The Nets30 flag is checked first, so it overrides the item type; a type outside the
        // three with the flag unset sends no request.
        if (isNets30) {
            new ServiceGetNets30(getActivity(), this, true).run();
        } else if (itemType == Const.ITEM_TYPE.DEAL) {
            new ServiceGetDealDetail(getActivity(), this, id, true).run();
        } else if (itemType == Const.ITEM_TYPE.REWARD) {
            new ServiceGetRewardDetail(getActivity(), this, id,
                    true).run();
        } else if (itemType == Const.ITEM_TYPE.GIFT) {
            new ServiceGetGiftDetail(getActivity(), this, idGift,
                    true).run();
        }

    }

    private void followABrand(boolean isFollowingABrand) {
        // Skips the call when no deal is loaded yet.
        if (currentDeal == null) {
            return;
        }
        // Follows or unfollows the deal's brand; the reply arrives in onCompleted as
        // ActionFollowABrand.
        new ServiceFollowBrand(getActivity(), this,
                currentDeal.getBrand().getId(), isFollowingABrand, true).run();
    }

    private void bookmarkADeal(boolean isBookmarkingADeal) {
        // Skips the request when the host is gone or finishing, or no deal has loaded.
        if (getActivity() == null || getActivity().isFinishing() || currentDeal == null) {
            return;
        }

        new ServiceBookmarkDeal(getActivity(), this,
                currentDeal.getId(), isBookmarkingADeal, true).run();
    }

    private void exchangeGift() {
        // Skips the exchange when the host is gone or finishing, or no gift has loaded; the reply
        // arrives as ActionExchangeGift.
        if (getActivity() == null || getActivity().isFinishing() || currentGift == null) {
            return;
        }
        new ServiceExchangeGift(getActivity(), this,
                currentGift.getId(), true).run();
    }


    /**
     * Tags a deal-view event with the deal id and name, plus the user id when a user is stored.
     */
    private void sendDealLocalytic(Deal deal) {
        HashMap<String, String> param = new HashMap<>();
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        param.put("deal_id", "" + deal.getId());
        param.put("deal_name", "" + deal.getName());
        User user = HelperPreference.getUser(getActivity());
        if (user != null) {
            param.put("user_id", "" + user.getId());
        }
        HelperLocalytics.tagEventWithParams(Deal.VIEW_DEAL_EVENT_NAME, param);
    }


    private void sendShareLocalytic(String type) {
        HashMap<String, String> param = new HashMap<>();
        // Only a deal has a deal id to send.
        if (currentDeal != null) {
            param.put("deal_id", "" + currentDeal.getId());
        }
        // The share channel name passed in by each dialog option.
        param.put("type", type);
        HelperLocalytics.tagEventWithParams(Deal.SHARE_DEAL_EVENT_NAME, param);
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Late replies after the host is gone or finishing are dropped, since the toasts and view
        // updates below need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
        } else if (result.getAction() == ServiceAction.ActionGetDealDetail) {
            // Only 200 fills the screen; 4001 goes to Utils.handleError with true, and any other
            // code is ignored without a message.
            if (result.getResultCode() == 200) {
                fillDealData((Deal) result.getData());
            } else if (result.getResultCode() == 4001) {
                Utils.handleError(getActivity(), result, true);
            }
        } else if (result.getAction() == ServiceAction.ActionGetNets30) {
            // The Nets30 reply carries a Deal and is filled the same way as a deal detail.
            if (result.getResultCode() == 200) {
                fillDealData((Deal) result.getData());
            } else if (result.getResultCode() == 4001) {
                Utils.handleError(getActivity(), result, true);
            }
        } else if (result.getAction() == ServiceAction.ActionFollowABrand) {
            if (result.getResultCode() == 200) {
                // Flips the follow state only now, after the server accepted the change, then
                // refreshes the label.
                vFollow.setSelected(!vFollow.isSelected());
                setFollowText();

                // Notifies the observers registered for follow changes so other screens can
                // refresh.
                HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.FOLLOW_CHANGES);

                ResponseFollowABrand responseFollowABrand = (ResponseFollowABrand) result.getData();
                Toast.makeText(getActivity(), responseFollowABrand.getResponseBasic().getStatus(),
                        Toast.LENGTH_SHORT).show();
                // The achievement dialog opens only when the reply has a non-empty achievement
                // list.
                if (responseFollowABrand.getResponseAchievement() != null && responseFollowABrand
                                        .getResponseAchievement().getAchievementList() != null
                        && responseFollowABrand.getResponseAchievement().getAchievementList()
                                        .size() != 0) {
                    HelperRewardAchievement.showAchievementDialog(getActivity(),
                            getFragmentManager(),
                            responseFollowABrand.getResponseAchievement().getAchievementList(),
                            new OnPopUpListener() {

                        @Override
                        public void onGo() {
                            // Going on from an achievement brings ActivityTabSaver to the front
                            // and closes this activity.
                            Intent intent = new Intent(getActivity(), ActivityTabSaver.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onDone() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                }

            } else {
                // Any non-200 follow reply goes to Utils.handleError with false.
                Utils.handleError(getActivity(), result, false);
            }
        } else if (result.getAction() == ServiceAction.ActionBookmarkADeal) {
            if (result.getResultCode() == 200) {
                ResponseBasic responseBasic = (ResponseBasic) result.getData();

                // Notifies the observers registered for bookmark changes.
                HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.BOOKMARK_CHANGES);

                Toast.makeText(getActivity(), responseBasic.getStatus(), Toast.LENGTH_SHORT).show();

                // Flips the bookmark state only after a 200 reply.
                vBookmark.setSelected(!vBookmark.isSelected());

                if (vBookmark.isSelected()) {
                    User user = HelperPreference.getUser(getActivity());
                    // For a newly added bookmark with a stored user whose id is neither -1 nor 0,
                    // the popup preference for that id is set when it currently reads 0.
                    if (user != null && !(user.getId() == -1 || user.getId() == 0)
                            && HelperPreference.getShowBookmarkPopup(getActivity(), "" + user.getId()) == 0) {
                        HelperPreference.setShowBookmarkPopup(getActivity(), "" + user.getId(), true);
                    }
                }

                setBookmarkText();
            } else {
                Utils.handleError(getActivity(), result, false);
            }
        } else if (result.getAction() == ServiceAction.ActionGetRewardDetail) {
            if (result.getResultCode() == 200) {
                UserReward userReward = (UserReward) result.getData();
                // Stored before filling because fillRewardData reads currentReward for the
                // redeemed check.
                currentReward = userReward;
                fillRewardData(userReward);
            } else if (result.getResultCode() == 4001) {
                Utils.handleError(getActivity(), result, true);
            }
        } else if (result.getAction() == ServiceAction.ActionRewardTrackActivity) {
            // Reply to the tracking request sent from onShareDone after a share.
            if (result.getResultCode() == 200) {
                ResponseAchievement responseAchievement = (ResponseAchievement) result.getData();
                if (responseAchievement.getAchievementList() != null
                        && responseAchievement.getAchievementList().size() != 0) {
                    HelperRewardAchievement.showAchievementDialog(getActivity(),
                            getActivity().getSupportFragmentManager(),
                            responseAchievement.getAchievementList(), new OnPopUpListener() {

                        @Override
                        public void onGo() {
                            Intent intent = new Intent(getActivity().getBaseContext(),
                                    ActivityTabSaver.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onDone() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                }
            } else {
                Utils.handleError(getActivity(), result, false);
            }
        } else if (result.getAction() == ServiceAction.ActionGetGiftDetail) {
            // Non-200 gift detail replies are ignored without a message.
            if (result.getResultCode() == 200) {
                ResponseGiftDetail responseGiftDetail = (ResponseGiftDetail) result.getData();
                Gift gift = responseGiftDetail.getGift();
                currentGift = gift;

                fillGiftData(gift);
            }
        } else if (result.getAction() == ServiceAction.ActionExchangeGift) {
            if (result.getResultCode() == 200) {
                // A successful exchange shows the success dialog, whose OK button closes the
                // activity.
                showGiftExchangeSuccessfullyDialog();
            } else {
                Utils.handleError(getActivity(), result, false);
            }
        }
    }

    private void showGiftExchangeSuccessfullyDialog() {
        // Shows the exchanged gift, passed under the confirmation dialog's GIFT_DETAIL key.
        DialogFragmentExchangeGiftSuccessfully dialogFragmentExchangeGiftSuccessfully = new DialogFragmentExchangeGiftSuccessfully();
        dialogFragmentExchangeGiftSuccessfully.setOkClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RESULT_OK tells the activity that launched this screen the exchange went
                // through.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        Bundle b = new Bundle();
        b.putParcelable(DialogFragmentExchangeGiftConfirmation.GIFT_DETAIL, currentGift);
        dialogFragmentExchangeGiftSuccessfully.setArguments(b);
        dialogFragmentExchangeGiftSuccessfully.show(getFragmentManager(), "");
    }

    /**
     * Asks the user to confirm spending jars; OK calls exchangeGift, which sends the request.
     */
    private void showGiftExchangeConfirmationDialog() {
        DialogFragmentExchangeGiftConfirmation dialogFragmentExchangeGiftConfirmation = new DialogFragmentExchangeGiftConfirmation();
        dialogFragmentExchangeGiftConfirmation.setOkClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exchangeGift();
            }
        });
        Bundle b = new Bundle();
        b.putParcelable(DialogFragmentExchangeGiftConfirmation.GIFT_DETAIL, currentGift);
        dialogFragmentExchangeGiftConfirmation.setArguments(b);
        dialogFragmentExchangeGiftConfirmation.show(getFragmentManager(), "");
    }

    /**
     * Writes a loaded gift into the shared views; a null gift shows a toast and closes the
     * activity.
     */
    private void fillGiftData(Gift gift) {
        if (gift == null) {
            Toast.makeText(getActivity(), "Can't get Gift data. Please try again later",
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        tvTitle.setText(gift.getName());
        tvDescription.setText(gift.getDescription());

        // The valid date row is shown only when the date string passes Utils.isStringValid.
        if (Utils.isStringValid(gift.getGiftValidDate())) {
            tvDate.setText(gift.getGiftValidDate());
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvDate.setVisibility(View.GONE);
        }

        ivZoom.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(gift.getFullImage(), ivPhoto,
                NetsApplication.getImageOption());
        tvBrandName.setText(gift.getBrand().getName());
        ImageLoader.getInstance().displayImage(gift.getBrand().getLogo(), ivBrandLogo,
                NetsApplication.getImageOption());
        // Follow state comes from the brand's followed flag, and false when the brand is null.
        if (gift.getBrand() != null && gift.getBrand().isFollowed()) {
            vFollow.setSelected(true);
        } else {
            vFollow.setSelected(false);
        }
        setFollowText();

        btnGrabIt.setVisibility(View.VISIBLE);
        // Button order: redeemed gifts are disabled, exchanged gifts can be redeemed, and the rest
        // show their jar price.
        if (isGiftRedeemed) {
            btnGrabIt.setText(Html.fromHtml("<large>REDEEMED</large>"));
            btnGrabIt.setEnabled(false);
        } else {
            btnGrabIt.setEnabled(true);
            if (isGiftExchanged) {
                btnGrabIt.setText("GRAB IT NOW");
            } else {
                // Plural wording only above 1; for example 5 jars uses the plural format with 5,
                // while 1 or 0 uses the singular format.
                if (gift.getNumberOfJars() > 1) {
                    btnGrabIt.setText(String.format(this.getString(R.string.exchange_for_x_jars_plural), gift.getNumberOfJars()));
                } else {
                    btnGrabIt.setText(String.format(this.getString(R.string.exchange_for_x_jars_singular), gift.getNumberOfJars()));
                }
            }
        }

        // Terms and outlets are shown or hidden by whether the gift has them.
        setTerms(gift.getTerms());
        setOutlets(gift.getOutlets());
    }

    private void fillRewardData(UserReward reward) {
        // A missing wrapper or missing inner reward closes the screen with a toast.
        if (reward == null || reward.getReward() == null) {
            Toast.makeText(getActivity(), "Can't get reward data. Please try again later",
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        tvTitle.setText(reward.getReward().getName());
        tvDescription.setText(reward.getReward().getDescription());

        if (Utils.isStringValid(reward.getReward().getRewardValidDate())) {
            tvDate.setText(reward.getReward().getRewardValidDate());
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvDate.setVisibility(View.GONE);
        }

        ivZoom.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(reward.getReward().getFullImage(), ivPhoto,
                NetsApplication.getImageOption());
        tvBrandName.setText(reward.getReward().getBrand().getName());
        ImageLoader.getInstance().displayImage(reward.getReward().getBrand().getLogo(), ivBrandLogo,
                NetsApplication.getImageOption());
        if (reward.getReward().getBrand() != null && reward.getReward().getBrand().isFollowed()) {
            vFollow.setSelected(true);
        } else {
            vFollow.setSelected(false);
        }
        setFollowText();

        btnGrabIt.setVisibility(View.VISIBLE);

        // A valid redeemed time means the reward was used: the button shows the redemption code
        // over REDEEMED and is disabled.
        if (Utils.isStringValid(currentReward.getRedeemedAt())) {
            String redeemedText = "<small>" + reward.getRedemptionCode()
                    + "</small><br><large>REDEEMED</large>";
            btnGrabIt.setText(Html.fromHtml(redeemedText));
            btnGrabIt.setEnabled(false);
        } else {
            btnGrabIt.setText("GRAB IT NOW");
            btnGrabIt.setEnabled(true);
        }

        setTerms(reward.getReward().getTerms());
        setOutlets(reward.getReward().getOutlets());
    }

    /**
     * Writes a loaded deal into the views and stores it in currentDeal, which unlocks sharing,
     * follow, bookmark and redemption.
     */
    private void fillDealData(Deal deal) {
        if (deal == null) {
            Toast.makeText(getActivity(), "Can't get deal data. Please try again later",
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        // The view event is tagged before the deal is stored.
        sendDealLocalytic(deal);
        this.currentDeal = deal;
        tvTitle.setText(deal.getName());
        tvDescription.setText(deal.getDescription());

        if (Utils.isStringValid(deal.getDealValidDate())) {
            tvDate.setText(deal.getDealValidDate());
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvDate.setVisibility(View.GONE);
        }

        ivZoom.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(deal.getFullImage(), ivPhoto,
                NetsApplication.getImageOption());
        tvBrandName.setText(deal.getBrand().getName());
        ImageLoader.getInstance().displayImage(deal.getBrand().getLogo(), ivBrandLogo,
                NetsApplication.getImageOption());
        if (deal.getBrand() != null && deal.getBrand().isFollowed()) {
            vFollow.setSelected(true);
        } else {
            vFollow.setSelected(false);
        }
        setFollowText();
        vBookmark.setSelected(deal.isBookmarked());
        setBookmarkText();
        // setPayments reads currentDeal, so it must run after the assignment above.
        setPayments();
        setOutlets(currentDeal.getOutlets());
        setTerms(currentDeal.getTerms());

        // Counters and the action button appear only for flash deals; other deals hide the button.
        if (deal.isFlashDeal()) {
            tvRedeemMore.setVisibility(View.VISIBLE);
            // The redemption counters are shown only to logged-in users.
            if (!Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))) {
                tvRedeemMore.setVisibility(View.GONE);
                tvRedeemLeft.setVisibility(View.GONE);
            } else {
                tvRedeemMore.setVisibility(View.VISIBLE);
                tvRedeemLeft.setVisibility(View.VISIBLE);
            }

            // The per-user line shows the smaller of the user's redemptions left and stock left;
            // for example 10 in stock and 2 for the user shows 2, while 1 in stock and 3 for the
            // user shows 1.
            if (deal.getQuantityLeft() >= deal.getRedemptionsLeft()) {
                tvRedeemMore.setText(String.format(
                        getString(R.string.left_to_redeem),
                        deal.getQuantityLeft(), deal.getQuantity()));

                tvRedeemLeft.setText(String.format(getResources().getQuantityString(
                        R.plurals.redemption_left, deal.getRedemptionsLeft()),
                        deal.getRedemptionsLeft()));
            } else {

                tvRedeemMore.setText(String.format(
                        getString(R.string.left_to_redeem),
                        deal.getQuantityLeft(), deal.getQuantity()));

                tvRedeemLeft.setText(String.format(getResources().getQuantityString(
                        R.plurals.redemption_left, deal.getQuantityLeft()),
                        deal.getQuantityLeft()));

            }

            // With no stock left, the per-user line is hidden.
            if (deal.getQuantityLeft() == 0) {
                tvRedeemLeft.setVisibility(View.GONE);
            }

            if (deal.isFlashDeal()) {
                if (deal.getQuantityLeft() == -1 || deal.getQuantity() == -1) {
                    tvRedeemMore.setVisibility(View.GONE);

                    // Without a stock count this text replaces the per-user text set above.
                    tvRedeemLeft.setText(String.format(getResources().getQuantityString(
                            R.plurals.redemption_left, deal.getRedemptionsLeft()),
                            deal.getRedemptionsLeft()));
                }
            }

            // A user with no redemptions left gets the limit message instead of a count.
            if (deal.getRedemptionsLeft() == 0) {
                tvRedeemLeft.setText("You have reached your redemption limit");
            }


            btnGrabIt.setVisibility(View.VISIBLE);
            // A deal with a redeem record lets the user grab again while redemptions remain;
            // otherwise it shows the code over REDEEMED, disables the button and hides
            // bookmarking.
            if (deal.getRedeem() != null) {
                if (deal.getRedemptionsLeft() > 0) {
                    btnGrabIt.setEnabled(true);
                    btnGrabIt.setText("GRAB IT NOW");
                } else {
                    String redeemedText = "<small>" + deal.getRedeem().getRedemptionCode()
                            + "</small><br><large>REDEEMED</large>";
                    btnGrabIt.setText(Html.fromHtml(redeemedText));
                    btnGrabIt.setEnabled(false);
                    vBookmark.setVisibility(View.GONE);
                }
            } else {
                vBookmark.setVisibility(View.VISIBLE);
                // Without a redeem record, zero stock disables the button as fully redeemed.
                if (deal.getQuantityLeft() == 0) {
                    btnGrabIt.setEnabled(false);
                    btnGrabIt.setText("Fully Redeemed");
                } else {
                    btnGrabIt.setEnabled(true);
                    btnGrabIt.setText("GRAB IT NOW");
                }
            }
            // May show the flash-deal tutorial on top of the filled screen.
            checkFirstSeeFlashDeal();
        } else {
            btnGrabIt.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when a share intent returns with request code 2360.
     */
    private void onShareDone() {
        // Closes the share dialog if it is still open.
        if (dialogShareDealReward != null && dialogShareDealReward.isShowing()) {
            dialogShareDealReward.dismiss();
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            // Tracking is sent only for logged-in users; its reply arrives in onCompleted as
            // ActionRewardTrackActivity.
            if (Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))) {
                new ServiceRewardTrackActivity(
                        getActivity(), getServiceListener(), "share_deal", true).run();
            }
        }
    }

    private void checkFirstSeeFlashDeal() {

        // Shows the tutorial while the preference is true; the flag is cleared only from the
        // tutorial's onClick callback.
        if (HelperPreference.getFirstSeeFlashDeal(getActivity())) {
            DialogFragmentTutorialDeal dialogFragmentTutorialDeal = new DialogFragmentTutorialDeal();
            dialogFragmentTutorialDeal.setOnTutorial(new DialogFragmentTutorialDeal.OnTutorial() {

                @Override
                public void onClick() {
                    HelperPreference.setFirstSeeFlashDeal(getActivity(), false);

                }
            });
            dialogFragmentTutorialDeal.show(getFragmentManager(), "");
        }
    }

    /**
     * Rebuilds the row of payment logos from the current deal's payment options.
     */
    private void setPayments() {
        // Clearing first keeps a repeated fill from adding the logos twice.
        lnPaymentLogoContainer.removeAllViews();
        for (int i = 0; i < currentDeal.getPaymentOptions().size(); i++) {
            ImageView iv = new ImageView(getActivity());
            // Const.PAYMENT maps each option to a drawable; options without a mapping add nothing.
            if (Const.PAYMENT.get(currentDeal.getPaymentOptions().get(i)) != null) {
                iv.setImageResource(Const.PAYMENT.get(currentDeal.getPaymentOptions().get(i)));
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The separator depends on the option's index rather than on whether a logo was
                // already added, so when the first option has no mapping the first logo shown gets
                // a leading "or".
                if (i != 0) {
                    TextView tv = new TextView(getActivity());
                    tv.setText("  or  ");
                    lnPaymentLogoContainer.addView(tv);
                }
                lnPaymentLogoContainer.addView(iv);
            }
        }
    }

    /**
     * Shows the terms header only for valid terms text, and always leaves the text collapsed.
     */
    private void setTerms(String terms) {
        if (Utils.isStringValid(terms)) {
            vTermsHeader.setVisibility(View.VISIBLE);
            tvTerms.setText(terms);
            tvTerms.setVisibility(View.GONE);
        } else {
            vTermsHeader.setVisibility(View.GONE);
            tvTerms.setVisibility(View.GONE);
        }
    }

    private void setOutlets(ArrayList<Outlet> outlets) {
        // Null or empty outlet lists hide the whole outlet section.
        if (outlets == null || outlets.size() == 0) {
            lnOutletRoot.setVisibility(View.GONE);
            return;
        }
        lnOutletRoot.setVisibility(View.VISIBLE);
        String text;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps a repeated fill from duplicating rows.
        lnOutletContainer.removeAllViews();
        for (int i = 0; i < outlets.size(); i++) {
            Outlet outlet = outlets.get(i);
            // Each row is the address line, then "Singapore " and the postal code; for address A
            // and postal code P the text is "A\nSingapore P\n".
            text = "";
            if (Utils.isStringValid(outlet.getAddress())) {
                text = outlet.getAddress() + "\n";
            }
            if (Utils.isStringValid(outlet.getPostalCode())) {
                text += "Singapore " + outlet.getPostalCode() + "\n";
            }
            // Outlets with neither a valid address nor a postal code get no row.
            if (Utils.isStringValid(text)) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_outlet, null);
                tv.setText(text);
                lnOutletContainer.addView(tv);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the photo to be redrawn and measured again when the fragment resumes.
        ivPhoto.invalidate();
        ivPhoto.requestLayout();
    }

    @Override
    public ServiceListener getServiceListener() {
        // Gives the tracking request in onShareDone this fragment as its reply target.
        return this;
    }

    private void setFollowText() {
        tvFollowText.setText(vFollow.isSelected() ? "Followed" : "Follow Brand");
    }

    private void setBookmarkText() {
        tvBookmarkText.setText(vBookmark.isSelected() ? "Bookmarked" : "Bookmark Deal");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches only the share request code, and runs onShareDone whatever the result code,
        // including a cancelled share.
        if (requestCode == 2360) {
            onShareDone();
        }
    }
}
