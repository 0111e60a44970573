package com.lanlevan.musicdownloader.app.util;

import com.lanlevan.musicdownloader.app.model.History;

import io.realm.Realm;

/**
 * Deletes one played-track row (the library's "Delete" on a history row).
 */
public class HistoryDeleteTransaction implements Realm.Transaction {

    public final History history;

    public HistoryDeleteTransaction(History history) {
        this.history = history;
    }

    @Override
    public void execute(Realm realm) {
        history.deleteFromRealm();
    }
}
