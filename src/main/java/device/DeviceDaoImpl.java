/*
 * Gives Room-backed access to my_device_info. The constructor builds two adapters holding the
 * insert and delete SQL, and insert and deleteDevice run them inside a write transaction through
 * CoroutinesRoom.execute. loadAll and getDevices share readDevices to turn cursor rows into Device
 * objects. getDevices and isFavoriteFlow return flows that Room reruns when the table is
 * invalidated, while loadAll reads once and releases its query.
 */
package device;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.Device;

import com.dorravel.smart.data.room.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room code for DeviceDao on the table my_device_info.
 */
public final class DeviceDaoImpl implements DeviceDao {
    /**
     * Every adapter is built on this same database, so its statements run inside the transactions
     * that insert and deleteDevice open on it.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Device> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<Device> deleteAdapter;

    public DeviceDaoImpl(AppDatabase database) {
        this.database = database;
        // A device that the same user registers again replaces its row.
        this.insertAdapter = new EntityInsertionAdapter<Device>(database) {
            @Override
            protected String createQuery() {
                // Column order matches the bind indices below: 1 signin_id, 2 device_addr, 3
                // device_name, 4 order. order is backtick-quoted because ORDER is an SQL keyword.
                return "INSERT OR REPLACE INTO `my_device_info` (`signin_id`,`device_addr`,`device_name`,`order`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Device device) {
                statement.bindString(1, device.signinId);
                statement.bindString(2, device.address);
                statement.bindString(3, device.name);
                statement.bindLong(4, device.order);
            }
        };
        // The primary key alone picks the row.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Device>(database) {
            @Override
            protected String createQuery() {
                // Only signin_id and device_addr are bound, so the Device's name and order play no
                // part. If no row has both values, nothing is deleted and no error is raised.
                return "DELETE FROM `my_device_info` WHERE `signin_id` = ? AND `device_addr` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Device device) {
                statement.bindString(1, device.signinId);
                statement.bindString(2, device.address);
            }
        };
    }

    @Override
    public Object insert(final Device device, Continuation<? super Unit> completion) {
        // setTransactionSuccessful comes after the insert inside try, so an exception from the
        // insert skips it, and endTransaction in finally then rolls the write back.
        return CoroutinesRoom.execute(this.database, true, () -> {
            database.beginTransaction();
            try {
                insertAdapter.insert(device);
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        }, completion);
    }

    @Override
    public Object deleteDevice(final Device device, Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(this.database, true, () -> {
            database.beginTransaction();
            try {
                // handle returns the number of rows deleted, which is dropped here; the caller
                // gets Unit either way.
                deleteAdapter.handle(device);
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        }, completion);
    }

    @Override
    public Object loadAll(Continuation<? super List<Device>> completion) {
        // No arguments are bound because the query has no placeholders; it reads every user's
        // rows, the seed row included.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `my_device_info`", 0);
        return CoroutinesRoom.execute(this.database, false, () -> {
            try {
                return readDevices(statement);
            } finally {
                // Released in finally so the pooled statement is returned even when reading fails.
                statement.release();
            }
        }, completion);
    }

    @Override
    public Flow<List<Device>> getDevices(String signinId) {
        // The seed row (no user, order 0) comes first in every user's list: it is the add-device
        // cell of the device grid.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `my_device_info` WHERE `signin_id` = ? OR `signin_id` = '' ORDER BY `order`", 1);
        // A null signinId binds SQL NULL, and signin_id = NULL is never true, so the list then
        // holds only rows whose signin_id is empty.
        if (signinId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, signinId);
        }
        // The table-name array tells Room which invalidations rerun the query. The statement is
        // not released because each rerun binds and queries it again.
        return CoroutinesRoom.createFlow(this.database, false, new String[] {"my_device_info"}, () -> readDevices(statement));
    }

    @Override
    public Flow<Boolean> isFavoriteFlow(String address) {
        // EXISTS gives a single row holding 1 or 0. The flow therefore emits true once any user's
        // row holds this address, whichever signin_id it belongs to.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM `my_device_info` WHERE `device_addr` = ?)", 1);
        statement.bindString(1, address);
        return CoroutinesRoom.createFlow(this.database, false, new String[] {"my_device_info"}, () -> {
            Cursor cursor = database.query(statement);
            try {
                // moveToFirst guards an empty cursor, which then gives false.
                return cursor.moveToFirst() && cursor.getInt(0) != 0;
            } finally {
                cursor.close();
            }
        });
    }

    // Maps every row of the query to a Device; the cursor is closed even if a row fails.
    private List<Device> readDevices(RoomSQLiteQuery statement) {
        Cursor cursor = this.database.query(statement);
        try {
            // Indices are resolved by name once per query, so the column order of SELECT * does
            // not matter. A missing column throws before any row is read.
            int signinIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "signin_id");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_addr");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_name");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            // getCount sizes the list up front; for example, three matching rows give a capacity
            // of three.
            List<Device> devices = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Row order follows the query, so for getDevices the list keeps the ascending
                // order column.
                devices.add(new Device(cursor.getString(signinIdIndex), cursor.getString(addressIndex), cursor.getString(nameIndex), cursor.getInt(orderIndex)));
            }
            return devices;
        } finally {
            cursor.close();
        }
    }
}
