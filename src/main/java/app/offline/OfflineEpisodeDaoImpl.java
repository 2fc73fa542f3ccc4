/*
 * Maps OfflineEpisode objects to rows of the OfflineEpisode table through Room, and back again.
 * The constructor builds one adapter or shared statement per write operation, each holding its SQL
 * and a bind routine that fills the numbered placeholders from an episode or from arguments. The
 * write methods run these inside a database transaction. The query methods bind their arguments
 * into a pooled RoomSQLiteQuery, read the cursor column by column into new OfflineEpisode
 * instances, and close the cursor and release the query in finally. Dates are written through a
 * DateConverter but read back by passing the stored long straight to the Date constructor.
 */
package app.offline;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import converter.DateConverter;

import app.library.OfflineEpisode;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements DownloadQueries against the one RoomDatabase given to the constructor. Every adapter
 * and shared statement is built once there and reused by each call.
 */
public final class OfflineEpisodeDaoImpl implements DownloadQueries {
   /**
    * Database that every operation runs against: each write is wrapped in a transaction begun
    * here, and the reads query it directly.
    */
   public final RoomDatabase __db;
   /**
    * Writes a whole episode with INSERT OR REPLACE; used by insert and insertAll.
    */
   public final EntityInsertionAdapter<OfflineEpisode> __insertionAdapterOfOfflineEpisode;
   /**
    * Deletes by the episode's id alone; used by delete.
    */
   public final EntityDeletionOrUpdateAdapter<OfflineEpisode> __deletionAdapterOfOfflineEpisode;
   /**
    * Rewrites every column of the row whose id equals the episode's id; used by update.
    */
   public final EntityDeletionOrUpdateAdapter<OfflineEpisode> __updateAdapterOfOfflineEpisode;
   /**
    * Reusable compiled DELETE keyed on id and user_id; a caller must acquire it, bind, execute and
    * then release it.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteByIdAndUser;
   /**
    * Reusable compiled DELETE of all rows for one user_id, handled in the same acquire, bind,
    * execute, release order.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteByUser;
   /**
    * Turns Date fields into longs when the insert and update adapters bind them; the read methods
    * do not use it.
    */
   public final DateConverter __dateConverter = new DateConverter(9);

   /**
    * Builds all adapters and statements against the given database up front; none of them runs SQL
    * until a DAO method uses it.
    */
   public OfflineEpisodeDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      // Binds the 21 placeholders in the same order as the column list in its query; reordering
      // either side alone would write fields into the wrong columns.
      this.__insertionAdapterOfOfflineEpisode = new EntityInsertionAdapter<OfflineEpisode>(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE makes SQLite remove any existing row that conflicts on a unique or
            // primary key before inserting, so saving an episode again overwrites it instead of
            // failing.
            return "INSERT OR REPLACE INTO `OfflineEpisode` (`id`,`name`,`description`,`image_url`,`duration_string`,`podcast_id`,`podcast_name`,`podcast_image_url`,`podcast_description`,`podcast_author_name`,`podcast_last_modification_date`,`podcast_publication_date`,`publication_date`,`url`,`finalUrl`,`user_id`,`download_date`,`last_position`,`duration_in_seconds`,`progress_ratio`,`finished`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Each nullable String field is bound as SQL NULL when null and as text otherwise; dates,
         // numbers and the flag are bound without a null check.
         @Override
         public void bind(SupportSQLiteStatement statement, OfflineEpisode value) {
            if (value.id == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.id);
            }

            if (value.name == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.name);
            }

            if (value.description == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.description);
            }

            if (value.imageUrl == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.imageUrl);
            }

            if (value.durationString == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.durationString);
            }

            if (value.podcastId == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.podcastId);
            }

            if (value.podcastName == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.podcastName);
            }

            if (value.podcastImageUrl == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.podcastImageUrl);
            }

            if (value.podcastDescription == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, value.podcastDescription);
            }

            if (value.podcastAuthorName == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, value.podcastAuthorName);
            }

            // Positions 11 to 13, and 17 below, hold the Date fields, each converted to a long by
            // __dateConverter.
            statement.bindLong(11, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.podcastLastModificationDate));
            statement.bindLong(12, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.podcastPublicationDate));
            statement.bindLong(13, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.publicationDate));
            if (value.url == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, value.url);
            }

            if (value.finalUrl == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, value.finalUrl);
            }

            if (value.userId == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, value.userId);
            }

            statement.bindLong(17, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.downloadDate));
            // lastPosition and durationInSeconds are widened to long because the statement binds
            // integers only as long.
            statement.bindLong(18, (long)value.lastPosition);
            statement.bindLong(19, (long)value.durationInSeconds);
            statement.bindDouble(20, value.progressRatio);
            // SQLite has no boolean type, so finished is stored as 1 for true and 0 for false; the
            // readers turn any non-zero value back into true.
            int _tmp = value.finished ? 1 : 0;
            statement.bindLong(21, (long)_tmp);
         }
      };
      // Deletion matches on id alone, so the other fields of the passed episode, userId included,
      // do not affect which row is removed.
      this.__deletionAdapterOfOfflineEpisode = new EntityDeletionOrUpdateAdapter<OfflineEpisode>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `OfflineEpisode` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, OfflineEpisode value) {
            // A null id binds NULL, and since id = NULL is never true in SQL, no row is deleted.
            if (value.id == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.id);
            }

         }
      };
      // Uses the same column order as the insert adapter for the first 21 placeholders, plus a
      // 22nd for the WHERE clause.
      this.__updateAdapterOfOfflineEpisode = new EntityDeletionOrUpdateAdapter<OfflineEpisode>(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE here means that if the new values collide with another row's unique or
            // primary key, that other row is removed rather than the update failing.
            return "UPDATE OR REPLACE `OfflineEpisode` SET `id` = ?,`name` = ?,`description` = ?,`image_url` = ?,`duration_string` = ?,`podcast_id` = ?,`podcast_name` = ?,`podcast_image_url` = ?,`podcast_description` = ?,`podcast_author_name` = ?,`podcast_last_modification_date` = ?,`podcast_publication_date` = ?,`publication_date` = ?,`url` = ?,`finalUrl` = ?,`user_id` = ?,`download_date` = ?,`last_position` = ?,`duration_in_seconds` = ?,`progress_ratio` = ?,`finished` = ? WHERE `id` = ?";
         }

         // Binds the same 21 values, in the same positions, as the insert adapter, then the WHERE
         // id.
         @Override
         public void bind(SupportSQLiteStatement statement, OfflineEpisode value) {
            if (value.id == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.id);
            }

            if (value.name == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.name);
            }

            if (value.description == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.description);
            }

            if (value.imageUrl == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.imageUrl);
            }

            if (value.durationString == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.durationString);
            }

            if (value.podcastId == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.podcastId);
            }

            if (value.podcastName == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.podcastName);
            }

            if (value.podcastImageUrl == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.podcastImageUrl);
            }

            if (value.podcastDescription == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, value.podcastDescription);
            }

            if (value.podcastAuthorName == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, value.podcastAuthorName);
            }

            statement.bindLong(11, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.podcastLastModificationDate));
            statement.bindLong(12, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.podcastPublicationDate));
            statement.bindLong(13, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.publicationDate));
            if (value.url == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, value.url);
            }

            if (value.finalUrl == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, value.finalUrl);
            }

            if (value.userId == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, value.userId);
            }

            statement.bindLong(17, OfflineEpisodeDaoImpl.this.__dateConverter.toLong(value.downloadDate));
            statement.bindLong(18, (long)value.lastPosition);
            statement.bindLong(19, (long)value.durationInSeconds);
            statement.bindDouble(20, value.progressRatio);
            int _tmp = value.finished ? 1 : 0;
            statement.bindLong(21, (long)_tmp);
            // Placeholder 22 is the WHERE id, bound from the same value.id as placeholder 1. The
            // update therefore finds the row by the episode's current id and leaves the id itself
            // unchanged: for id "a", both positions 1 and 22 get "a".
            if (value.id == null) {
               statement.bindNull(22);
            } else {
               statement.bindString(22, value.id);
            }

         }
      };
      // The statement text has two placeholders, id first and user_id second; deleteByIdAndUser
      // binds them at 1 and 2 in that order.
      this.__preparedStmtOfDeleteByIdAndUser = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            String _query = "DELETE FROM offlineEpisode WHERE id == (?) AND user_id == (?)";
            return _query;
         }
      };
      // One placeholder, user_id, which deleteByUser binds at index 1.
      this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            String _query = "DELETE FROM offlineEpisode WHERE user_id == (?)";
            return _query;
         }
      };
      // The instance is not kept.
      new AtomicBoolean(false);
   }

   /**
    * Runs the insertion in its own transaction. The commit happens only if
    * setTransactionSuccessful is reached, so an exception from the adapter leaves endTransaction
    * to roll the insert back.
    */
   @Override
   public void insert(OfflineEpisode episode) {
      // Room's check that this blocking call is not made from within a suspending transaction; it
      // runs before any transaction is opened.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfOfflineEpisode.insert(episode);
         this.__db.setTransactionSuccessful();
      } finally {
         // endTransaction sits in finally so the transaction is always closed, committing only if
         // setTransactionSuccessful ran above.
         this.__db.endTransaction();
      }

   }

   /**
    * Every episode goes in under one transaction, so a failure on any element rolls back the whole
    * list; an empty list commits an empty transaction and changes nothing.
    */
   @Override
   public void insertAll(List<OfflineEpisode> episodes) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The adapter binds and executes its statement once per element, in list order.
         this.__insertionAdapterOfOfflineEpisode.insert(episodes);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Removes the row whose id matches episode.id, inside a transaction in the same way as insert.
    */
   @Override
   public void delete(OfflineEpisode episode) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handle returns the number of rows deleted, which this method drops; deleting an episode
         // that is not stored raises no error.
         this.__deletionAdapterOfOfflineEpisode.handle(episode);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Overwrites the stored row that has the same id. If no row has that id, nothing changes and no
    * error is raised, because an UPDATE that matches no row is not a failure in SQL.
    */
   @Override
   public void update(OfflineEpisode episode) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfOfflineEpisode.handle(episode);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Deletes the row that matches both idFlux and userId, so a row with the right id but another
    * user stays.
    */
   @Override
   public void deleteByIdAndUser(String idFlux, String userId) {
      this.__db.assertNotSuspendingTransaction();
      // acquire hands out the shared compiled statement; it must be paired with release, done in
      // the finally block, so that the next caller can reuse it.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByIdAndUser.acquire();
      int _argIndex = 1;
      // A null argument binds NULL, and because == NULL is never true in SQL, the delete then
      // removes nothing.
      if (idFlux == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, idFlux);
      }

      // The index moves to 2 for user_id, matching the second placeholder in the statement text.
      ++_argIndex;
      if (userId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, userId);
      }

      // The arguments are bound before the transaction starts; only the execution runs inside it.
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Released after endTransaction, so the statement is returned even when execution throws.
         this.__preparedStmtOfDeleteByIdAndUser.release(_stmt);
      }

   }

   /**
    * Removes all stored episodes for userId in one statement; a null userId matches no row.
    */
   @Override
   public void deleteByUser(String userId) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByUser.acquire();
      int _argIndex = 1;
      if (userId == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, userId);
      }

      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByUser.release(_stmt);
      }

   }

   /**
    * Returns the episodes stored for userId as a new list, which is empty rather than null when
    * none match.
    */
   @Override
   public List<OfflineEpisode> getByUser(String userId) {
      // == is SQLite's equality operator, the same as =.
      String _sql = "SELECT * FROM offlineEpisode WHERE user_id == (?)";
      // Takes a pooled query object with room for one argument; release in the finally block gives
      // it back.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (userId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, userId);
      }

      this.__db.assertNotSuspendingTransaction();
      // Runs the query with no cancellation signal; the cursor is owned here and closed in
      // finally.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (CancellationSignal)null);

      List _result;
      try {
         // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
         // throws if the result lacks a column, so a schema mismatch fails before any row is read.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
         int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_string");
         int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_id");
         int _cursorIndexOfPodcastName = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_name");
         int _cursorIndexOfPodcastImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_image_url");
         int _cursorIndexOfPodcastDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_description");
         int _cursorIndexOfPodcastAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_author_name");
         int _cursorIndexOfPodcastLastModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_last_modification_date");
         int _cursorIndexOfPodcastPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_publication_date");
         int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_date");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfFinalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "finalUrl");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
         int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_date");
         int _cursorIndexOfLastPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_position");
         int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_in_seconds");
         int _cursorIndexOfProgressRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_ratio");
         int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
         // Sized from the cursor's row count so the list does not need to grow while it is filled.
         _result = new ArrayList(_cursor.getCount());

         // Each row becomes one OfflineEpisode, built from its 21 values in constructor order;
         // string columns holding NULL become null fields.
         while(_cursor.moveToNext()) {
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
               _tmpName = null;
            } else {
               _tmpName = _cursor.getString(_cursorIndexOfName);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
               _tmpImageUrl = null;
            } else {
               _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }

            String _tmpDurationString;
            if (_cursor.isNull(_cursorIndexOfDurationString)) {
               _tmpDurationString = null;
            } else {
               _tmpDurationString = _cursor.getString(_cursorIndexOfDurationString);
            }

            String _tmpPodcastId;
            if (_cursor.isNull(_cursorIndexOfPodcastId)) {
               _tmpPodcastId = null;
            } else {
               _tmpPodcastId = _cursor.getString(_cursorIndexOfPodcastId);
            }

            String _tmpPodcastName;
            if (_cursor.isNull(_cursorIndexOfPodcastName)) {
               _tmpPodcastName = null;
            } else {
               _tmpPodcastName = _cursor.getString(_cursorIndexOfPodcastName);
            }

            String _tmpPodcastImageUrl;
            if (_cursor.isNull(_cursorIndexOfPodcastImageUrl)) {
               _tmpPodcastImageUrl = null;
            } else {
               _tmpPodcastImageUrl = _cursor.getString(_cursorIndexOfPodcastImageUrl);
            }

            String _tmpPodcastDescription;
            if (_cursor.isNull(_cursorIndexOfPodcastDescription)) {
               _tmpPodcastDescription = null;
            } else {
               _tmpPodcastDescription = _cursor.getString(_cursorIndexOfPodcastDescription);
            }

            String _tmpPodcastAuthorName;
            if (_cursor.isNull(_cursorIndexOfPodcastAuthorName)) {
               _tmpPodcastAuthorName = null;
            } else {
               _tmpPodcastAuthorName = _cursor.getString(_cursorIndexOfPodcastAuthorName);
            }

            // Date columns skip __dateConverter: the stored long goes straight to new Date, which
            // reads it as milliseconds since the epoch, so a stored 0 gives the start of 1970 UTC.
            Date _tmpPodcastLastModificationDate = new Date(_cursor.getLong(_cursorIndexOfPodcastLastModificationDate));
            Date _tmpPodcastPublicationDate = new Date(_cursor.getLong(_cursorIndexOfPodcastPublicationDate));
            Date _tmpPublicationDate = new Date(_cursor.getLong(_cursorIndexOfPublicationDate));
            String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrl = null;
            } else {
               _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }

            String _tmpFinalUrl;
            if (_cursor.isNull(_cursorIndexOfFinalUrl)) {
               _tmpFinalUrl = null;
            } else {
               _tmpFinalUrl = _cursor.getString(_cursorIndexOfFinalUrl);
            }

            String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
               _tmpUserId = null;
            } else {
               _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }

            // downloadDate is rebuilt the same way as the other dates.
            Date _tmpDownloadDate = new Date(_cursor.getLong(_cursorIndexOfDownloadDate));
            // last_position and duration_in_seconds are read back with getInt for the
            // constructor's int parameters.
            int _tmpLastPosition = _cursor.getInt(_cursorIndexOfLastPosition);
            int _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
            double _tmpProgressRatio = _cursor.getDouble(_cursorIndexOfProgressRatio);
            // Any non-zero stored value counts as finished: 1 gives true and 0 gives false.
            int _tmp = _cursor.getInt(_cursorIndexOfFinished);
            boolean _tmpFinished = _tmp != 0;
            OfflineEpisode _item = new OfflineEpisode(_tmpId, _tmpName, _tmpDescription, _tmpImageUrl, _tmpDurationString, _tmpPodcastId, _tmpPodcastName, _tmpPodcastImageUrl, _tmpPodcastDescription, _tmpPodcastAuthorName, _tmpPodcastLastModificationDate, _tmpPodcastPublicationDate, _tmpPublicationDate, _tmpUrl, _tmpFinalUrl, _tmpUserId, _tmpDownloadDate, _tmpLastPosition, _tmpDurationInSeconds, _tmpProgressRatio, _tmpFinished);
            _result.add(_item);
         }
      } finally {
         // The cursor is closed and the pooled query released whether or not reading threw.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Looks up the single episode for idFlux and userId, returning null when no row matches.
    */
   @Override
   public OfflineEpisode getByIdAndUser(String idFlux, String userId) {
      String _sql = "SELECT * FROM offlineEpisode WHERE id == (?) AND user_id == (?)";
      // Two argument slots, bound in placeholder order: idFlux at 1 and userId at 2.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      if (idFlux == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, idFlux);
      }

      _argIndex = 2;
      if (userId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, userId);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (CancellationSignal)null);

      OfflineEpisode _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
         int _cursorIndexOfDurationString = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_string");
         int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_id");
         int _cursorIndexOfPodcastName = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_name");
         int _cursorIndexOfPodcastImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_image_url");
         int _cursorIndexOfPodcastDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_description");
         int _cursorIndexOfPodcastAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_author_name");
         int _cursorIndexOfPodcastLastModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_last_modification_date");
         int _cursorIndexOfPodcastPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_publication_date");
         int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_date");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfFinalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "finalUrl");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
         int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "download_date");
         int _cursorIndexOfLastPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_position");
         int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_in_seconds");
         int _cursorIndexOfProgressRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "progress_ratio");
         int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
         // Only the first row is read; if several rows match, the rest are ignored.
         if (_cursor.moveToFirst()) {
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
               _tmpName = null;
            } else {
               _tmpName = _cursor.getString(_cursorIndexOfName);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
               _tmpImageUrl = null;
            } else {
               _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }

            String _tmpDurationString;
            if (_cursor.isNull(_cursorIndexOfDurationString)) {
               _tmpDurationString = null;
            } else {
               _tmpDurationString = _cursor.getString(_cursorIndexOfDurationString);
            }

            String _tmpPodcastId;
            if (_cursor.isNull(_cursorIndexOfPodcastId)) {
               _tmpPodcastId = null;
            } else {
               _tmpPodcastId = _cursor.getString(_cursorIndexOfPodcastId);
            }

            String _tmpPodcastName;
            if (_cursor.isNull(_cursorIndexOfPodcastName)) {
               _tmpPodcastName = null;
            } else {
               _tmpPodcastName = _cursor.getString(_cursorIndexOfPodcastName);
            }

            String _tmpPodcastImageUrl;
            if (_cursor.isNull(_cursorIndexOfPodcastImageUrl)) {
               _tmpPodcastImageUrl = null;
            } else {
               _tmpPodcastImageUrl = _cursor.getString(_cursorIndexOfPodcastImageUrl);
            }

            String _tmpPodcastDescription;
            if (_cursor.isNull(_cursorIndexOfPodcastDescription)) {
               _tmpPodcastDescription = null;
            } else {
               _tmpPodcastDescription = _cursor.getString(_cursorIndexOfPodcastDescription);
            }

            String _tmpPodcastAuthorName;
            if (_cursor.isNull(_cursorIndexOfPodcastAuthorName)) {
               _tmpPodcastAuthorName = null;
            } else {
               _tmpPodcastAuthorName = _cursor.getString(_cursorIndexOfPodcastAuthorName);
            }

            Date _tmpPodcastLastModificationDate = new Date(_cursor.getLong(_cursorIndexOfPodcastLastModificationDate));
            Date _tmpPodcastPublicationDate = new Date(_cursor.getLong(_cursorIndexOfPodcastPublicationDate));
            Date _tmpPublicationDate = new Date(_cursor.getLong(_cursorIndexOfPublicationDate));
            String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrl = null;
            } else {
               _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }

            String _tmpFinalUrl;
            if (_cursor.isNull(_cursorIndexOfFinalUrl)) {
               _tmpFinalUrl = null;
            } else {
               _tmpFinalUrl = _cursor.getString(_cursorIndexOfFinalUrl);
            }

            String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
               _tmpUserId = null;
            } else {
               _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }

            Date _tmpDownloadDate = new Date(_cursor.getLong(_cursorIndexOfDownloadDate));
            int _tmpLastPosition = _cursor.getInt(_cursorIndexOfLastPosition);
            int _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
            double _tmpProgressRatio = _cursor.getDouble(_cursorIndexOfProgressRatio);
            int _tmp = _cursor.getInt(_cursorIndexOfFinished);
            boolean _tmpFinished = _tmp != 0;
            _result = new OfflineEpisode(_tmpId, _tmpName, _tmpDescription, _tmpImageUrl, _tmpDurationString, _tmpPodcastId, _tmpPodcastName, _tmpPodcastImageUrl, _tmpPodcastDescription, _tmpPodcastAuthorName, _tmpPodcastLastModificationDate, _tmpPodcastPublicationDate, _tmpPublicationDate, _tmpUrl, _tmpFinalUrl, _tmpUserId, _tmpDownloadDate, _tmpLastPosition, _tmpDurationInSeconds, _tmpProgressRatio, _tmpFinished);
         } else {
            // No matching row, including the case where either argument was null, gives null
            // rather than an exception.
            _result = null;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Returns how many episodes are stored for userId.
    */
   @Override
   public int countByUser(String userId) {
      // COUNT(id) counts only rows whose id is not NULL, so rows with a null id are left out of
      // the total.
      String _sql = "SELECT COUNT(id) FROM offlineEpisode WHERE user_id == (?)";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (userId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, userId);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (CancellationSignal)null);

      int _count;
      try {
         int _result;
         // An aggregate without GROUP BY returns one row, so this 0 branch only guards against an
         // empty cursor; a user with no episodes gets 0 from the count itself.
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }

         _count = _result;
      } finally {
         // Same cleanup as the other queries: close the cursor, then return the query object to
         // the pool.
         _cursor.close();
         _statement.release();
      }

      return _count;
   }
}
