/*
 * Pairs one house ad's text, icon resource and package with a custom view created in the
 * constructor, registering itself as that view's callback. The view is filled lazily, only once,
 * on first request.
 */
package com.bridenor.HouseAds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridenor.HoseAdCustomView;

/**
 * One house ad: an app of ours with its own view. A tap opens the app's store page.
 */
public class HouseAdItem implements HoseAdCustomView.HouseAdCustomViewInterface {

    private Context context;
    private String appTitle, callToAction, packageName;
    private int appIconRID;
    private HoseAdCustomView houseAdCustomView;
    /**
     * Set after the first PopulateHouseAd, so a view rebound into many rows is filled once.
     */
    private boolean populated = false;

    public HouseAdItem(Context context, String appTitle, String callToAction, String packageName, int appIconRID) {
        this.context = context;
        this.appTitle = appTitle;
        this.callToAction = callToAction;
        this.packageName = packageName;
        this.appIconRID = appIconRID;
        houseAdCustomView = new HoseAdCustomView(context);
        houseAdCustomView.setHouseAdCustomViewInterface(this);
    }

    public HoseAdCustomView getHouseAdCustomView() {
        return houseAdCustomView;
    }

    public void IfNotPopulatedPopulateCustomView() {
        if (!populated) {
            houseAdCustomView.PopulateHouseAd();
            populated = true;
        }
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public int getAppIconRID() {
        return appIconRID;
    }

    @Override
    public void HouseAdCustomViewClicked() {
        try {
            // The market scheme opens the store app; when no activity handles it, the same listing
            // opens as a web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public HouseAdItem ReturnHouseAdItem() {
        return this;
    }
}
