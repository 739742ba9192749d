package favorite.data;

import com.dorravel.smart.data.room.AppDatabase;

import f1.f_2;

import j1.e_2;

/**
 * Binds one FavoriteCcInfo into the INSERT statement that b() returns.
 */
public final class FavoriteCcInsertAdapter extends f_2 {
   public FavoriteCcInsertAdapter(AppDatabase database) {
      super(database);
   }

   @Override
   public final String b() {
      // With OR IGNORE, a row that would break a primary-key or unique constraint is skipped
      // without error. An edited favorite with an existing key is not written over the stored row.
      return "INSERT OR IGNORE INTO `favorite_cc_info` (`ccid`,`signin_id`,`device_addr`,`name`,`address`,`distance`,`country_code`,`state_code`,`cs_count`,`mile`,`date`,`update_date`,`update_yn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   @Override
   public final void d(e_2 statement, Object entity) {
      FavoriteCcInfo favorite = (FavoriteCcInfo) entity;
      String value = favorite.ccid;
      if (value == null) {
         statement.m(1);
      } else {
         statement.g(1, value);
      }

      value = favorite.signinId;
      if (value == null) {
         statement.m(2);
      } else {
         statement.g(2, value);
      }

      value = favorite.deviceAddr;
      if (value == null) {
         statement.m(3);
      } else {
         statement.g(3, value);
      }

      value = favorite.name;
      if (value == null) {
         statement.m(4);
      } else {
         statement.g(4, value);
      }

      value = favorite.address;
      if (value == null) {
         statement.m(5);
      } else {
         statement.g(5, value);
      }

      value = favorite.distance;
      if (value == null) {
         statement.m(6);
      } else {
         statement.g(6, value);
      }

      value = favorite.countryCode;
      if (value == null) {
         statement.m(7);
      } else {
         statement.g(7, value);
      }

      value = favorite.stateCode;
      if (value == null) {
         statement.m(8);
      } else {
         statement.g(8, value);
      }

      value = favorite.csCount;
      if (value == null) {
         statement.m(9);
      } else {
         statement.g(9, value);
      }

      value = favorite.mile;
      if (value == null) {
         statement.m(10);
      } else {
         statement.g(10, value);
      }

      value = favorite.date;
      if (value == null) {
         statement.m(11);
      } else {
         statement.g(11, value);
      }

      value = favorite.updateDate;
      if (value == null) {
         statement.m(12);
      } else {
         statement.g(12, value);
      }

      String updateYN = favorite.updateYN;
      if (updateYN == null) {
         statement.m(13);
      } else {
         statement.g(13, updateYN);
      }

   }
}
