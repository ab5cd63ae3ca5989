/*
 * Stores one subject for Room: a creation date, an image path and an info string, all required,
 * plus display settings (button colour, card, background and icon numbers), a sticker string, an
 * image flag and a pin string. The plain getters and setters carry no checks, so the NOT NULL
 * rules are enforced only when Room writes a row.
 */
package com.example.mytrackerapp.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
public class EntitySubject{

    /**
     * A uid of 0 marks an unsaved subject; the insert assigns the generated key.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @NonNull
    private Date dateSubjectCreated;

    @NonNull
    private String imagePath;

    @NonNull
    private String subjectInfoData;

    private int btnColor;

    private int cardNumber;
    private int bgdNumber;
    private int subjectIconNumber;

    /**
     * Stickers are kept as a single string, not a list, so callers encode and decode any multiple
     * values themselves.
     */
    private String stickers;
    private boolean imageFlag;

    /**
     * The pin is stored as a String, so leading zeros are kept.
     */
    private String pinNumber;

    public boolean isImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(boolean imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getStickers() {
        return stickers;
    }

    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

    public int getSubjectIconNumber() {
        return subjectIconNumber;
    }

    public void setSubjectIconNumber(int subjectIconNumber) {
        this.subjectIconNumber = subjectIconNumber;
    }

    public int getCardNumber() {
        return cardNumber;
    }

    public int getBgdNumber() {
        return bgdNumber;
    }

    public void setBgdNumber(int bgdNumber) {
        this.bgdNumber = bgdNumber;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }

    public void setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Date getDateSubjectCreated() {
        return dateSubjectCreated;
    }

    public void setDateSubjectCreated(Date dateSubjectCreated) {
        this.dateSubjectCreated = dateSubjectCreated;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(@NonNull String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSubjectInfoData() {
        return subjectInfoData;
    }

    public void setSubjectInfoData(@NonNull String infoData) {
        this.subjectInfoData = infoData;
    }

    public String getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) {
        this.pinNumber = pinNumber;
    }
}
