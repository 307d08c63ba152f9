/*
 * Holds a user's point totals and jar counters, copied from one JSON object by setData. Unlike the
 * other model types it is not Parcelable. With no explicit constructor, a new Score has every
 * count at 0 and hasGiftsListAccess false until setData runs. setData assigns fields directly
 * rather than through the setters, so logic added to a setter would not run while parsing.
 */
package com.fenralia.nets.model;

import org.json.JSONObject;

public class Score {

    private int actionPoints;
    private boolean hasGiftsListAccess;
    private int nets30MarblesCount;
    private int numberOfJars;
    private int numberOfRedemptionPointsInJar;
    private int numberOfActionPointsInJar;
    private int previousActionPoints;
    private int previousRedemptionPoints;
    private int redemptionPoints;
    private int rewardsToRedeemQuantity;
    private int totalPoints;

    /**
     * Returns false and leaves all fields unchanged when jsonObject is null. Otherwise every
     * missing key becomes 0, or false for the access flag, so an absent value cannot be told apart
     * from an explicit zero. Returns true even for an empty object.
     */
    public boolean setData(JSONObject jsonObject) {
        boolean isSuccess = false;
        if (jsonObject != null) {
            // Each value is copied as sent. Nothing here checks that totalPoints equals
            // redemptionPoints plus actionPoints, or relates the previous values to the current
            // ones.
            previousRedemptionPoints = jsonObject.optInt("previous_redemption_points", 0);
            redemptionPoints = jsonObject.optInt("redemption_points", 0);
            previousActionPoints = jsonObject.optInt("previous_action_points", 0);
            actionPoints = jsonObject.optInt("action_points", 0);
            totalPoints = jsonObject.optInt("total_points", 0);
            nets30MarblesCount = jsonObject.optInt("nets30_marbles_count", 0);
            rewardsToRedeemQuantity = jsonObject.optInt("rewards_to_redeem_quantity", 0);
            // JSON keys differ from field names here: "jars" fills numberOfJars and
            // "has_gifts_list_access" fills hasGiftsListAccess, so a rename must keep the keys.
            numberOfJars = jsonObject.optInt("jars", 0);
            hasGiftsListAccess = jsonObject.optBoolean("has_gifts_list_access", false);
            // These keys lack the "number_of_" part of the field names, so renaming a field must
            // not change the key string.
            numberOfRedemptionPointsInJar = jsonObject.optInt("redemption_points_in_jar", 0);
            numberOfActionPointsInJar = jsonObject.optInt("action_points_in_jar", 0);
            isSuccess = true;
        }
        return isSuccess;
    }

    public int getRewardsToRedeemQuantity() {
        return rewardsToRedeemQuantity;
    }

    public void setRewardsToRedeemQuantity(int rewardsToRedeemQuantity) {
        this.rewardsToRedeemQuantity = rewardsToRedeemQuantity;
    }

    public int getPreviousRedemptionPoints() {
        return previousRedemptionPoints;
    }

    public void setPreviousRedemptionPoints(int previousRedemptionPoints) {
        this.previousRedemptionPoints = previousRedemptionPoints;
    }

    public int getRedemptionPoints() {
        return redemptionPoints;
    }

    public void setRedemptionPoints(int redemptionPoints) {
        this.redemptionPoints = redemptionPoints;
    }

    public int getPreviousActionPoints() {
        return previousActionPoints;
    }

    public void setPreviousActionPoints(int previousActionPoints) {
        this.previousActionPoints = previousActionPoints;
    }

    public int getActionPoints() {
        return actionPoints;
    }

    public void setActionPoints(int actionPoints) {
        this.actionPoints = actionPoints;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getNets30MarblesCount() {
        return nets30MarblesCount;
    }

    public void setNets30MarblesCount(int nets30MarblesCount) {
        this.nets30MarblesCount = nets30MarblesCount;
    }

    public int getNumberOfJars() {
        return numberOfJars;
    }

    public void setNumberOfJars(int numberOfJars) {
        this.numberOfJars = numberOfJars;
    }

    /**
     * This accessor has no "get" or "is" prefix, so callers must use hasGiftsListAccess() to read
     * the flag.
     */
    public boolean hasGiftsListAccess() {
        return this.hasGiftsListAccess;
    }

    public void setHasGiftsListAccess(boolean hasGiftsListAccess) {
        this.hasGiftsListAccess = hasGiftsListAccess;
    }

    public int getNumberOfRedemptionPointsInJar() {
        return numberOfRedemptionPointsInJar;
    }

    public void setNumberOfRedemptionPointsInJar(int numberOfRedemptionPointsInJar) {
        this.numberOfRedemptionPointsInJar = numberOfRedemptionPointsInJar;
    }

    public int getNumberOfActionPointsInJar() {
        return numberOfActionPointsInJar;
    }

    public void setNumberOfActionPointsInJar(int numberOfActionPointsInJar) {
        this.numberOfActionPointsInJar = numberOfActionPointsInJar;
    }
}
