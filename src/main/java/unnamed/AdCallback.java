/*
 * Results of a banner ad load: either the loaded ads, or an error code and message.
 */
package unnamed;

import com.garrilix.common.bean.walk.BannerAdInfo;

import java.util.List;

public interface AdCallback {
    void onAdLoaded(List<BannerAdInfo> ads);

    void onFail(int errCode, String errMsg);
}
