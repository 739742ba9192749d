/*
 * Runs the bound favorites query and maps each cursor row into a FavoriteCcInfo, returning them as
 * a list in cursor order. FavoriteCcDaoImpl builds one instance per observeFavorites call and
 * hands it to Room's Flow. The Flow can invoke call() again whenever the table changes, so the
 * same bound statement may run many times. Each call opens and closes its own cursor, while the
 * statement lives as long as this object.
 */
package favorite.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FavoriteCcQueryCallable implements Callable<List<FavoriteCcInfo>> {

   /**
    * The DAO is held only to reach its database for query(); the statement arrives already bound.
    */
   public final FavoriteCcDaoImpl dao;

   public final RoomSQLiteQuery statement;

   public FavoriteCcQueryCallable(FavoriteCcDaoImpl dao, RoomSQLiteQuery statement) {
      this.dao = dao;
      this.statement = statement;
   }

   @Override
   public List<FavoriteCcInfo> call()  {
      // Each call opens a fresh cursor on the shared statement. Only the bound arguments carry
      // over from earlier calls.
      Cursor _cursor = dao.database.query(statement);

      List<FavoriteCcInfo> favorites;
      try {
         // Column positions are looked up by name once per call, before the loop, so the column
         // order returned by SELECT * does not matter. A missing column makes
         // getColumnIndexOrThrow throw before any row is read.
         int _cursorIndexOfCcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ccid");
         int _cursorIndexOfSigninId = CursorUtil.getColumnIndexOrThrow(_cursor, "signin_id");
         int _cursorIndexOfDeviceAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "device_addr");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
         int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
         int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
         int _cursorIndexOfStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "state_code");
         int _cursorIndexOfCsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cs_count");
         int _cursorIndexOfMile = CursorUtil.getColumnIndexOrThrow(_cursor, "mile");
         int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
         int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
         int _cursorIndexOfUpdateYn = CursorUtil.getColumnIndexOrThrow(_cursor, "update_yn");
         // The list is presized to the row count so it does not grow while filling. With no rows
         // the loop never runs and an empty list is returned.
         ArrayList<FavoriteCcInfo> _result = new ArrayList<>(_cursor.getCount());

         while (_cursor.moveToNext()) {
            // Each column starts as null and is read only when the cursor reports a non-NULL
            // value, so SQL NULL becomes a Java null rather than a default string.
            String _tmpCcid = null;
            if (!_cursor.isNull(_cursorIndexOfCcid)) {
               _tmpCcid = _cursor.getString(_cursorIndexOfCcid);
            }

            String _tmpSigninId = null;
            if (!_cursor.isNull(_cursorIndexOfSigninId)) {
               _tmpSigninId = _cursor.getString(_cursorIndexOfSigninId);
            }

            String _tmpDeviceAddr = null;
            if (!_cursor.isNull(_cursorIndexOfDeviceAddr)) {
               _tmpDeviceAddr = _cursor.getString(_cursorIndexOfDeviceAddr);
            }

            String _tmpName = null;
            if (!_cursor.isNull(_cursorIndexOfName)) {
               _tmpName = _cursor.getString(_cursorIndexOfName);
            }

            String _tmpAddress = null;
            if (!_cursor.isNull(_cursorIndexOfAddress)) {
               _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }

            String _tmpDistance = null;
            if (!_cursor.isNull(_cursorIndexOfDistance)) {
               _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
            }

            String _tmpCountryCode = null;
            if (!_cursor.isNull(_cursorIndexOfCountryCode)) {
               _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }

            String _tmpStateCode = null;
            if (!_cursor.isNull(_cursorIndexOfStateCode)) {
               _tmpStateCode = _cursor.getString(_cursorIndexOfStateCode);
            }

            String _tmpCsCount = null;
            if (!_cursor.isNull(_cursorIndexOfCsCount)) {
               _tmpCsCount = _cursor.getString(_cursorIndexOfCsCount);
            }

            String _tmpMile = null;
            if (!_cursor.isNull(_cursorIndexOfMile)) {
               _tmpMile = _cursor.getString(_cursorIndexOfMile);
            }

            String _tmpDate = null;
            if (!_cursor.isNull(_cursorIndexOfDate)) {
               _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }

            String _tmpUpdateDate = null;
            if (!_cursor.isNull(_cursorIndexOfUpdateDate)) {
               _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            }

            String _tmpUpdateYN = null;
            if (!_cursor.isNull(_cursorIndexOfUpdateYn)) {
               _tmpUpdateYN = _cursor.getString(_cursorIndexOfUpdateYn);
            }

            // Arguments follow the constructor's parameter order, which matches the insert
            // statement's column order. All are strings, so swapping two arguments would still
            // compile and silently mix up fields.
            FavoriteCcInfo _item = new FavoriteCcInfo(_tmpCcid, _tmpSigninId, _tmpDeviceAddr, _tmpName, _tmpAddress, _tmpDistance, _tmpCountryCode, _tmpStateCode, _tmpCsCount, _tmpMile, _tmpDate, _tmpUpdateDate, _tmpUpdateYN);
            _result.add(_item);
         }

         favorites = _result;
      } finally {
         // The cursor is closed on every path, including when an index lookup or a row mapping
         // throws. In that case the exception then propagates to the Flow.
         _cursor.close();
      }

      return favorites;
   }

   /**
    * call() never releases the statement, so repeated calls reuse the same bound query.
    * release() runs only when this callable is finalized.
    */
   @Override
   public final void finalize() {
      statement.release();
   }
}
