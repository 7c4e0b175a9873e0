/*
 * One method with no arguments: a confirmation carries no data back.
 */
package unnamed;

/**
 * The user confirmed the reward tips dialog.
 */
public interface RewardCallback {
    void onConfirm();
}
