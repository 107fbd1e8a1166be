/*
 * Reads parallel title, call-to-action, package and icon arrays from resources once, in the
 * constructor. House ad items are built lazily and cached per list position, so a position always
 * gets the same item and view.
 */
package com.bridenor.HouseAds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;

import com.dorrorix.music.R;

/**
 * House ads from resources (house_ad_* arrays), so they are loaded at once. Each ad slot position
 * gets its own item and view; the ads repeat when there are more positions than ads.
 */
public class HouseAdsManager {

    public interface HouseAdsManagerInterface {
        void loadedStateChanged();
    }

    private Context context;
    private String[] naslovi, pozivi, paketi;
    private TypedArray ikonice;
    private SparseArray<HouseAdItem> houseAdItems = new SparseArray<>();

    public HouseAdsManager(Context context) {
        this.context = context;
        // The four arrays are read by the same index, so they must have equal length, and the
        // titles array must not be empty for the modulo below.
        naslovi = context.getResources().getStringArray(R.array.house_ad_titles);
        pozivi = context.getResources().getStringArray(R.array.house_ad_calls_to_action);
        paketi = context.getResources().getStringArray(R.array.house_ad_packages);
        ikonice = context.getResources().obtainTypedArray(R.array.house_ad_icons);
    }

    // The ads are already loaded, so the listener hears that at once.
    public void setHouseAdsManagerInterface(HouseAdsManagerInterface houseAdsManagerInterface) {
        houseAdsManagerInterface.loadedStateChanged();
    }

    public HouseAdItem ReturnHouseAdItemForPosition(int position) {
        HouseAdItem houseAdItem = houseAdItems.get(position);
        if (houseAdItem == null) {
            // Example: with 3 ads, position 7 uses index 1, and positions 1, 4 and 7 each get
            // their own item showing that same ad.
            int i = position % naslovi.length;
            houseAdItem = new HouseAdItem(context, naslovi[i], pozivi[i], paketi[i], ikonice.getResourceId(i, 0));
            houseAdItems.put(position, houseAdItem);
        }
        return houseAdItem;
    }
}
