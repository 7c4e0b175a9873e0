/*
 * One static config shared across the app; it starts as an empty bean and the loader replaces it
 * only with non-null data.
 */
package unnamed;

import com.garrilix.common.bean.AppConfigBean;

/** Holds the app config last loaded from the server; an empty config until one arrives. */
public class AppConfigModel {
    public static AppConfigBean mAppConfigBean = new AppConfigBean();
}
