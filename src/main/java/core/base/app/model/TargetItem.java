package core.base.app.model;

/**
 * One row of the green view's target list: where the hazard lies, its image and its distance.
 * The position key joins the side ("left_", "right_", "center_") and the edge of the hazard the
 * distance is measured to ("start", "end", "center"), e.g. "left_start". The image is named as a
 * resource reference, "@drawable/img_water". The phone app's cast screen calls this TargetInfo.
 */
public class TargetItem {

    private final String positionKey;
    private final String imageName;
    private final String value;

    public TargetItem(String positionKey, String imageName, String value) {
        this.positionKey = positionKey;
        this.imageName = imageName;
        this.value = value;
    }

    public String getPositionKey() {
        return positionKey;
    }

    public String getImageName() {
        return imageName;
    }

    public String getValue() {
        return value;
    }
}
