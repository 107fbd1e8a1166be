/*
 * Immutable pair of a list position and an ad unit ID, both fixed at construction and only read
 * afterwards through the getters.
 */
package com.bridenor;

/**
 * One native ad slot of the songs list: the list position it is inserted at and its AdMob unit.
 */
public class NativeAdInitializer {

    private int positionInList;
    private String adUnitId;

    public NativeAdInitializer(int positionInList, String adUnitId) {
        this.positionInList = positionInList;
        this.adUnitId = adUnitId;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
