package shape.edge;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

/**
 * Shifts another shape's edge size by a fixed offset, never below zero.
 */
public final class OffsetShape implements CornerSize {
    public final CornerSize inner;
    public final float offset;

    public OffsetShape(float offset, CornerSize edgeShape) {
        // Flatten nested offset shapes into a single offset.
        while (edgeShape instanceof OffsetShape) {
            OffsetShape offsetShape = (OffsetShape) edgeShape;
            edgeShape = offsetShape.inner;
            // Offsets add up: OffsetShape(2, OffsetShape(3, s)) keeps s with offset 5, so inner is
            // never an OffsetShape.
            offset += offsetShape.offset;
        }
        this.inner = edgeShape;
        this.offset = offset;
    }

    @Override // com.google.android.material.shape.CornerSize
    public final float getCornerSize(RectF rectF) {
        // Example: inner 4 with offset -6 gives 0, not -2.
        return Math.max(0.0f, this.inner.getCornerSize(rectF) + this.offset);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetShape)) {
            return false;
        }
        OffsetShape offsetShape = (OffsetShape) obj;
        // Because of flattening, shapes built by different nestings compare equal when their sums
        // match.
        return this.inner.equals(offsetShape.inner) && this.offset == offsetShape.offset;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.inner, Float.valueOf(this.offset)});
    }
}
