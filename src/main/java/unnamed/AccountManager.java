/*
 * A single shared instance reads and writes the signed-in user id in SpUtils, and also reports the
 * app's version code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garrilix.common.app.AppContextHolder;

/**
 * The signed-in account: the user id, kept in SpUtils.
 */
public class AccountManager {

    private static final String KEY_USER_ID = "KEY_USER_ID";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The current user id, "" when no one is signed in. */
    public String getUserId() {
        return SpUtils.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        SpUtils.putString(KEY_USER_ID, userId);
    }

    /** Forgets the signed-in user. */
    public void clear() {
        // Writes "" rather than removing the key, so getUserId gives "" both after clearing and
        // before any sign-in.
        SpUtils.putString(KEY_USER_ID, "");
    }

    /** The app's version code. */
    public String getBuildCode() {
        Context context = AppContextHolder.appContext;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
