package com.lanlevan.musicdownloader.app.model;

import io.realm.DynamicRealm;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Brings a store of an older schema up to version 5 by adding the fields the models now have and an
 * older store may lack: History.playCount and recentlyPlayed, Favorite.recentlyPlayed, SavedmixedItem.added.
 */
public class RealmMigration implements io.realm.RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        if (oldVersion >= 5) return;
        RealmSchema schema = realm.getSchema();
        RealmObjectSchema history = schema.get("History");
        if (history != null && !history.hasField("playCount")) history.addField("playCount", int.class);
        if (history != null && !history.hasField("recentlyPlayed")) history.addField("recentlyPlayed", long.class);
        RealmObjectSchema favorite = schema.get("Favorite");
        if (favorite != null && !favorite.hasField("recentlyPlayed")) favorite.addField("recentlyPlayed", long.class);
        RealmObjectSchema mixed = schema.get("SavedmixedItem");
        if (mixed != null && !mixed.hasField("added")) mixed.addField("added", long.class);
    }
}
