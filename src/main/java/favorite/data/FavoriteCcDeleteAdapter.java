/*
 * Deletes favorite_cc_info rows by matching the entity's ccid, signin_id and device_addr. The
 * entity's other ten fields play no part in which row is removed.
 */
package favorite.data;

import com.dorravel.smart.data.room.AppDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavoriteCcDeleteAdapter extends EntityDeletionOrUpdateAdapter<FavoriteCcInfo> {
   public FavoriteCcDeleteAdapter(AppDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM `favorite_cc_info` WHERE `ccid` = ? AND `signin_id` = ? AND `device_addr` = ?";
   }

   /**
    * Placeholders are 1-based and follow the WHERE clause order: 1 is ccid, 2 is signinId, 3 is
    * deviceAddr. If one side is reordered without the other, the delete removes the wrong rows or
    * none.
    */
   @Override
   public final void bind(SupportSQLiteStatement statement, FavoriteCcInfo entity) {
      FavoriteCcInfo favorite = entity;
      String value = favorite.ccid;
      if (value == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, value);
      }

      value = favorite.signinId;
      if (value == null) {
         statement.bindNull(2);
      } else {
         statement.bindString(2, value);
      }

      value = favorite.deviceAddr;
      if (value == null) {
         statement.bindNull(3);
      } else {
         statement.bindString(3, value);
      }

   }
}
