// Stand-in for Realm's RealmConfiguration (see Realm.java): where the store's file lives, its schema
// version and migration.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File directory;
    private final String fileName;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        directory = builder.directory;
        fileName = builder.fileName;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public File getRealmDirectory() {
        return directory;
    }

    public String getRealmFileName() {
        return fileName;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {
        /**
         * Defaults to the JVM's temporary directory, where Realm's builder uses the app's files
         * directory.
         */
        private File directory = new File(System.getProperty("java.io.tmpdir"));
        private String fileName = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * A negative version is kept here, while Realm's builder rejects it with an
         * IllegalArgumentException.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
