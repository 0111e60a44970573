// Stand-in for Realm Java (io.realm:realm-android-library): its native library and bytecode transformer
// do not run on the JVM, so this package keeps the data in memory, one store per configuration name.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

/** One class in {@link RealmSchema}: records field names and the primary key name. */
public class RealmObjectSchema {
    private String className;
    final Set<String> fields = new LinkedHashSet<>();
    String primaryKey;

    RealmObjectSchema(String className) { this.className = className; }

    public String getClassName() { return className; }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.add(fieldName);
        for (FieldAttribute attribute : attributes) if (attribute == FieldAttribute.PRIMARY_KEY) primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) { fields.add(fieldName); return this; }

    public RealmObjectSchema removeField(String fieldName) {
        fields.remove(fieldName);
        if (fieldName.equals(primaryKey)) primaryKey = null;
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        if (fields.remove(currentFieldName)) fields.add(newFieldName);
        if (currentFieldName.equals(primaryKey)) primaryKey = newFieldName;
        return this;
    }

    public boolean hasField(String fieldName) { return fields.contains(fieldName); }

    public RealmObjectSchema addPrimaryKey(String fieldName) { primaryKey = fieldName; return this; }

}
