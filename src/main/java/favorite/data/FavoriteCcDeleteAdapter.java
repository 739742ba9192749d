package favorite.data;

import com.dorravel.smart.data.room.AppDatabase;

import f1.f_2;

import j1.e_2;

public final class FavoriteCcDeleteAdapter extends f_2 {
   public FavoriteCcDeleteAdapter(AppDatabase database) {
      super(database);
   }

   @Override
   public final String b() {
      // Only ccid, signin_id and device_addr pick the row; the entity's other fields have no
      // effect.
      return "DELETE FROM `favorite_cc_info` WHERE `ccid` = ? AND `signin_id` = ? AND `device_addr` = ?";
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

   }
}
