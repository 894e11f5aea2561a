/*
 * Saves and reads user profile rows in ProfileTable, opening a writable database through its own
 * AppDbHelper at the start of each method and closing the helper at the end. insertProfile adds a
 * row, getProfile folds all rows into one UserProfile, and deleteProfile empties the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ProfileDao extends DaoBases.ProfileBase {

    private Context context;
    private AppDbHelper dbHelper;
    private SQLiteDatabase database;

    public ProfileDao(Context context) {
        this.context = context;
        dbHelper = new AppDbHelper(context);
    }

    // Insert Profile
    public long insertProfile(UserProfile uprofile) {
        // Returns the new row id, or -1 if the insert fails.
        long insertId = 0;
        openDatabase();
        ContentValues profileData = new ContentValues();
        profileData.put("userid", uprofile.getUserId());
        profileData.put("name", uprofile.getName());
        profileData.put("cityid", uprofile.getCityId());
        profileData.put("mobileno", uprofile.getMobileNo());
        profileData.put("mobileverified", uprofile.getMobileVerified());
        profileData.put("isEmailVerified", uprofile.getEmailVerified());
        profileData.put("email", uprofile.getEmailId());

        insertId = this.database.insert("ProfileTable", null, profileData);
        closeDatabase();
        return insertId;
    }

    // Getting All Values Of Profile
    public UserProfile getProfile() {
        // Each row overwrites the same object, so with several rows the last one's values are
        // returned; an empty table gives a UserProfile with its default field values.
        UserProfile profile = new UserProfile();
        String countQuery = "SELECT  * FROM ProfileTable";
        openDatabase();
        Cursor cursor = database.rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            do {
                profile.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
                profile.setName(cursor.getString(cursor.getColumnIndex("name")));
                profile.setCityId(cursor.getInt(cursor.getColumnIndex("cityid")));
                profile.setMobileNo(cursor.getString(cursor.getColumnIndex("mobileno")));
                profile.setMobileVerified(cursor.getInt(cursor.getColumnIndex("mobileverified")));
                profile.setEmailVerified(cursor.getInt(cursor.getColumnIndex("isEmailVerified")));
                profile.setEmailId(cursor.getString(cursor.getColumnIndex("email")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return profile;
    }

    /**
     * Removes every profile row and logs how many were deleted.
     */
    public void deleteProfile() {
        openDatabase();
        int cnt = this.database.delete("ProfileTable", null, null);
        Log.i("Deleted", "" + cnt);
        closeDatabase();
    }

    public void openDatabase() {
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the database field until openDatabase is called again.
     */
    public void closeDatabase() {
        dbHelper.close();
    }
}
