package app.common.model;

import core.base.app.model.TargetItem;

/** The cast screen's name for a row of the green view's target list ({@link TargetItem}). */
public class TargetInfo extends TargetItem {

    public TargetInfo(String positionKey, String imageName, String value) {
        super(positionKey, imageName, value);
    }
}
