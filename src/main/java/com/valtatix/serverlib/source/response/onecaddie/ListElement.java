/*
 * Binds a list XML element to its purchase children, each read by Simple XML as a PurchaseStatus.
 * Unknown elements are ignored.
 */
package com.valtatix.serverlib.source.response.onecaddie;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "list", strict = false)
public final class ListElement
{

    /**
     * Inline, so purchase entries sit directly inside list with no further wrapper around them.
     */
    @ElementList(entry = "purchase", inline = true)
    public List<PurchaseStatus> purchaseStatusList;


    public final List<PurchaseStatus> getPurchaseStatusList()
    {
        return purchaseStatusList;
    }


    public final void setPurchaseStatusList(List<PurchaseStatus> purchaseStatusList)
    {
        this.purchaseStatusList = purchaseStatusList;
    }
}
