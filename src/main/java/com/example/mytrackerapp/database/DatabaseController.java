/*
 * Wraps the Room DAOs for subjects, entries and activities: each public method does its DAO work
 * at once on the calling thread, and only the listener callback is deferred. Reads pass the DAO
 * result straight on, while writes pass the boolean from write(). Entries hold a subject uid and
 * an activity uid, so deleteSubject and deleteActivity touch the entry table first. The listener
 * is checked when the result is posted, so it has to be set before the method is called.
 */
package com.example.mytrackerapp.database;

import android.os.Handler;
import android.os.Looper;

import com.example.mytrackerapp.ApplicationClass;
import com.example.mytrackerapp.helpers.SearchActivityModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs the DAO calls on ApplicationClass.appDatabase and hands each result to its listener later,
 * on the main thread and in call order, so a caller may ask before its views exist. A callback
 * whose listener is not set is skipped.
 */
public class DatabaseController {

    public interface DatabaseSubjectListener {
        void saveDone(boolean done);

        void readOneDone(EntitySubject subject);

        void readAllDone(List<EntitySubject> subjectList);
    }

    public interface DatabaseEntryListener {
        void readEntriesDone(List<EntityEntry> list);

        void saveEntryDone(boolean done);

        void readEntryDone(EntityEntry entry);
    }

    public interface DatabaseActivityListener {
        void readActivitiesDone(List<EntityActivity> list);

        void readActivityDone(EntityActivity activity);

        void saveActivityDone(boolean done);
    }

    /**
     * Bound to the main looper whichever thread builds the controller, so callbacks can touch
     * views even when the caller runs elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One listener per group; setting a new one replaces the old, and each queued callback reads
     * the field again at the moment it runs.
     */
    private DatabaseSubjectListener subjectListener;
    private DatabaseEntryListener entryListener;
    private DatabaseActivityListener activityListener;

    public void setDatabaseListener(DatabaseSubjectListener listener) {
        subjectListener = listener;
    }

    public void setDatabaseEntryListener(DatabaseEntryListener listener) {
        entryListener = listener;
    }

    public void setDatabaseActivityListener(DatabaseActivityListener listener) {
        activityListener = listener;
    }

    /**
     * Read on every call, so ApplicationClass.appDatabase must be assigned before any method here
     * runs.
     */
    private AppDatabase db() {
        return ApplicationClass.appDatabase;
    }

    /**
     * The listener argument serves only the null check; the callback reads its field again when
     * the looper runs it.
     */
    private void post(Object listener, Runnable callback) {
        if (listener != null) {
            handler.post(callback);
        }
    }

    /** Runs a write; false goes to the listener when it throws. */
    private boolean write(Runnable work) {
        // Catches Exception only, so an Error still propagates; on false the caller still posts
        // the result to its listener.
        try {
            work.run();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //======================= Subjects =======================

    public void readAllSubjects() {
        // The list is fetched before posting, so the listener gets the rows as they were at call
        // time, not at callback time.
        final List<EntitySubject> list = db().entitySubjectDAO().getAll();
        post(subjectListener, () -> subjectListener.readAllDone(list));
    }

    public void readSubject(int uid) {
        // findByID's result goes through unchanged, so whatever the DAO returns for an unknown uid
        // reaches readOneDone as is.
        final EntitySubject subject = db().entitySubjectDAO().findByID(uid);
        post(subjectListener, () -> subjectListener.readOneDone(subject));
    }

    public void saveSubject(final EntitySubject subject) {
        // The same saveDone(boolean) answers insert, both updates and delete, so a listener cannot
        // tell which subject write finished.
        final boolean done = write(() -> db().entitySubjectDAO().insertSubject(subject));
        post(subjectListener, () -> subjectListener.saveDone(done));
    }

    public void updateSubject(final EntitySubject subject) {
        final boolean done = write(() -> db().entitySubjectDAO().updateSubject(subject));
        post(subjectListener, () -> subjectListener.saveDone(done));
    }

    public void updateMultiplySubject(final List<EntitySubject> list) {
        final boolean done = write(() -> db().entitySubjectDAO().updateMultiplySubject(list));
        post(subjectListener, () -> subjectListener.saveDone(done));
    }

    /** Deletes the subject and, through deleteEntries(subjectUid), its entries. */
    public void deleteSubject(final int uid) {
        // Entries go first, then the subject; both steps run inside one write(), so an exception
        // in either step reports false.
        final boolean done = write(() -> {
            db().entityEntryDAO().deleteEntries(uid);
            db().entitySubjectDAO().deleteSubject(uid);
        });
        post(subjectListener, () -> subjectListener.saveDone(done));
    }

    //======================= Entries =======================

    public void readSubjectEntries(int subjectUid) {
        final List<EntityEntry> list = db().entityEntryDAO().findBySubjectUID(subjectUid);
        post(entryListener, () -> entryListener.readEntriesDone(list));
    }

    public void readEntry(int uid) {
        final EntityEntry entry = db().entityEntryDAO().findByID(uid);
        post(entryListener, () -> entryListener.readEntryDone(entry));
    }

    public void readEntryTimeMilis(long millis) {
        // The millis become a Date so the DAO can match on the creation date; readEntryDone is
        // shared with readEntry, so both results look the same to the listener.
        final EntityEntry entry = db().entityEntryDAO().findByDateCreated(new Date(millis));
        post(entryListener, () -> entryListener.readEntryDone(entry));
    }

    public void saveEntry(final EntityEntry entry) {
        final boolean done = write(() -> db().entityEntryDAO().insertEntry(entry));
        post(entryListener, () -> entryListener.saveEntryDone(done));
    }

    public void updateEntry(final EntityEntry entry) {
        final boolean done = write(() -> db().entityEntryDAO().updateEntry(entry));
        post(entryListener, () -> entryListener.saveEntryDone(done));
    }

    public void deleteEntry(final int uid) {
        final boolean done = write(() -> db().entityEntryDAO().deleteEntry(uid));
        post(entryListener, () -> entryListener.saveEntryDone(done));
    }

    /**
     * The title is matched anywhere in the entry title; the caller's day end is one past the last
     * day, while the query's range includes both ends. Only the selected activities are searched.
     */
    public void searchEntries(String title, int dayStart, int dayEnd, int monthStart, int monthEnd,
                              int yearStart, int yearEnd, boolean ascending, int subjectUid,
                              List<SearchActivityModel> activities) {
        // Collects the uids of selected activities only; with none selected the list is empty and
        // is passed to the query as it is.
        List<Integer> uids = new ArrayList<>();
        for (SearchActivityModel model : activities) {
            if (model.selected) {
                uids.add(model.entityActivity.getUid());
            }
        }
        // Wrapped in % for a LIKE match anywhere in the title: the title run becomes %run%.
        String pattern = "%" + title + "%";
        EntityEntryDAO dao = db().entityEntryDAO();
        // Both branches get dayEnd minus one, so a caller passing days 1 to 15 searches days 1 to
        // 14 inclusive; only the sort order differs between them.
        final List<EntityEntry> list = ascending
                ? dao.searchQueryAsc(pattern, dayStart, dayEnd - 1, monthStart, monthEnd, yearStart, yearEnd, subjectUid, uids)
                : dao.searchQueryDesc(pattern, dayStart, dayEnd - 1, monthStart, monthEnd, yearStart, yearEnd, subjectUid, uids);
        post(entryListener, () -> entryListener.readEntriesDone(list));
    }

    //======================= Activities =======================

    public void saveActivities(final List<EntityActivity> list) {
        // insertAll takes the whole list in one DAO call, so the listener gets a single boolean
        // for the batch.
        final boolean done = write(() -> db().entityActivityDAO().insertAll(list));
        post(activityListener, () -> activityListener.saveActivityDone(done));
    }

    public void saveActivity(final EntityActivity activity) {
        final boolean done = write(() -> db().entityActivityDAO().insertActivity(activity));
        post(activityListener, () -> activityListener.saveActivityDone(done));
    }

    public void updateActivity(final EntityActivity activity) {
        final boolean done = write(() -> db().entityActivityDAO().updateActivity(activity));
        post(activityListener, () -> activityListener.saveActivityDone(done));
    }

    /** The activity's entries fall back to the default activity -1, which the search lists. */
    public void deleteActivity(final int uid) {
        // The activity's entries are read, set to -1 and written back, and only then is the
        // activity row removed, so the entries found are moved off the uid before it goes.
        final boolean done = write(() -> {
            List<EntityEntry> entries = db().entityEntryDAO().findByActivityUID(uid);
            for (EntityEntry entry : entries) {
                entry.setUidActivity(-1);
            }
            db().entityEntryDAO().updateEntries(entries);
            db().entityActivityDAO().deleteActivity(uid);
        });
        post(activityListener, () -> activityListener.saveActivityDone(done));
    }

    public void readActivity(int uid) {
        final EntityActivity activity = db().entityActivityDAO().findByID(uid);
        post(activityListener, () -> activityListener.readActivityDone(activity));
    }

    public void readAllActivities() {
        final List<EntityActivity> list = db().entityActivityDAO().getAll();
        post(activityListener, () -> activityListener.readActivitiesDone(list));
    }
}
