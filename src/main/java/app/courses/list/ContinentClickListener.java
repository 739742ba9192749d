/*
 * Forwards a click on a continent row to the owning ContinentAdapter's onItemClick, passing the
 * element captured when the row was bound.
 */
package app.courses.list;

import android.view.View;

import com.valtatix.serverlib.source.response.gbsmart.ContinentElement;

public final class ContinentClickListener  implements View.OnClickListener
{
    public final ContinentAdapter _owner;
    public final ContinentElement _item;

    public ContinentClickListener(ContinentAdapter owner, ContinentElement item)
    {
        _owner = owner; _item = item;
    }

    @Override
    public final void onClick(View view)
    {
        _owner.onItemClick.invoke(_item);
    }

}
