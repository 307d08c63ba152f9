/*
 * Groups string constants that name user actions; the class declares nothing else.
 */
package com.fenralia.nets.model;

public class UserActivity {
    public static final String SHARE_APP = "share_app";
    public static final String SHARE_DEAL_REWARD = "share_deal";
    public static final String COMPLETE_TUTORIAL = "complete_tutorial";
    public static final String OPEN = "open";


}
