/*
 * Room data access for cached tokens: saving replaces any row with the same app id, and reading
 * fetches the row by that id.
 */
package com.samsung.android.lvmmanager.ai.rdu;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface RduTokenDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRduToken(RduToken rduToken);

    @Query("SELECT * FROM RduToken WHERE ssp_app_id = :sspAppId")
    RduToken getRduToken(String sspAppId);
}
