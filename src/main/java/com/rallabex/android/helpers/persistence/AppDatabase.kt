package com.rallabex.android.helpers.persistence

import androidx.room.RoomDatabase
import app.offline.DownloadQueries

/**
 * Room.databaseBuilder builds AppDatabase_Impl, whose dao() is OfflineEpisodeDaoImpl.
 */
abstract class AppDatabase : RoomDatabase() {
  abstract fun dao(): DownloadQueries
}
