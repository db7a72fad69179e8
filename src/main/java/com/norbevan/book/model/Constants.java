/*
 * Holds shared string constants: one channel URL and several application package identifiers, read
 * as static fields of this interface.
 */
package com.norbevan.book.model;

public interface Constants {
    String TELEGRAM_CHANEL_URL = "https://t.me/example_channel";
    String LAWYER_APP = "com.velbetra.lawyer";
    String PDD_EXAM_APP = "com.velbetra.pddexamua";
    String CAR_TUTORIAL_APP = "com.velbetra.carstructure";
    String CAR_DRIVING_APP = "com.velbetra.cardriving";
    String MEDICAL_AID_APP = "com.velbetra.medicalaid";
}
