/*
 * Declares the Room database over three entity tables at schema version 1 and exposes one DAO per
 * table through the built instance.
 */
package com.example.mytrackerapp.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {EntitySubject.class, EntityEntry.class, EntityActivity.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract EntitySubjectDAO entitySubjectDAO();

    public abstract EntityEntryDAO entityEntryDAO();

    public abstract EntityActivityDAO entityActivityDAO();
}
