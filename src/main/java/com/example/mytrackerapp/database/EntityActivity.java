/*
 * Room entity for one activity an entry can be tagged with: a generated uid, a display name, and
 * background and text colours stored as ints.
 */
package com.example.mytrackerapp.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table of the diary activities (name and colours of an entry's activity).
 */
@Entity
public class EntityActivity {

    /**
     * With autoGenerate, Room assigns the uid when it is left 0 on insert; entries refer to an
     * activity by this uid.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    private String name;
    private int bgColor;
    private int textColor;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
