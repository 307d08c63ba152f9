/*
 * Holds the three values of a Facebook link share and turns them into the Facebook SDK's share
 * content on demand.
 */
package com.fenralia.nets.model;

import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Title, link and description of a Facebook link share.
 */
public class FbShareModel {
    private String title;
    private String link;
    private String description;

    public FbShareModel(String title, String link, String description) {
        this.title = title;
        this.link = link;
        this.description = description;
    }

    public ShareContent getShareContent() {
        // Builds fresh content on every call; link must be a non-null URL string for Uri.parse.
        return new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(link))
                .build();
    }
}
