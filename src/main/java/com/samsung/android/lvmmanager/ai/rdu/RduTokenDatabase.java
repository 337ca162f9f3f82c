/*
 * Room database declaration for the token table, with a single process-wide instance opened lazily
 * from rdu_token.db on first use.
 */
package com.samsung.android.lvmmanager.ai.rdu;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {RduToken.class}, version = 1)
public abstract class RduTokenDatabase extends RoomDatabase {
    public abstract RduTokenDao getRduTokenDao();

    public static final String RDU_TOKEN_DATABASE_NAME = "rdu_token.db";

    private static volatile RduTokenDatabase instance;

    /**
     * Get the RduTokenDatabase instance. It will be always single instance.
     */
    public static RduTokenDatabase getInstance(Context context) {
        // Double-checked locking on the volatile field lets later callers skip the lock; only the
        // Context from the call that builds the instance is used, and later contexts are ignored.
        if (instance == null) {
            synchronized (RduToken.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context,
                            RduTokenDatabase.class,
                            RDU_TOKEN_DATABASE_NAME)
                            .build();
                }
            }
        }

        return instance;
    }
}
