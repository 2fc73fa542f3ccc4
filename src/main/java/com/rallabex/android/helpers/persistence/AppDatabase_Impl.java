/*
 * Gives Room the open helper that creates, opens and empties the database, plus its single DAO.
 * createOpenHelper wraps a RoomOpenHelper delegate whose callbacks build or drop the
 * OfflineEpisode table and pass create, open and destructive-migration events on to registered
 * callbacks. Opening stores the database and starts change tracking for that table.
 */
package com.rallabex.android.helpers.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.offline.DownloadQueries;
import app.offline.OfflineEpisodeDaoImpl;

/**
 * The implementation Room.databaseBuilder looks up for AppDatabase: one table, OfflineEpisode,
 * served by the hand-written OfflineEpisodeDaoImpl.
 */
public final class AppDatabase_Impl extends AppDatabase {
   private volatile DownloadQueries _downloadQueries;

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // Version 1; RoomOpenHelper compares the two hash arguments with the one stored in
      // room_master_table to detect a changed schema.
      final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineEpisode` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `image_url` TEXT NOT NULL, `duration_string` TEXT NOT NULL, `podcast_id` TEXT NOT NULL, `podcast_name` TEXT NOT NULL, `podcast_image_url` TEXT NOT NULL, `podcast_description` TEXT NOT NULL, `podcast_author_name` TEXT NOT NULL, `podcast_last_modification_date` INTEGER NOT NULL, `podcast_publication_date` INTEGER NOT NULL, `publication_date` INTEGER NOT NULL, `url` TEXT NOT NULL, `finalUrl` TEXT NOT NULL, `user_id` TEXT NOT NULL, `download_date` INTEGER NOT NULL, `last_position` INTEGER NOT NULL, `duration_in_seconds` INTEGER NOT NULL, `progress_ratio` REAL NOT NULL, `finished` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Stores the hash that later opens check; it must equal the strings passed to
            // RoomOpenHelper.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92f75602d439a8bbd924da8205ead582')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `OfflineEpisode`");
            // Callbacks learn of the destructive migration only after the table is dropped; no
            // callback list means nothing to notify.
            if (mCallbacks != null) {
               for (RoomDatabase.Callback callback : mCallbacks) {
                  callback.onDestructiveMigration(db);
               }
            }
         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
               for (RoomDatabase.Callback callback : mCallbacks) {
                  callback.onCreate(db);
               }
            }
         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // The database is stored and tracked before callbacks run, so their onOpen sees a
            // ready instance.
            mDatabase = db;
            internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
               for (RoomDatabase.Callback callback : mCallbacks) {
                  callback.onOpen(db);
               }
            }
         }
      }, "92f75602d439a8bbd924da8205ead582", "92f75602d439a8bbd924da8205ead582");
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name).callback(_openCallback).build();
      return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // Empty maps: no shadow tables or views; change notifications cover only OfflineEpisode.
      return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "OfflineEpisode");
   }

   @Override
   public void clearAllTables() {
      // Throws on the main thread, since the delete, checkpoint and VACUUM block.
      super.assertNotMainThread();
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         _db.execSQL("DELETE FROM `OfflineEpisode`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // Runs even when the delete fails; the checkpoint and VACUUM reclaim space, and VACUUM is
         // skipped inside an outer transaction, where SQLite rejects it.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   @Override
   public DownloadQueries dao() {
      // Double-checked locking: the volatile read skips the lock once set, and the second check
      // inside synchronized keeps two threads from building two DAOs.
      if (_downloadQueries != null) {
         return _downloadQueries;
      }
      synchronized (this) {
         if (_downloadQueries == null) {
            _downloadQueries = new OfflineEpisodeDaoImpl(this);
         }
         return _downloadQueries;
      }
   }
}
