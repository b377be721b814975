/*
 * Persists per-user string values such as ids, a token, codes, a role and flags in the app's
 * default SharedPreferences, with one static setter and getter pair per key constant. Every pair
 * stores the String it is given, except the password setter, which stores a SHA-256 hex digest of
 * its input instead. Setters write with apply(), and getters return "" for a key that was never
 * set, so callers cannot tell an absent value from a stored empty string.
 */
package net.fenvetec.harnest.hima_aa.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shared preference utilities
 */
public class PrefUtils {

    /**
     * These strings are the keys in the default preferences file, which is shared with any other
     * code using getDefaultSharedPreferences; renaming one makes values saved under the old key
     * unreachable, and two constants with the same text would overwrite each other.
     */
    private static final String PREF_USER_ID = "user_id";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String PREF_USER_NAME = "userName";
    private static final String PREF_USER_PASS = "userPass";
    private static final String PREF_USER_CODE = "userCode";
    private static final String PREF_AREA_CODE = "areaCode";
    private static final String PREF_PARENT_ID = "parentId";
    private static final String PREF_AREA_EXEC_ID = "areaExecId";
    private static final String PREF_USER_ROLE = "userRole";
    private static final String PREF_ACTIVATION_FLAG = "activationFlag";
    private static final String PREF_NEED_VERSION_UPDATE = "needVersionUpdate";
    private static final String PREF_USER_FULL_NAME = "userFullName";
    private static final String PREF_LAST_SYNCED = "lastSynced";
    private static final String PREF_EMPLOYEE_NO = "employeeNo";
    private static final String PREF_USER_IMEI_NO = "userImeiNo";


    /**
     * Each setter looks up the preferences from the given Context on every call and keeps no state
     * of its own, so any Context of the app reaches the same file.
     */
    public static void setPrefUserId(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() updates the in-memory copy at once, so a getter called right after sees the new
        // value, while the disk write happens in the background and reports no failure; a null
        // value removes the key, so the getter then returns "".
        pref.edit().putString(PREF_USER_ID, value).apply();
    }

    @Nullable
    public static String getPrefUserId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The "" default means a missing user id comes back as an empty string rather than null.
        return pref.getString(PREF_USER_ID, "");
    }

    public static void setPrefAccessToken(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(ACCESS_TOKEN, value).apply();
    }

    public static String getPrefAccessToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(ACCESS_TOKEN, "");
    }

    public static void setPrefUserName(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_NAME, value).apply();
    }

    public static String getPrefUserName(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_NAME, "");
    }

    /**
     * Stores the SHA-256 hex of the password, never the password itself.
     */
    public static void setPrefUserPass(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The digest is computed before anything is written, so if hashing fails no entry is
        // stored or changed.
        try {
            StringBuilder hex = new StringBuilder();
            // The password is encoded as UTF-8 before hashing, so code checking a password must
            // hash its candidate the same way (UTF-8, then SHA-256, then lowercase hex) to match
            // the stored string; a null value throws NullPointerException here.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints each byte as two lowercase hex digits, treating negative bytes as
                // unsigned: byte -1 becomes "ff" and byte 10 becomes "0a", so the 32-byte digest
                // always yields 64 characters.
                hex.append(String.format("%02x", b));
            }
            pref.edit().putString(PREF_USER_PASS, hex.toString()).apply();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this path is not expected to run; it is
            // rethrown unchecked to keep the method signature free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the SHA-256 hex stored by setPrefUserPass, or "" if none
     */
    public static String getPrefUserPass(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the stored digest, never the original password, so it can only be compared with
        // another digest made the same way.
        return pref.getString(PREF_USER_PASS, "");
    }

    public static void setPrefUserCode(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_CODE, value).apply();
    }

    public static String getPrefUserCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_CODE, "");
    }

    public static void setPrefAreaCode(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_AREA_CODE, value).apply();
    }

    public static String getPrefAreaCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_AREA_CODE, "");
    }

    public static void setPrefParentId(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_PARENT_ID, value).apply();
    }

    public static String getPrefParentId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_PARENT_ID, "");
    }

    public static void setPrefAreaExecId(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_AREA_EXEC_ID, value).apply();
    }

    public static String getPrefAreaExecId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_AREA_EXEC_ID, "");
    }

    public static void setPrefUserImeiNo(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_IMEI_NO, value).apply();
    }

    public static String getPrefUserImeiNo(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_IMEI_NO, "");
    }

    public static void setPrefUserRole(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_ROLE, value).apply();
    }

    public static String getPrefUserRole(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_ROLE, "");
    }

    /**
     * The activation flag is kept as a String like the other values, so any boolean meaning is up
     * to the caller that parses it.
     */
    public static void setPrefActivationFlag(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_ACTIVATION_FLAG, value).apply();
    }

    public static String getPrefActivationFlag(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_ACTIVATION_FLAG, "");
    }

    public static void setPrefNeedVersionUpdate(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_NEED_VERSION_UPDATE, value).apply();
    }

    public static String getPrefNeedVersionUpdate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_NEED_VERSION_UPDATE, "");
    }

    public static void setPrefUserFullName(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_FULL_NAME, value).apply();
    }

    public static String getPrefUserFullName(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_FULL_NAME, "");
    }

    /**
     * The last-synced value is stored as whatever string the caller passes; no date format is
     * imposed or checked here.
     */
    public static void setPrefLastSynced(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_LAST_SYNCED, value).apply();
    }

    public static String getPrefLastSynced(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_LAST_SYNCED, "");
    }

    public static void setPrefEmployeeNo(Context context, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_EMPLOYEE_NO, value).apply();
    }

    public static String getPrefEmployeeNo(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_EMPLOYEE_NO, "");
    }
}
