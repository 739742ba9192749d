/*
 * Matches replies to a command by id: a ReturnData reply belongs to this command when its get(1)
 * equals the id given at construction.
 */
package com.mediatek.iot.command;

import com.mediatek.iot.data.BaseData;
import com.mediatek.iot.data.ReturnData;

public abstract class BTBaseCommand extends BaseCommand {

    private final int commandId;

    public BTBaseCommand(int commandId) {

        super();
        this.commandId = commandId;
    }

    @Override
    public boolean isOKResponse(BaseData data) {

        // Checking ownership first keeps the cast below from meeting data of another type.
        if (!this.isResponseData(data)) {
            return false;
        }

        // A response code of 0 means the command succeeded
        return ((ReturnData) data).getResponseCode() == 0;
    }

    @Override
    public boolean isResponseData(BaseData data) {

        return (data instanceof ReturnData) && (((ReturnData) data).get(1) == this.commandId);
    }
}
