/*
 * Declares the operations on the EntityEntry table, and Room generates the code for them. It
 * covers inserts, updates and deletes, lookups by uid, title, subject, activity or creation date,
 * a count, a whole-day listing, and two filtered searches that differ only in sort direction.
 * Every method returns a plain value, so each call blocks the caller until the database work is
 * done.
 */
package com.example.mytrackerapp.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.Date;
import java.util.List;

@Dao
public interface EntityEntryDAO {


    /**
     * Uses Room's default ABORT strategy, so inserting an entry whose uid already exists throws.
     */
    @Insert
    void insertEntry(EntityEntry entityEntry);

    /**
     * All entries passed in one call are inserted in one transaction, so one failure undoes the
     * rest.
     */
    @Insert
    void insertAll(EntityEntry... entries);

    /**
     * Rows are matched by primary key uid only.
     */
    @Delete
    void deleteEntries(EntityEntry entity);

    @Update
    void updateEntry(EntityEntry entity);

    /**
     * Each entry updates the row with its uid; entries with no matching row are skipped.
     */
    @Update
    void updateEntries(List<EntityEntry> entries);

    @Query("SELECT * FROM EntityEntry")
    List<EntityEntry> getAll();

    @Query("SELECT * FROM EntityEntry where uidActivity LIKE :uidActivity")
    List<EntityEntry> findByActivityUID(int uidActivity);


    @Query("SELECT * FROM EntityEntry where subjectUid LIKE :subjectUid")
    List<EntityEntry> findBySubjectUID(int subjectUid);

    @Query("SELECT * FROM EntityEntry where title LIKE :title")
    List<EntityEntry> findByTitle(String title);

    /**
     * Returns the first matching row or null when there is none.
     */
    @Query("SELECT * FROM EntityEntry where uid LIKE :uid")
    EntityEntry findByID(int uid);

    @Query("DELETE FROM EntityEntry where uid LIKE :uid ")
    void deleteEntries(int uid);

    @Query ("SELECT COUNT(*) from EntityEntry")
    int countEntries();


    @Query("SELECT * FROM EntityEntry where dateCreated LIKE :dateCreated")
    EntityEntry findByDateCreated(Date dateCreated);

    /**
     * Room binds parameters by name, not position, so the year, month, day argument order does not
     * have to match the SQL.
     */
    @Query("SELECT * FROM EntityEntry where dayCreated = :dayCreated AND monthCreated = :monthCreated AND yearCreated = :yearCreated")
    List<EntityEntry> getWholeDay(int yearCreated, int monthCreated, int dayCreated);

    @Query("DELETE FROM EntityEntry WHERE uid LIKE :uid")
    void deleteEntry(int uid);

    /**
     * title goes to LIKE, so a caller can pass % wildcards, while each single int inside IN (...)
     * acts as plain equality. The uidActivity list expands to one placeholder per element; an
     * empty list gives IN (), which matches no row.
     */
    @Query("SELECT * FROM EntityEntry WHERE title LIKE :title AND " +
            "dayCreated LIKE :dayCreated AND " +
            "monthCreated LIKE :monthCreated AND " +
            "yearCreated LIKE :yearCreated AND " +
            "dayReminder IN (:dayReminder) AND " +
            "monthReminder IN (:monthReminder) AND " +
            "yearReminder IN (:yearReminder) AND " +
            "subjectUid IN (:subjectUid) AND " +
            "uidActivity IN (:uidActivity) " +
            "ORDER BY dateCreated ASC")
    List<EntityEntry> searchQueryAsc(String title, int dayCreated, int monthCreated, int yearCreated,
                                     int dayReminder, int monthReminder, int yearReminder,
                                     int subjectUid, List<Integer> uidActivity);


    /**
     * Applies exactly the same filters as searchQueryAsc but sorts in the reverse order of the
     * stored dateCreated value.
     */
    @Query("SELECT * FROM EntityEntry WHERE title LIKE :title AND " +
            "dayCreated LIKE :dayCreated AND " +
            "monthCreated LIKE :monthCreated AND " +
            "yearCreated LIKE :yearCreated AND " +
            "dayReminder IN (:dayReminder) AND " +
            "monthReminder IN (:monthReminder) AND " +
            "yearReminder IN (:yearReminder) AND " +
            "subjectUid IN (:subjectUid) AND " +
            "uidActivity IN (:uidActivity) " +
            "ORDER BY dateCreated DESC")
    List<EntityEntry> searchQueryDesc(String title, int dayCreated, int monthCreated, int yearCreated,
                                      int dayReminder, int monthReminder, int yearReminder,
                                      int subjectUid, List<Integer> uidActivity);


}
