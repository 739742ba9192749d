/*
 * Uses the same routing scheme as ListItemClickListener for another set of adapters. An adapter
 * passes itself, the bound item and a kind, and onClick casts both and calls that adapter's
 * callback.
 */
package app.courses.list;

import android.view.View;

import androidx.recyclerview.widget.ListAdapter;

import app.ui.list.ScanDeviceAdapter;

import com.dorravel.smart.viewmodel.ScanGbViewModel;
import com.valtatix.serverlib.source.response.gbsmart.CountryElement;

import favorite.data.FavoriteCcInfo;

/**
 * Click handler shared by several adapters; kind selects the adapter and item type.
 */
public final class RegionClickListener  implements View.OnClickListener
{
    public final int kind;
    public final ListAdapter _owner;
    public final Object _item;
    public RegionClickListener(ListAdapter owner, Object item,int typeId)
    {
        kind = typeId; _owner = owner; _item = item;
    }
    @Override
    public final void onClick(View view)
    {
        // 0 is ScanResultAdapter with FavoriteCcInfo, 1 is CountryAdapter with CountryElement, and
        // any other kind is ScanDeviceAdapter.
        switch(kind)
        {
            case 0:
            {
                ScanResultAdapter owner = (ScanResultAdapter) _owner;
                FavoriteCcInfo item = (FavoriteCcInfo) _item;
                owner.onItemClick.invoke(item);
                break;
            }
            case 1:
            {
                CountryAdapter owner = (CountryAdapter) _owner;
                CountryElement item = (CountryElement) _item;
                owner.onItemClick.invoke(item);
                break;
            }
            default:
            {
                ScanDeviceAdapter owner = (ScanDeviceAdapter) _owner;
                ScanGbViewModel.DeviceInfo item = (ScanGbViewModel.DeviceInfo) _item;
                // Here the callback gets the Device taken from the DeviceInfo, not the DeviceInfo
                // item itself.
                owner.onDeviceClickAction.invoke(item.getDevice());
            }
        }
    }

}
