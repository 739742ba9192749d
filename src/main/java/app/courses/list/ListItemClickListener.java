/*
 * Routes a button or row click from one of several list adapters back to that adapter's callback.
 * Each adapter creates one listener per bound row, passing itself, the bound item and a kind
 * number. onClick switches on the kind, casts owner and item to the matching types and invokes the
 * callback.
 */
package app.courses.list;

import android.view.View;

import androidx.recyclerview.widget.ListAdapter;

import app.ui.list.DeviceAdapter;

import com.valtatix.serverlib.source.response.gbsmart.CCElement;
import com.valtatix.serverlib.source.response.gbsmart.StateElement;

import app.data.Device;

/**
 * Click handler shared by several adapters; kind selects the adapter and item type.
 */
public final class ListItemClickListener implements View.OnClickListener
{
    public final int kind;
    public final ListAdapter _owner;
    public final Object _item;
    public ListItemClickListener(ListAdapter owner, Object item,int typeId)
    {
        kind = typeId; _owner = owner; _item = item;
    }
    @Override
    public final void onClick(View view)
    {
        // Kinds 0, 1 and 2 belong to CourseDistanceAdapter, CourseSearchAdapter and StateAdapter.
        // Every other value is treated as DeviceAdapter with a Device. A kind that doesn't match
        // the owner throws ClassCastException.
        switch(kind)
        {
            case 0:
            {
                CourseDistanceAdapter owner = (CourseDistanceAdapter) _owner;
                CCElement item = (CCElement) _item;
                owner.onItemClick.invoke(item);
                break;
            }
            case 1:
            {
                CourseSearchAdapter owner = (CourseSearchAdapter) _owner;
                CCElement item = (CCElement) _item;
                owner.onItemClick.invoke(item);
                break;
            }
            case 2:
            {
                StateAdapter owner = (StateAdapter) _owner;
                StateElement item = (StateElement) _item;
                owner.onItemClick.invoke(item);
                break;
            }
            default:
            {
                DeviceAdapter owner = (DeviceAdapter) _owner;
                Device item = (Device) _item;
                owner.onDeviceClickAction.invoke(item);
            }
        }
    }

}
