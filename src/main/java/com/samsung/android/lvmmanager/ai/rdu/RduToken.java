/*
 * Room entity that holds one cached access token per app id, together with the server URL to use
 * and the time until which the token is treated as valid.
 */
package com.samsung.android.lvmmanager.ai.rdu;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class RduToken {
    /**
     * This is the primary key, so the table keeps at most one token row per app id.
     */
    @PrimaryKey
    @ColumnInfo(name = "ssp_app_id")
    @NonNull
    public String sspAppId;

    @ColumnInfo(name = "access_token")
    public String accessToken;

    @ColumnInfo(name = "serverUrl")
    public String serverUrl;

    @ColumnInfo(name = "valid_time")
    public long validTime;

    public RduToken(@NonNull String sspAppId, String accessToken, String serverUrl, long validTime) {
        this.sspAppId = sspAppId;
        this.accessToken = accessToken;
        this.serverUrl = serverUrl;
        this.validTime = validTime;
    }
}
