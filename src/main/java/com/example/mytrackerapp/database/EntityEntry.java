/*
 * Stores one tracked entry for Room. An entry holds a required title and creation date, an
 * optional note, a reminder date and time, a subject uid, an activity uid, image URLs, an image
 * flag and a sticker number. The creation and reminder dates are kept twice: as Date objects and
 * as separate int day, month and year fields. The queries in EntityEntryDAO filter on the int
 * fields, so those must be set in step with the dates. Room can store the Date and ArrayList
 * fields only through registered type converters.
 */
package com.example.mytrackerapp.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

@Entity
public class EntityEntry {
    /**
     * A uid of 0, the int default, marks an entry not yet saved, and the insert assigns the
     * generated key.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @NonNull
    private Date dateCreated;

    /**
     * NOT NULL column, but setTitle does no check; a null title is accepted here and only rejected
     * when Room writes the row.
     */
    @NonNull
    private String title;

    /**
     * Day, month and year duplicate dateCreated as plain ints so getWholeDay and the search
     * queries can match them with simple comparisons.
     */
    private int dayCreated;
    private int monthCreated;
    private int yearCreated;

    private String note;

    private Date dateReminder;

    /**
     * Matched by the IN filters of searchQueryAsc and searchQueryDesc, so entries with no reminder
     * still carry the default 0 in these fields.
     */
    private int dayReminder;
    private int monthReminder;
    private int yearReminder;

    private int hourReminder;
    private int minutesReminder;

    /**
     * Filtered by findBySubjectUID and the search queries.
     */
    private int subjectUid;
    private int subjectIconNumber;
    private String profileImageUrl;
    /**
     * Holds any further image URLs beyond profileImageUrl; it stays null until set.
     */
    private ArrayList<String> extraImageUrl;

    private boolean imageFlag;

    //used for activities
    private int uidActivity;

    private int stickerNum;


    public int getDayCreated() {
        return dayCreated;
    }

    public void setDayCreated(int dayCreated) {
        this.dayCreated = dayCreated;
    }

    public int getMonthCreated() {
        return monthCreated;
    }

    public void setMonthCreated(int monthCreated) {
        this.monthCreated = monthCreated;
    }

    public int getYearCreated() {
        return yearCreated;
    }

    public void setYearCreated(int yearCreated) {
        this.yearCreated = yearCreated;
    }

    public int getDayReminder() {
        return dayReminder;
    }

    public void setDayReminder(int dayReminder) {
        this.dayReminder = dayReminder;
    }

    public int getMonthReminder() {
        return monthReminder;
    }

    public void setMonthReminder(int monthReminder) {
        this.monthReminder = monthReminder;
    }

    public int getYearReminder() {
        return yearReminder;
    }

    public void setYearReminder(int yearReminder) {
        this.yearReminder = yearReminder;
    }

    public int getHourReminder() {
        return hourReminder;
    }

    public void setHourReminder(int hourReminder) {
        this.hourReminder = hourReminder;
    }

    public int getMinutesReminder() {
        return minutesReminder;
    }

    public void setMinutesReminder(int minutesReminder) {
        this.minutesReminder = minutesReminder;
    }

    public int getSubjectUid() {
        return subjectUid;
    }

    public void setSubjectUid(int subjectUid) {
        this.subjectUid = subjectUid;
    }

    public int getSubjectIconNumber() {
        return subjectIconNumber;
    }

    public void setSubjectIconNumber(int subjectIconNumber) {
        this.subjectIconNumber = subjectIconNumber;
    }

    public boolean isImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(boolean imageFlag) {
        this.imageFlag = imageFlag;
    }


    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(@NonNull Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getDateReminder() {
        return dateReminder;
    }

    public void setDateReminder(Date dateReminder) {
        this.dateReminder = dateReminder;
    }

    public int getUidActivity() {
        return uidActivity;
    }

    public void setUidActivity(int uidActivity) {
        this.uidActivity = uidActivity;
    }


    public int getStickerNum() {
        return stickerNum;
    }

    public void setStickerNum(int stickerNum) {
        this.stickerNum = stickerNum;
    }


    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * Returns the stored list itself, so a caller adding to it changes this entity directly.
     */
    public ArrayList<String> getExtraImageUrl() {
        return extraImageUrl;
    }

    public void setExtraImageUrl(ArrayList<String> extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
