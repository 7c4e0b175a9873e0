/*
 * Typed get and put wrappers over one private preferences file, "app_sp". The file is reached
 * through AppContextHolder.appContext, which must be set before any call.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garrilix.common.app.AppContextHolder

/**
 * The app's key-value store: one SharedPreferences file of the application context.
 */
object SpUtils {

    private fun prefs(): SharedPreferences =
        AppContextHolder.appContext.getSharedPreferences("app_sp", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs().getBoolean(key, def)

    /**
     * Puts use apply, so the value can be read at once while the disk write happens later in the
     * background.
     */
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs().edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(key: String, def: Int): Int = prefs().getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs().edit().putInt(key, value).apply()

    @JvmStatic
    fun getLong(key: String, def: Long): Long = prefs().getLong(key, def)

    @JvmStatic
    fun putLong(key: String, value: Long) = prefs().edit().putLong(key, value).apply()

    /**
     * A stored null comes back as def, so callers always get a non-null String.
     */
    @JvmStatic
    fun getString(key: String, def: String): String = prefs().getString(key, def) ?: def

    @JvmStatic
    fun putString(key: String, value: String?) = prefs().edit().putString(key, value).apply()
}
