/*
 * Wraps one private preferences file, with a typed getter and setter per key. Every instance opens
 * the same file, so a value set through one instance is read through any other. Numeric getters
 * default to 0 and string getters to null, which callers read as unset.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values kept in SharedPreferences, so they survive a restart. clearSession() ends a
 * login; the last user id, the device id and the dates stay, so the next login can still tell a
 * different user.
 */
public class SessionManager {

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("CreamBellSession", Context.MODE_PRIVATE);
    }

    public int getUserId() {
        return prefs.getInt("userId", 0);
    }

    public void setUserId(int userId) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs.edit().putInt("userId", userId).apply();
    }

    /**
     * Only setLastUserId changes this; nothing in this class copies userId into it.
     */
    public int getLastUserId() {
        return prefs.getInt("lastUserId", 0);
    }

    public void setLastUserId(int lastUserId) {
        prefs.edit().putInt("lastUserId", lastUserId).apply();
    }

    public int getSessionCode() {
        return prefs.getInt("sessionCode", 0);
    }

    public void saveSessionCode(int sessionCode) {
        prefs.edit().putInt("sessionCode", sessionCode).apply();
    }

    /**
     * A separate key from sessionCode, so clearSession removes sessionCode but keeps this one.
     */
    public int getSavedSessionCode() {
        return prefs.getInt("savedSessionCode", 0);
    }

    public void saveSavedSessionCode(int savedSessionCode) {
        prefs.edit().putInt("savedSessionCode", savedSessionCode).apply();
    }

    public String getDeviceId() {
        // Null until saveDeviceId is called.
        return prefs.getString("deviceId", null);
    }

    public void saveDeviceId(String deviceId) {
        prefs.edit().putString("deviceId", deviceId).apply();
    }

    public boolean isDeviceRegistered() {
        return prefs.getBoolean("deviceRegistered", false);
    }

    public void setDeviceRegistered(boolean registered) {
        prefs.edit().putBoolean("deviceRegistered", registered).apply();
    }

    /**
     * True once the user skipped the login, and also while a user id is stored.
     */
    public boolean isLoggedIn() {
        // After clearSession both keys are gone, so this stays false until a new login or skip.
        return prefs.getBoolean("skipLogin", false) || getUserId() > 0;
    }

    public void setSkipLogin(boolean skip) {
        prefs.edit().putBoolean("skipLogin", skip).apply();
    }

    /**
     * Date of the last daily sync in dd-MM-yyyy form, or null before the first one.
     */
    public String getLastSyncDate() {
        return prefs.getString("lastSyncDate", null);
    }

    public void setLastSyncDate(String date) {
        // The string is stored as given; nothing here checks its form.
        prefs.edit().putString("lastSyncDate", date).apply();
    }

    /**
     * Date of the last store-page check in dd-MM-yyyy form, or null before the first one.
     */
    public String getLastUpdateCheckDate() {
        return prefs.getString("lastUpdateCheckDate", null);
    }

    public void setLastUpdateCheckDate(String date) {
        prefs.edit().putString("lastUpdateCheckDate", date).apply();
    }

    /**
     * Whether a newer version of the app is available.
     */
    public boolean isUpdateAvailable() {
        return prefs.getBoolean("updateAvailable", false);
    }

    public void setUpdateAvailable(boolean available) {
        prefs.edit().putBoolean("updateAvailable", available).apply();
    }

    public void clearSession() {
        // The three removals go in one edit through apply, so readers never see only some of them
        // gone.
        prefs.edit().remove("userId").remove("sessionCode").remove("skipLogin").apply();
    }
}
