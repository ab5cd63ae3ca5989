/*
 * Declares the operations on the EntitySubject table, and Room generates the code for them. They
 * cover insert, bulk insert, update, delete, a full listing, a lookup by uid and a count.
 */
package com.example.mytrackerapp.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntitySubjectDAO {

    @Insert
    void insertSubject(EntitySubject entitySubject);

    /**
     * REPLACE makes a subject whose uid already exists overwrite that row, while insertSubject
     * keeps the default ABORT and throws.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(EntitySubject... subjects);

    @Delete
    void deleteSubject(EntitySubject entity);

    @Update
    void updateSubject(EntitySubject entity);

    @Query("SELECT * FROM EntitySubject")
    List<EntitySubject> getAll();

    @Query("DELETE FROM EntitySubject WHERE uid LIKE :uid")
    void deleteSubject(int uid);

    /**
     * Returns null when no subject has this uid.
     */
    @Query("SELECT * FROM EntitySubject where uid LIKE :uid")
    EntitySubject findByID(int uid);

    @Query("SELECT COUNT(*) from EntitySubject")
    int countEventss();

    /**
     * Updates each listed subject by uid in one call; subjects without a row are skipped.
     */
    @Update
    void updateMultiplySubject(List<EntitySubject> subjects);
}
