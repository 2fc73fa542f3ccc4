package com.rallabex.android.helpers.persistence

import androidx.room.RoomDatabase
import app.offline.DownloadQueries

/**
 * Room generates the implementation of this class and of dao().
 */
abstract class AppDatabase : RoomDatabase() {
  abstract fun dao(): DownloadQueries
}
