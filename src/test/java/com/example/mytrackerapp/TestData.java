package com.example.mytrackerapp;

import android.os.Looper;

import com.example.mytrackerapp.database.EntitySubject;

import java.time.Duration;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Subjects as the subject screen saves them, and running the main looper. */
public final class TestData {

    private TestData() {
    }

    /**
     * Advances the main looper's clock by seconds of fake time, running every task due by then,
     * including delayed ones.
     */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A subject named name; with a PIN 1234 whose question is "q?" and answer "a". */
    public static EntitySubject subject(String name, boolean pin) {
        EntitySubject subject = new EntitySubject();
        subject.setDateSubjectCreated(new Date());
        subject.setImagePath("");
        // SubjectInfoLength 4 matches the keys SubjectInfoData_0 to _3. name is pasted in
        // unescaped, so a quote in it breaks the JSON.
        subject.setSubjectInfoData("{\"SubjectInfoLength\":4,\"SubjectInfoData_0\":\"" + name
                + "\",\"SubjectInfoData_1\":\"Dog\",\"SubjectInfoData_2\":\"3\",\"SubjectInfoData_3\":\"\"}");
        subject.setStickers("{\"Sticker_0\":0,\"Sticker_1\":1,\"Sticker_2\":2,\"Sticker_3\":3}");
        // PinFlag follows pin; the digits 1 2 3 4 and the question and answer are stored even when
        // it is false.
        subject.setPinNumber("{\"PinFlag\":" + pin + ",\"Pin0\":1,\"Pin1\":2,\"Pin2\":3,\"Pin3\":4,\"Question\":\"q?\",\"Answer\":\"a\"}");
        return subject;
    }
}
