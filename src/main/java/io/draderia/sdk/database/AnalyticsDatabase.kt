/*
 * Room database base type that exposes the analytics DAO.
 */
package io.draderia.sdk.database

import androidx.room.RoomDatabase
import io.draderia.sdk.AnalyticsDao

internal abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun analyticsDao(): AnalyticsDao
}
