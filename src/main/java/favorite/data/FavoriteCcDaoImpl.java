/*
 * Implements the favorites DAO on one Room database. observeFavorites binds a two-parameter
 * SELECT, wraps it in FavoriteCcQueryCallable and hands it to CoroutinesRoom.createFlow.
 * insertFavorite and deleteFavorite each run one write inside a database transaction through
 * CoroutinesRoom.execute. The insert and delete adapters are built once in the constructor and
 * reused by every call.
 */
package favorite.data;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorravel.smart.data.room.AppDatabase;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class FavoriteCcDaoImpl implements FavoriteCcDao {
   public final RoomDatabase database;
   public final FavoriteCcInsertAdapter insertAdapter;
   public final FavoriteCcDeleteAdapter deleteAdapter;

   /**
    * Both adapters are built from the same database that the transactions below begin on, so their
    * statements run inside those transactions.
    */
   public FavoriteCcDaoImpl(AppDatabase database) {
      this.database = database;
      this.insertAdapter = new FavoriteCcInsertAdapter(database);
      this.deleteAdapter = new FavoriteCcDeleteAdapter(database);
   }

   @Override
   public Flow<List<FavoriteCcInfo>> observeFavorites(String signinId, String deviceAddr) {
      // Index 1 is signin_id and index 2 is device_addr. A null signinId binds NULL, and signin_id
      // = NULL is never true in SQL, so that Flow emits only empty lists.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_cc_info WHERE signin_id = ? AND device_addr = ?", 2);
      if (signinId == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, signinId);
      }
      _statement.bindString(2, deviceAddr);
      // The table-name array tells Room which table's changes re-run the callable, so the Flow
      // emits a fresh list after each insert or delete on favorite_cc_info. false means the read
      // itself is not wrapped in a transaction.
      return CoroutinesRoom.createFlow(
              this.database,
              false,
              (new String[] {"favorite_cc_info"}),
              new FavoriteCcQueryCallable(this, _statement)
      );

   }

   @Override
   public Object insertFavorite(final FavoriteCcInfo favorite, Continuation<? super Unit> completion) {
      // true marks the callable as a write that runs in a transaction. The Object return follows
      // the Kotlin suspend convention, so the caller may get a suspension marker instead of Unit.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public final Unit call() {
            // beginTransaction() runs before the insert, setTransactionSuccessful() only after the
            // insert returns, and endTransaction() on every path. If the insert throws, the
            // transaction is not marked successful.
            FavoriteCcDaoImpl.this.database.beginTransaction();

            Unit result;
            try {

               insertAdapter.insert(favorite);
               FavoriteCcDaoImpl.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               FavoriteCcDaoImpl.this.database.endTransaction();
            }

            return result;
         }
      }, completion);
   }

   @Override
   public Object deleteFavorite(final FavoriteCcInfo favorite, Continuation<? super Unit> completion) {
      // Removes only the row whose ccid, signin_id and device_addr all match the entity. If no row
      // matches, the table is left unchanged, no error is raised and the transaction still
      // commits.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public final Unit call() {
            FavoriteCcDaoImpl.this.database.beginTransaction();

            Unit result;
            try {
               // Acquire the delete statement, bind and run it, then release it
               FavoriteCcDeleteAdapter adapter = deleteAdapter;
               // The statement is handed back through release() even when binding or execution throws.
               SupportSQLiteStatement statement = adapter.acquire();
               try {
                  adapter.bind(statement, favorite);
                  statement.executeUpdateDelete();
               } finally {
                  adapter.release(statement);
               }
               FavoriteCcDaoImpl.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               FavoriteCcDaoImpl.this.database.endTransaction();
            }

            return result;
         }
      }, completion);
   }
}
