package io.draderia.sdk

import androidx.room.Dao

/** The DAO of [io.draderia.sdk.database.AnalyticsDatabase]; nothing queries it yet. */
@Dao
internal interface AnalyticsDao
