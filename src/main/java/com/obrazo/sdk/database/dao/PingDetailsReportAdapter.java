/*
 * Binds a PingDetailsReport to a Room insert statement that replaces any row with the same key.
 * The app, config, device and serverSelectionResult fields are turned into strings by converters
 * held by the owning PingDetailsDAO_Impl. Null fields, and null converter results, are stored as
 * SQL NULL.
 */
package com.obrazo.sdk.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrazo.sdk.database.SDKRoomDatabase_Impl;
import com.obrazo.sdk.database.closestpingdetails.PingDetailsReport;

class PingDetailsReportAdapter extends EntityInsertionAdapter<PingDetailsReport> {
    /**
     * Owning DAO, read on each bind to reach its four column converters.
     */
    public final PingDetailsDAO_Impl dao;

    public PingDetailsReportAdapter(final PingDetailsDAO_Impl dao, final SDKRoomDatabase_Impl database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid; for example id 0
        // inserts a fresh row, while id 5 replaces row 5 under OR REPLACE.
        return "INSERT OR REPLACE INTO `PingDetailsReport` (`id`,`measurementId`,`measurementType`,`app`,`config`,`device`,`serverSelectionResult`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement,
                     final PingDetailsReport entity) {
        // Placeholders are numbered from 1 in the column order written in createQuery, so
        // reordering columns there needs the same change here.
        statement.bindLong(1, entity.id);
        if (entity.measurementId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.measurementId);
        }
        if (entity.measurementType == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.measurementType);
        }
        final String _tmp;
        _tmp = this.dao.appConverter.convertToDatabaseColumn(entity.app);
        if (_tmp == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = this.dao.configConverter.convertToDatabaseColumn(entity.config);
        if (_tmp_1 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = this.dao.deviceConverter.convertToDatabaseColumn(entity.device);
        if (_tmp_2 == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = this.dao.serverSelectionResultConverter.convertToDatabaseColumn(entity.serverSelectionResult);
        if (_tmp_3 == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, _tmp_3);
        }
    }
}
