// Part of the ad-SDK stand-in: what a full-screen or interstitial ad reports to its caller.
package unnamed;

public interface AdListener {
    void onAdShow();

    void onAdFinish();

    void onAdClose();
}
