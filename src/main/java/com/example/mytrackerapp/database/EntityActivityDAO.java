/*
 * Declares the reads, counts, inserts, updates and deletes on the EntityActivity table, with Room
 * supplying their implementation.
 */
package com.example.mytrackerapp.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntityActivityDAO {
    @Query("SELECT * FROM EntityActivity")
    List<EntityActivity> getAll();

    @Query("SELECT count(*) FROM EntityActivity")
    int countActivity();

    /**
     * IN with one uid acts as equality; when no row matches, Room returns null.
     */
    @Query("SELECT * FROM EntityActivity WHERE uid IN (:uid)")
    EntityActivity findByID(int uid);

    @Insert
    void insertAll(List<EntityActivity> entityActivities);

    @Update
    void updateActivity(EntityActivity entityActivity);

    @Delete
    void deleteActivity(EntityActivity entityActivity);

    @Insert
    void insertActivity(EntityActivity entityActivity);

    /**
     * Deletes by key without loading the row first; a uid with no row deletes nothing.
     */
    @Query("delete from EntityActivity where uid=:id")
    void deleteActivity(int id);
}
