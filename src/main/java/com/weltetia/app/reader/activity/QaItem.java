package com.weltetia.app.reader.activity;

/**
 * One question of the help screen with its answer.
 */
class QaItem {
    String question;
    String answer;

    QaItem(HelpActivity activity) {
    }
}
