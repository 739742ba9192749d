package shape.edge;

import view.FragmentViewUtils;

public final class SineEdgeShape extends FragmentViewUtils {
    public float arcAngle = -1.0f;

    @Override
    public final void addEdgePath(float scale, float size, ShapePath shapePath) {
        shapePath.addArc(size * scale, 180.0f, 90.0f);
        double sizeValue = size;
        double scaleValue = scale;
        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (size*scale, 0). For example, size
        // 10 and scale 0.5 give (5, 0).
        shapePath.lineTo((float) (Math.sin(Math.toRadians(90.0f)) * sizeValue * scaleValue), (float) (Math.sin(Math.toRadians(0.0f)) * sizeValue * scaleValue));
    }
}
