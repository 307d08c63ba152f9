/*
 * Lists the request kinds that the Service classes pass to ServiceBase. Paired operations share
 * one constant: bookmark and unbookmark both use ActionBookmarkADeal, and follow and unfollow both
 * use ActionFollowABrand, with the HTTP method telling them apart.
 */
package com.fenralia.nets.request;

/**
 * Adding a constant anywhere but the end shifts the ordinal() of every constant after it.
 */
public enum ServiceAction {

    ActionNone,
    ActionLoginWithFacebook,
    ActionLoginWithEmail,
    ActionGetDeals,
    ActionRegisterUser,
    ActionResetPassword,
    ActionGetUserProfile,
    ActionGetDealDetail,
    ActionFollowABrand,
    ActionBookmarkADeal,
    ActionGetCategories,
    ActionGetUserCanCards,
    ActionCreateCanCard,
    ActionDeleteCanCard,
    ActionUpdateCanCard,
    ActionGetFollowedBrands,
    ActionGetFollowedDeals,
    ActionSearchDeals,
    ActionCreateARedeemDeal,
    ActionOneSignalRegister,
    ActionLogout,
    ActionGetBookmarks,
    ActionUpdatePassword,
    ActionRewardTrackActivity,
    ActionUpdateScores,
    ActionGetUserAchievements,
    ActionGetGeneralAchievements,
    ActionGetUserRewards,
    ActionGetRewardDetail,
    ActionCreateARedeemReward,
    ActionGetNets30,
    ActionGetFilterList,
    ActionGetActiveBrands,
    ActionGetVersion,
    ActionGetGifts,
    ActionGetGiftDetail,
    ActionExchangeGift,
    ActionCreateARedeemGift,
    ActionResendEmail,
    ActionGetOutletLocations, ActionSendCurrentLocation,


}
