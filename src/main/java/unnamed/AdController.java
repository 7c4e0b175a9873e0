/*
 * Implementers provide only onAdReward; loadAd forwards its flag unchanged, so both calls take the
 * same path.
 */
package unnamed;

/**
 * The host of the reward-video loop. onAdReward receives each ad result (rewarded or not) and
 * shows the next video; asking for an ad is the same step with nothing earned.
 */
public interface AdController {
    void onAdReward(boolean rewarded);

    default void loadAd(boolean rewarded) {
        onAdReward(rewarded);
    }
}
