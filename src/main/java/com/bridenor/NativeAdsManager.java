/*
 * Creates one native ad model per configured slot and copies that slot's ad unit ID into it. It
 * forwards each model's loaded and destroyed events as the slot's array index. LoadNativeAds
 * starts every model. The adapter then asks ReturnNativeAdViewForPosition for each row, and
 * onDestroy tears all models down.
 */
package com.bridenor;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bradavex.helper.EntryData;

/**
 * The native ads of the songs list: one NativeAdsFavoritesModel per
 * EntryData.ADMOB_NATIVE_ADVANCED_ADS entry, reported by the entry's index.
 */
public class NativeAdsManager {

    public interface NativeAdsManagerInterface {
        void nativeAdLoaded(int adIndex);
        void nativeAdDestroyed(int adIndex);
    }

    private NativeAdsManagerInterface nativeAdsManagerInterface;
    /**
     * Same length and order as EntryData.ADMOB_NATIVE_ADVANCED_ADS, so index i in one is index i
     * in the other.
     */
    private NativeAdsFavoritesModel[] nativeAdsModels = new NativeAdsFavoritesModel[EntryData.ADMOB_NATIVE_ADVANCED_ADS.length];

    public NativeAdsManager(AppCompatActivity activity, boolean logEnabled) {
        for (int i = 0; i < nativeAdsModels.length; i++) {
            // Captured copy of i for the anonymous callback; the model's own adPositionInlist
            // argument is ignored in favour of it.
            final int adIndex = i;
            nativeAdsModels[i] = new NativeAdsFavoritesModel(activity, logEnabled);
            nativeAdsModels[i].adUnitId = EntryData.ADMOB_NATIVE_ADVANCED_ADS[i].getAdUnitId();
            nativeAdsModels[i].setNativeAdsModelInterface(new NativeAdsFavoritesModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(int adPositionInlist) {
                    // Calls the manager's listener directly, so it must be set before any model
                    // finishes loading.
                    nativeAdsManagerInterface.nativeAdLoaded(adIndex);
                }

                @Override
                public void NativeAdDestroyed(int adPositionInlist) {
                    nativeAdsManagerInterface.nativeAdDestroyed(adIndex);
                }

                @Override
                public void NativeAdOpened(int adPositionInlist) {

                }

                // A failed slot stays unloaded, so the lookup below returns null for it and the
                // adapter falls back to a house ad.
                @Override
                public void NativeAdFailedToLoad(int adPositionInlist) {

                }
            });
        }
    }

    public void setNativeAdsManagerInterface(NativeAdsManagerInterface nativeAdsManagerInterface) {
        this.nativeAdsManagerInterface = nativeAdsManagerInterface;
    }

    public void LoadNativeAds() {
        for (NativeAdsFavoritesModel model : nativeAdsModels) {
            model.LoadNativeAd();
        }
    }

    /**
     * The loaded ad view of the slot at this list position, or null.
     */
    public View ReturnNativeAdViewForPosition(int positionInList) {
        // Linear scan; if two slots share a position, the first loaded one in array order wins.
        for (int i = 0; i < nativeAdsModels.length; i++) {
            if (EntryData.ADMOB_NATIVE_ADVANCED_ADS[i].getPositionInList() == positionInList
                    && nativeAdsModels[i].isNativeAdLoaded()) {
                return nativeAdsModels[i].returnViewForInflatingInAdapter();
            }
        }
        return null;
    }

    // The models keep refreshing themselves; there is nothing to pause or resume.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        for (NativeAdsFavoritesModel model : nativeAdsModels) {
            model.onDestroy();
        }
    }
}
