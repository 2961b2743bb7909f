/*
 * Keeps one record per piece of content in the `userContent` table of a Room database and
 * implements the UserContentDao contract. The constructor builds four reusable statements on the
 * same database: an insert-or-replace, a delete by id, an update by id, and a delete of every row.
 * Each write method runs its statement inside its own transaction. Each read runs a query, walks
 * the cursor and rebuilds UserContent objects column by column. Dates are stored as nullable longs
 * through one shared DateConverter, and the rating flag is stored as 0 or 1.
 */
package com.synotia.lemon.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synotia.lemon.persistence.DateConverter;
import com.synotia.lemon.persistence.UserContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserContentDao_Impl implements UserContentDao {
  /**
   * Every adapter, statement and query below runs against this database, so they share its
   * transactions and connection.
   */
  private final RoomDatabase __db;

  /**
   * The insert statement is reused for single inserts and batch inserts.
   */
  private final EntityInsertionAdapter<UserContent> __insertionAdapterOfUserContent;

  private final EntityDeletionOrUpdateAdapter<UserContent> __deletionAdapterOfUserContent;

  private final EntityDeletionOrUpdateAdapter<UserContent> __updateAdapterOfUserContent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The same converter turns dates into longs when binding and longs back into dates when reading,
   * so a stored date comes back through the matching pair of conversions.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public UserContentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserContent = new EntityInsertionAdapter<UserContent>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that was never saved is inserted with a
        // NULL key instead of 0. OR REPLACE makes a row whose id already exists overwrite that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `userContent` (`id`,`contentId`,`courseId`,`progress`,`cookie`,`seenDate`,`vote`,`createdDate`,`ratingDialogSeen`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserContent value) {
        // Placeholder indexes must follow the column order in the query above. Index 1 is the id,
        // which is a primitive and is always bound. Each nullable wrapper is bound as SQL NULL
        // rather than as 0 or an empty value.
        stmt.bindLong(1, value.getId());
        if (value.getContentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getContentId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCourseId());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getProgress());
        }
        if (value.getCookie() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCookie());
        }
        final Long _tmp;
        // The converter may return null for a missing date, and that case is bound as NULL.
        _tmp = __dateConverter.dateToLong(value.getSeenDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getVote() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVote());
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final int _tmp_2;
        // The flag is always bound as 1 or 0 and never as NULL.
        _tmp_2 = value.getRatingDialogSeen() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
      }
    };
    this.__deletionAdapterOfUserContent = new EntityDeletionOrUpdateAdapter<UserContent>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed object have no effect. An id
        // with no matching row deletes nothing.
        return "DELETE FROM `userContent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserContent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserContent = new EntityDeletionOrUpdateAdapter<UserContent>(__db) {
      @Override
      public String createQuery() {
        // The first nine placeholders match the insert columns, and the tenth is the WHERE key. OR
        // ABORT makes a constraint violation abort the statement, and the surrounding transaction
        // then rolls back.
        return "UPDATE OR ABORT `userContent` SET `id` = ?,`contentId` = ?,`courseId` = ?,`progress` = ?,`cookie` = ?,`seenDate` = ?,`vote` = ?,`createdDate` = ?,`ratingDialogSeen` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserContent value) {
        stmt.bindLong(1, value.getId());
        if (value.getContentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getContentId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCourseId());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getProgress());
        }
        if (value.getCookie() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCookie());
        }
        final Long _tmp;
        _tmp = __dateConverter.dateToLong(value.getSeenDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getVote() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVote());
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.getRatingDialogSeen() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        // Placeholder 10 receives the same id as placeholder 1, so the row keeps its key. An
        // object whose id is not in the table updates no row.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this statement empties the whole table.
        final String _query = "DELETE from userContent";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<UserContent> userContent) {
    // Rejects the call while a suspending transaction is open on this database, before any work
    // starts.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert did not throw. endTransaction in the
    // finally block then commits, or rolls back the whole batch. An empty list commits an empty
    // transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserContent.insert(userContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final UserContent userContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserContent.insert(userContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserContent userContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle executes the delete by id. Its affected-row count is not returned to the caller.
      __deletionAdapterOfUserContent.handle(userContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserContent updatedContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has the entity's id, the update succeeds and changes nothing.
      __updateAdapterOfUserContent.handle(updatedContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts. It is released only after
    // endTransaction, so it returns to the pool whether the delete commits or fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public UserContent getForAsset(final int contentId) {
    // Matches on contentId rather than on the id key. Only the first cursor row is used, and no
    // ORDER BY decides which row comes first when several rows share a contentId.
    final String _sql = "SELECT * from userContent WHERE contentId = ?";
    // The query is taken from a pool with one argument slot. It must be released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if the
      // table lacks a column, for example after a schema mismatch.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
      final int _cursorIndexOfSeenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "seenDate");
      final int _cursorIndexOfVote = CursorUtil.getColumnIndexOrThrow(_cursor, "vote");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfRatingDialogSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingDialogSeen");
      final UserContent _result;
      // If no row matches, moveToFirst is false and the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // The id is read as a plain int because it is never mapped to null.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpContentId;
        // An isNull check comes before each getter, because getInt returns 0 for NULL, and a
        // stored 0 would then be indistinguishable from a missing value.
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final Integer _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Double _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
        }
        final String _tmpCookie;
        if (_cursor.isNull(_cursorIndexOfCookie)) {
          _tmpCookie = null;
        } else {
          _tmpCookie = _cursor.getString(_cursorIndexOfCookie);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSeenDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSeenDate);
        }
        final Date _tmpSeenDate;
        // A NULL column reaches the converter as null. Whatever it returns for null becomes the
        // date.
        _tmpSeenDate = __dateConverter.longToDate(_tmp);
        final Integer _tmpVote;
        if (_cursor.isNull(_cursorIndexOfVote)) {
          _tmpVote = null;
        } else {
          _tmpVote = _cursor.getInt(_cursorIndexOfVote);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final boolean _tmpRatingDialogSeen;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRatingDialogSeen);
        // Any non-zero stored value reads as true. For example, 1 gives true and 0 gives false.
        _tmpRatingDialogSeen = _tmp_2 != 0;
        _result = new UserContent(_tmpId,_tmpContentId,_tmpCourseId,_tmpProgress,_tmpCookie,_tmpSeenDate,_tmpVote,_tmpCreatedDate,_tmpRatingDialogSeen);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if a column read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserContent> getAll() {
    // The query has no WHERE or ORDER BY, so it returns every row in whatever order SQLite yields.
    final String _sql = "SELECT * from userContent";
    // Zero argument slots are requested because nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
      final int _cursorIndexOfSeenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "seenDate");
      final int _cursorIndexOfVote = CursorUtil.getColumnIndexOrThrow(_cursor, "vote");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfRatingDialogSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingDialogSeen");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<UserContent> _result = new ArrayList<UserContent>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final UserContent _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final Integer _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Double _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
        }
        final String _tmpCookie;
        if (_cursor.isNull(_cursorIndexOfCookie)) {
          _tmpCookie = null;
        } else {
          _tmpCookie = _cursor.getString(_cursorIndexOfCookie);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSeenDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSeenDate);
        }
        final Date _tmpSeenDate;
        _tmpSeenDate = __dateConverter.longToDate(_tmp);
        final Integer _tmpVote;
        if (_cursor.isNull(_cursorIndexOfVote)) {
          _tmpVote = null;
        } else {
          _tmpVote = _cursor.getInt(_cursorIndexOfVote);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final boolean _tmpRatingDialogSeen;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRatingDialogSeen);
        _tmpRatingDialogSeen = _tmp_2 != 0;
        // Each row is mapped the same way as in getForAsset, with the same NULL handling for every
        // nullable column.
        _item = new UserContent(_tmpId,_tmpContentId,_tmpCourseId,_tmpProgress,_tmpCookie,_tmpSeenDate,_tmpVote,_tmpCreatedDate,_tmpRatingDialogSeen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists no converters to be supplied from outside, since this class creates its own
   * DateConverter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
