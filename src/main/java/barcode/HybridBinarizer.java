package barcode;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

/**
 * This class implements a local thresholding algorithm. Images of at least 40x40 pixels are
 * thresholded per 8x8 block against the average black point of the surrounding 5x5 blocks;
 * smaller images fall back to a global histogram. Single rows are binarized with a histogram
 * of that row.
 */
public final class HybridBinarizer extends Binarizer {

    // This class uses 5x5 blocks to compute local luminance, where each block is 8x8 pixels.
    // So this is the smallest dimension in each axis we can accept.
    private static final int MINIMUM_DIMENSION = 40;

    /**
     * A shared zero-length buffer. prepareBuffers replaces it with a row-sized one before the
     * first row read.
     */
    public static final byte[] EMPTY = new byte[0];

    /**
     * The row buffer is reused across calls and only ever grows.
     */
    public byte[] luminances = EMPTY;
    /**
     * A histogram with one bucket per 8 luminance levels (pixel >> 3). Luminance 200 goes to
     * bucket 25.
     */
    public final int[] buckets = new int[32];
    /**
     * The result of getBlackMatrix is built once, and later calls return the same instance.
     */
    public BitMatrix matrix;

    public HybridBinarizer(LuminanceSource source) {
        super(source);
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new HybridBinarizer(source);
    }

    /**
     * Binarizes the whole image once and caches the result.
     *
     * @return a BitMatrix representing the monochrome image.
     *  A NotFoundException is thrown, undeclared, if a small image has no usable black point.
     */
    @Override
    public BitMatrix getBlackMatrix() {
        if (matrix != null) {
            return matrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        if (width >= MINIMUM_DIMENSION && height >= MINIMUM_DIMENSION) {
            byte[] luminances = source.getMatrix();
            // Partial blocks count as a whole block. Width 45 gives 5 full blocks plus one
            // partial, so 6.
            int subWidth = width >> 3;
            if ((width & 0x07) != 0) {
                subWidth++;
            }
            int subHeight = height >> 3;
            if ((height & 0x07) != 0) {
                subHeight++;
            }
            // All black points must exist before thresholding, because each block reads its 5x5
            // neighbourhood.
            int[][] blockPoints = calculateBlackPoints(luminances, subWidth, subHeight, width, height);

            BitMatrix newMatrix = new BitMatrix(width, height);
            calculateThresholdForBlock(luminances, subWidth, subHeight, width, height, blockPoints, newMatrix);
            matrix = newMatrix;
        } else {
            // If the image is too small, fall back to the global histogram approach.
            BitMatrix newMatrix = new BitMatrix(width, height);
            // Clears the histogram so counts from earlier calls are not mixed in.
            prepareBuffers(width);
            // Quickly calculates the histogram by sampling four rows from the image.
            int[] buckets = this.buckets;
            // Samples rows at 1/5 to 4/5 of the height and the middle three fifths of each row.
            // Height 30 samples rows 6, 12, 18 and 24, and width 30 samples columns 6 to 23.
            for (int row = 1; row < 5; row++) {
                int right = height * row / 5;
                byte[] localLuminances = source.getRow(right, luminances);
                int left = (width << 2) / 5;
                for (int column = width / 5; column < left; column++) {
                    int pixel = localLuminances[column] & 0xff;
                    buckets[pixel >> 3]++;
                }
            }
            // Throws NotFoundException, undeclared, when the histogram has no two well-separated
            // peaks.
            int blackPoint = estimateThreshold(buckets);
            // Make a pass over the data to calculate the black/white results.
            byte[] luminances = source.getMatrix();
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    int pixel = luminances[offset + x] & 0xff;
                    if (pixel < blackPoint) {
                        newMatrix.set(x, y);
                    }
                }
            }
            matrix = newMatrix;
        }
        return matrix;
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        if (row != null && row.getSize() >= width) {
            int length = row.getBitArray().length;
            for (int i = 0; i < length; i++) {
                row.getBitArray()[i] = 0;
            }
        } else {
            row = new BitArray(width);
        }
        // The histogram is cleared per call, so the threshold depends on this row alone.
        prepareBuffers(width);
        byte[] localLuminances = source.getRow(y, luminances);
        int[] localBuckets = this.buckets;
        for (int x = 0; x < width; x++) {
            localBuckets[(localLuminances[x] & 0xff) >> 3]++;
        }
        int blackPoint = estimateThreshold(localBuckets);
        if (width < 3) {
            // Too narrow for the sharpening filter below.
            for (int x = 0; x < width; x++) {
                if ((localLuminances[x] & 0xff) < blackPoint) {
                    row.set(x);
                }
            }
        } else {
            // In this branch the first and last pixels of the row are never set.
            int left = localLuminances[0] & 0xff;
            int center = localLuminances[1] & 0xff;
            for (int x = 1; x < width - 1; x++) {
                int right = localLuminances[x + 1] & 0xff;
                // A -1 4 -1 box filter with a weight of 2.
                if (((center << 2) - left - right) / 2 < blackPoint) {
                    row.set(x);
                }
                left = center;
                center = right;
            }
        }
        return row;
    }

    private static int[][] calculateBlackPoints(byte[] luminances,
                                                 int subWidth,
                                                 int subHeight,
                                                 int width,
                                                 int height) {
        // The last block row and column are clamped to end at the image edge, so they overlap the
        // previous block. This needs width and height of at least 8, which the 40-pixel minimum
        // ensures.
        int max = height - 8;
        int max2 = width - 8;
        final int[][] arr2D = new int[subHeight][subWidth];
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y << 3;
            if (yoffset > max) {
                yoffset = max;
            }
            for (int xBlock = 0; xBlock < subWidth; xBlock++) {
                int xoffset = xBlock << 3;
                if (xoffset > max2) {
                    xoffset = max2;
                }
                int sum = 0;
                int min = 255;
                int max3 = 0;
                for (int startY = (yoffset  * width) + xoffset, yy = 0; yy < 8; yy++, startY += width) {
                    for (int xx = 0; xx < 8; xx++) {
                        int pixel = luminances[startY + xx] & 0xff;
                        sum += pixel;
                        if (pixel < min) {
                            min = pixel;
                        }
                        if (pixel > max3) {
                            max3 = pixel;
                        }
                    }
                    // Once contrast exceeds 24, min and max stop being tracked and the remaining
                    // rows are only summed. The check at 311 stays false because the spread
                    // already exceeds 24.
                    if (max3 - min > 24) {
                        for (startY += width, yy++; yy < 8; yy++, startY += width) {
                            for (int xx = 0; xx < 8; xx++) {
                                sum += luminances[startY + xx] & 0xff;
                            }
                        }
                        break;
                    }
                }
                // Divides by the 64 pixels of an 8x8 block.
                int average = sum >> 6;
                // A low-contrast block gets half its minimum, so min 180 gives 90. If the above,
                // left (weighted twice) and above-left neighbours average higher than min, that
                // average is used. For example, 100, 90 and 80 give (100 + 180 + 80) / 4 = 90.
                if (max3 - min <= 24) {
                    average = min / 2;
                    if (y > 0 && xBlock > 0) {
                        int averageNeighborBlackPoint = (arr2D[(y - 1)][xBlock] + 2 * arr2D[y][xBlock - 1] + arr2D[(y - 1)][xBlock - 1]) / 4;
                        if (min < averageNeighborBlackPoint) {
                            average = averageNeighborBlackPoint;
                        }
                    }
                }
                // Row-major order guarantees the above and left entries are already filled when
                // read.
                arr2D[y][xBlock] = average;
            }
        }
        return arr2D;
    }

    private static void calculateThresholdForBlock(byte[] luminances,
                                                          int subWidth,
                                                          int subHeight,
                                                          int width,
                                                          int height,
                                                          int[][] blackPoints,
                                                          BitMatrix matrix) {
        int max = height - 8;
        int max2 = width - 8;
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y << 3;
            if (yoffset > max) {
                yoffset = max;
            }
            // Keep the 5x5 neighbourhood of blocks inside the grid.
            int top = y < 2 ? 2 : Math.min(y, subHeight - 3);
            for (int x = 0; x < subWidth; x++) {
                int xoffset = x << 3;
                if (xoffset > max2) {
                    xoffset = max2;
                }
                int left = x < 2 ? 2 : Math.min(x, subWidth - 3);
                int sum = 0;
                for (int z = -2; z <= 2; z++) {
                    int[] blackRow = blackPoints[top + z];
                    sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] +  blackRow[left + 1] + blackRow[left + 2];
                }
                // A block-sum of 2500 gives threshold 100. Pixels at or below it are black.
                int average = sum / 25;
                int threshold = average;
                int offset = (yoffset * width) + xoffset;
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        int pixel = luminances[offset + j] & 0xff;
                        if (pixel <= threshold) {
                            matrix.set(xoffset + j, yoffset + i);
                        }
                    }
                    offset += width;
                }
            }
        }
    }

    /**
     * Returns a luminance threshold, not a bucket index. Throws NotFoundException, undeclared,
     * when the peaks are too close.
     */
    public static int estimateThreshold(int[] buckets) {
        int length = buckets.length;
        int firstPeak = 0;
        int firstPeakSize = 0;
        int maxBucketCount = 0;
        // Find the tallest peak in the histogram.
        for (int i = 0; i < length; i++) {
            if (buckets[i] > firstPeakSize) {
                firstPeak = i;
                firstPeakSize = buckets[i];
            }
            if (buckets[i] > maxBucketCount) {
                maxBucketCount = buckets[i];
            }
        }
        // Find a second peak, favouring buckets far away from the first one.
        int secondPeak = 0;
        int secondPeakScore = 0;
        for (int i = 0; i < length; i++) {
            int distanceToBiggest = i - firstPeak;
            // Count times squared distance, so the tallest peak itself scores 0 and far buckets
            // win over near ones.
            int score = buckets[i] * distanceToBiggest * distanceToBiggest;
            if (score > secondPeakScore) {
                secondPeak = i;
                secondPeakScore = score;
            }
        }
        // Make firstPeak the darker of the two.
        if (firstPeak > secondPeak) {
            int temp = firstPeak;
            firstPeak = secondPeak;
            secondPeak = temp;
        }
        // The peaks must lie far enough apart to tell black from white.
        if (secondPeak - firstPeak <= length / 16) {
            throw sneakyThrow(NotFoundException.getNotFoundInstance());
        }
        // Find the deepest valley between the peaks, weighted towards the lighter peak.
        int bestValley = secondPeak - 1;
        int bestValleyScore = -1;
        for (int i = secondPeak - 1; i > firstPeak; i--) {
            int fromFirst = i - firstPeak;
            // Favours buckets far from the dark peak and with low counts.
            int score = (fromFirst * fromFirst * (secondPeak - i)) * (maxBucketCount - buckets[i]);
            if (score > bestValleyScore) {
                bestValley = i;
                bestValleyScore = score;
            }
        }
        // Bucket back to luminance, so valley bucket 12 gives threshold 96.
        return bestValley << 3;
    }

    /**
     * Clears the buckets on every call, and grows the row buffer only when width exceeds it.
     */
    public final void prepareBuffers(int width) {
        if (luminances.length < width) {
            luminances = new byte[width];
        }
        int[] buckets = this.buckets;
        for (int x = 0; x < 32; x++) {
            buckets[x] = 0;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast has no effect at runtime, and the return type lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }

}
