/*
 * Receives the gold bean with a tag on success, or an error message otherwise.
 */
package unnamed;

import com.garrilix.common.bean.GoldBean;

/** Outcome of the double-gold flow. */
public interface GoldListener {
    void onSuccess(GoldBean bean, String tag);

    void onError(String msg);
}
