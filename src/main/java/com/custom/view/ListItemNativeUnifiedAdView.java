/*
 * Inflates the native ad row layout into itself and keeps references to its headline, body,
 * call-to-action and icon views. After setUnifiedNativeAd, populateNativeUnifiedAdView registers
 * those views with the UnifiedNativeAdView, fills them from the ad, binds the ad and then signals
 * the listener. destroy releases the ad held here.
 */
package com.custom.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.music.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * One AdMob unified native ad as a row of the songs list.
 */
public class ListItemNativeUnifiedAdView extends RelativeLayout {

    public interface ListItemNativeUnifiedInterface {
        void NativeAdLoaded();
    }

    ListItemNativeUnifiedInterface listItemNativeUnifiedInterface;

    private UnifiedNativeAdView UnifiedNativeAdLayoutView;
    private UnifiedNativeAd unifiedNativeAd;
    ImageView ad_icon;
    TextView ad_headline, ad_body, ad_call_to_action;

    public ListItemNativeUnifiedAdView(Context context) {
        super(context);

        // Attaches the layout to this view, so the returned view is this container and the lookups
        // search its inflated children.
        View view = View.inflate(context, R.layout.list_item_native_ad, this);

        UnifiedNativeAdLayoutView = (UnifiedNativeAdView) view.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = (TextView) view.findViewById(R.id.ad_headline);
        ad_body = (TextView) view.findViewById(R.id.ad_body);
        ad_call_to_action = (TextView) view.findViewById(R.id.ad_call_to_action);
        ad_icon = (ImageView) view.findViewById(R.id.ad_icon);
    }

    public void setListItemNativeUnifiedInterface(ListItemNativeUnifiedInterface listItemNativeUnifiedInterface) {
        this.listItemNativeUnifiedInterface = listItemNativeUnifiedInterface;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    /**
     * Requires setUnifiedNativeAd first. Asset views are registered and filled before setNativeAd.
     */
    public void populateNativeUnifiedAdView() {

        UnifiedNativeAdLayoutView.setHeadlineView(ad_headline);
        UnifiedNativeAdLayoutView.setBodyView(ad_body);
        UnifiedNativeAdLayoutView.setCallToActionView(ad_call_to_action);
        UnifiedNativeAdLayoutView.setIconView(ad_icon);

        // Text assets are set as given; a null headline, body or call to action leaves its view
        // empty.
        ad_headline.setText(unifiedNativeAd.getHeadline());
        ad_body.setText(unifiedNativeAd.getBody());
        ad_call_to_action.setText(unifiedNativeAd.getCallToAction());

        NativeAd.Image icon = unifiedNativeAd.getIcon();
        // Native ads may come without an icon, so its view collapses when one is missing and is
        // shown again when a later ad has one.
        if (icon == null) {
            ad_icon.setVisibility(View.GONE);
        } else {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        }

        UnifiedNativeAdLayoutView.setNativeAd(unifiedNativeAd);

        // Runs only after binding, so the listener sees a fully populated view; the listener must
        // be set before this call.
        listItemNativeUnifiedInterface.NativeAdLoaded();
    }

    // A view can be destroyed before any ad reached it.
    public void destroy() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }
}
