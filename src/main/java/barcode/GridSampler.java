package barcode;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * Samples a rectangular grid of bits from an image, mapping each cell center into the image
 * through a {@link PerspectiveTransform}.
 */
public final class GridSampler {

    public static GridSampler INSTANCE = new GridSampler();

    /**
     * <p>Samples an image for a rectangular matrix of bits of the given dimension. The center of
     * every cell of the result is mapped into the image by the given transform and the bit found
     * there is copied.</p>
     *
     * @param image image to sample
     * @param dimensionX width of the {@link BitMatrix} to build
     * @param dimensionY height of the {@link BitMatrix} to build
     * @param transform transform which maps points of the result to points in the image
     * @return {@link BitMatrix} representing a grid of points sampled from the image
     * @throws NotFoundException if a dimension is not positive or a sampled point lies outside the image
     */
    public BitMatrix sampleGrid(BitMatrix image,
                                       int dimensionX,
                                       int dimensionY,
                                       PerspectiveTransform transform) throws NotFoundException {
        // A non-positive dimension cannot give a grid, so it is reported as not found instead of
        // building an empty matrix.
        if (dimensionX <= 0 || dimensionY <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = new BitMatrix(dimensionX, dimensionY);

        // Holds one row of interleaved pairs, x of cell k at 2k and its y at 2k+1. The array is
        // refilled for every row.
        float[] points = new float[2 * dimensionX];
        for (int y = 0; y < dimensionY; y++) {
            int max = points.length;
            // Cells are sampled at their centers. For example, cell 3 of row 2 starts as (3.5,
            // 2.5) before the transform.
            float iValue = (float) y + 0.5f;
            for (int x = 0; x < max; x += 2) {
                points[x] = (float) (x / 2) + 0.5f;
                points[x + 1] = iValue;
            }

            // The homogeneous divide. A zero denominator gives infinity or NaN, which the int
            // casts below turn into extreme values or 0.
            transform.transformPoints(points);

            // Quick check to see if points transformed to something inside the image;
            // sufficient to check the endpoints. Points just off the edge are nudged onto it.
            int width = image.getWidth();
            int height = image.getHeight();
            max = points.length - 1;
            boolean inside = true;
            // The walk starts at the first point and goes on while points are being nudged onto an
            // edge. A coordinate beyond one pixel off the image fails the whole sample. The cast
            // truncates toward zero, so -0.5 becomes 0 and is left as is. With width 100, x 100.7
            // becomes 100 and is moved to 99.
            for (int i = 0; i < max && inside; i += 2) {
                int x = (int) points[i];
                int y__ = (int) points[i + 1];
                if (x < -1 || x > width || y__ < -1 || y__ > height) {
                    throw NotFoundException.getNotFoundInstance();
                }
                if (x == -1) {
                    points[i] = 0.0f;
                    inside = true;
                } else if (x != width) {
                    inside = false;
                } else {
                    points[i] = width - 1;
                    inside = true;
                }
                if (y__ == -1) {
                    points[i + 1] = 0.0f;
                    inside = true;
                } else if (y__ == height) {
                    points[i + 1] = height - 1;
                    inside = true;
                }
            }

            inside = true;
            // The same check runs from the last point, so both ends of the row are covered.
            for (int i = points.length - 2; i >= 0 && inside; i -= 2) {
                int x = (int) points[i];
                int y__ = (int) points[i + 1];
                if (x < -1 || x > width || y__ < -1 || y__ > height) {
                    throw NotFoundException.getNotFoundInstance();
                }
                if (x == -1) {
                    points[i] = 0.0f;
                    inside = true;
                } else if (x != width) {
                    inside = false;
                } else {
                    points[i] = width - 1;
                    inside = true;
                }
                if (y__ == -1) {
                    points[i + 1] = 0.0f;
                    inside = true;
                } else if (y__ == height) {
                    points[i + 1] = height - 1;
                    inside = true;
                }
            }

            for (int x = 0, max2 = points.length; x < max2; x += 2) {
                try {
                    // Points between the two checked ends are not range-checked here. An index
                    // outside the image surfaces as ArrayIndexOutOfBoundsException and is reported
                    // as not found.
                    if (image.get((int) points[x], (int) points[x + 1])) {
                        bits.set(x / 2, y);
                    }
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
        }

        return bits;
    }
}
