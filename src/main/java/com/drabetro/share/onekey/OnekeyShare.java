/*
 * Collects share fields through setters and shares them through ShareSDK in show. With a platform
 * name set, show either shares at once (silent) or asks for confirmation first. With none set, it
 * lists every platform ShareSDK reports and shares to the one tapped. Each share builds a fresh
 * ShareParams from the current fields and runs the customize callback, if any, before
 * Platform.share, so setters called before the share affect what is sent.
 */
package com.drabetro.share.onekey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * One-step share: collects the content, lets the user pick a platform from the ShareSDK platforms
 * (or uses the one set) and shares to it, after the customize callback has adapted the content to
 * that platform.
 */
public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String venueName;
    private String venueDescription;
    private boolean silent;
    /**
     * ShareSDK platform name; null means show the picker. The name goes to ShareSDK.getPlatform,
     * and share does nothing when that returns null.
     */
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setVenueDescription(String venueDescription) {
        this.venueDescription = venueDescription;
    }

    /**
     * true shares to the set platform without showing anything first.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        // With a name that getPlatform cannot resolve, the silent path does nothing, and the
        // confirm path still shows its dialog but OK shares nothing.
        if (platform != null) {
            if (silent) {
                share(ShareSDK.getPlatform(platform));
            } else {
                confirmAndShare(context, ShareSDK.getPlatform(platform));
            }
            return;
        }
        Platform[] all = ShareSDK.getPlatformList();
        // platforms and names are filled in the same order, so the index the dialog reports picks
        // the matching platform; platforms is final so the click listener can use it.
        final List<Platform> platforms = new ArrayList<Platform>();
        List<String> names = new ArrayList<String>();
        // A null platform list gives a dialog with the title and no items.
        for (int i = 0; all != null && i < all.length; i++) {
            platforms.add(all[i]);
            names.add(all[i].getName());
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the names array; for example a tap on the third name
                        // shares to platforms.get(2).
                        share(platforms.get(which));
                    }
                })
                .show();
    }

    private void confirmAndShare(Context context, final Platform target) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(target);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void share(Platform target) {
        if (target == null) {
            return;
        }
        // Fields are read at share time, not when show was called, so values set while a dialog is
        // open are the ones sent.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setImagePath(imagePath);
        params.setUrl(url);
        params.setComment(comment);
        params.setSite(site);
        params.setSiteUrl(siteUrl);
        params.setVenueName(venueName);
        params.setVenueDescription(venueDescription);
        // The callback runs after every field is copied, so it sees and may change all values for
        // the chosen platform, as ShareContentCustomizer does with the text.
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.share(params);
    }
}
