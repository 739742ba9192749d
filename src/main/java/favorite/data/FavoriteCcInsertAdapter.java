/*
 * Writes a whole FavoriteCcInfo as one favorite_cc_info row. createQuery supplies an INSERT OR
 * IGNORE with thirteen placeholders, and bind fills each placeholder from the matching field.
 * FavoriteCcDaoImpl calls it inside its insert transaction.
 */
package favorite.data;

import com.dorravel.smart.data.room.AppDatabase;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds one FavoriteCcInfo into the INSERT statement that createQuery() returns.
 */
public final class FavoriteCcInsertAdapter extends EntityInsertionAdapter<FavoriteCcInfo> {
   public FavoriteCcInsertAdapter(AppDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      // OR IGNORE turns a row that would break a unique or primary key constraint into a silent
      // no-op. The stored row keeps its old values and insertFavorite gets no exception, so this
      // statement cannot update an existing favorite.
      return "INSERT OR IGNORE INTO `favorite_cc_info` (`ccid`,`signin_id`,`device_addr`,`name`,`address`,`distance`,`country_code`,`state_code`,`cs_count`,`mile`,`date`,`update_date`,`update_yn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   /**
    * Placeholder n takes the n-th column of the list in createQuery, from 1 for ccid through 13
    * for update_yn. Adding a column means extending the column list, the VALUES placeholders and
    * this method in the same order.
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

      value = favorite.name;
      if (value == null) {
         statement.bindNull(4);
      } else {
         statement.bindString(4, value);
      }

      value = favorite.address;
      if (value == null) {
         statement.bindNull(5);
      } else {
         statement.bindString(5, value);
      }

      value = favorite.distance;
      if (value == null) {
         statement.bindNull(6);
      } else {
         statement.bindString(6, value);
      }

      value = favorite.countryCode;
      if (value == null) {
         statement.bindNull(7);
      } else {
         statement.bindString(7, value);
      }

      value = favorite.stateCode;
      if (value == null) {
         statement.bindNull(8);
      } else {
         statement.bindString(8, value);
      }

      value = favorite.csCount;
      if (value == null) {
         statement.bindNull(9);
      } else {
         statement.bindString(9, value);
      }

      value = favorite.mile;
      if (value == null) {
         statement.bindNull(10);
      } else {
         statement.bindString(10, value);
      }

      value = favorite.date;
      if (value == null) {
         statement.bindNull(11);
      } else {
         statement.bindString(11, value);
      }

      value = favorite.updateDate;
      if (value == null) {
         statement.bindNull(12);
      } else {
         statement.bindString(12, value);
      }

      String updateYN = favorite.updateYN;
      if (updateYN == null) {
         statement.bindNull(13);
      } else {
         statement.bindString(13, updateYN);
      }

   }
}
