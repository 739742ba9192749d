package favorite.data;

import c6.i_2;

import com.dorravel.smart.data.room.AppDatabase;

import e6.d_2;

import f1.o_2;
import f1.q_2;

import j1.e_2;

import java.util.concurrent.Callable;

import y6.m;

import z3.a_2;

/**
 * Each instance builds one insert adapter and one delete adapter on the same database it queries.
 */
public final class FavoriteCcDaoImpl implements FavoriteCcDao {
   public final o_2 database;
   public final FavoriteCcInsertAdapter insertAdapter;
   public final FavoriteCcDeleteAdapter deleteAdapter;

   public FavoriteCcDaoImpl(AppDatabase database) {
      this.database = database;
      this.insertAdapter = new FavoriteCcInsertAdapter(database);
      this.deleteAdapter = new FavoriteCcDeleteAdapter(database);
   }

   @Override
   public m observeFavorites(String signinId, String deviceAddr) {
      // The 2 matches the two placeholders in the query.
      final q_2 _statement = q_2.e(2, "SELECT * FROM favorite_cc_info WHERE signin_id = ? AND device_addr = ?");
      if (signinId == null) {
         _statement.m(1);
      } else {
         _statement.g(1, signinId);
      }
      _statement.g(2, deviceAddr);
      // The table list names the only table this query reads.
      return a_2.B(
              this.database,
              (new String[] {"favorite_cc_info"}),
              new FavoriteCcQueryCallable(this, _statement)
      );

   }

   @Override
   public Object insertFavorite(final FavoriteCcInfo favorite, d_2<? super i_2> completion) {
      return a_2.I(this.database, new Callable<i_2>() {
         @Override
         public final i_2 call() {
            // c() runs before the insert, m() only after the insert returns, and i() on every
            // path. If the insert throws, m() is skipped.
            FavoriteCcDaoImpl.this.database.c();

            i_2 result;
            try {

               insertAdapter.e(favorite);
               FavoriteCcDaoImpl.this.database.m();
               result = i_2.a;
            } finally {
               FavoriteCcDaoImpl.this.database.i();
            }

            return result;
         }
      }, completion);
   }

   @Override
   public Object deleteFavorite(final FavoriteCcInfo favorite, d_2<? super i_2> completion) {
      return a_2.I(this.database, new Callable<i_2>() {
         @Override
         public final i_2 call() {
            FavoriteCcDaoImpl.this.database.c();

            i_2 result;
            try {
               // Acquire the delete statement, bind and run it, then release it
               FavoriteCcDeleteAdapter adapter = deleteAdapter;
               // The statement is handed back through c() even when binding or execution throws.
               e_2 statement = adapter.a();
               try {
                  adapter.d(statement, favorite);
                  statement.i();
               } finally {
                  adapter.c(statement);
               }
               // Reached only after the delete has run without throwing.
               FavoriteCcDaoImpl.this.database.m();
               result = i_2.a;
            } finally {
               FavoriteCcDaoImpl.this.database.i();
            }

            return result;
         }
      }, completion);
   }
}
