/*
 * Turns a list of ExoPlayer downloads into one truncated percentage, exposed as an Int function.
 * Only downloads in state 2 or 7 are counted, and a percentDownloaded of -1 adds 0 while still
 * counting toward the divisor; if nothing counts, the result is 0.
 */
package downloadui

import com.google.android.exoplayer2.offline.Download

class AverageProgressCalculator(
    val downloads: List<Download>
) : () -> Int {

    override fun invoke(): Int {
        // With several downloads, those in state 2 or 7 are averaged and the result truncated,
        // e.g. 50 and 75 give 62.
        return if (downloads.size > 1) {
            val valid = downloads.filter { it.state == 7 || it.state == 2 }
            // A -1 percent adds 0 but stays in the divisor, so 80 and -1 give 40.
            val total = valid.map { if (it.percentDownloaded != -1.0f) it.percentDownloaded else 0.0f }.sum()
            if (valid.isEmpty()) 0 else (total / valid.size).toInt()
        } else {
            // With zero or one download, the loop applies the same rule, and an empty list gives
            // 0.
            var haveValues = false
            var totalPositiveStateDownloaded = 0.0f
            var positiveStateCount = 0
            for (download in downloads) {
                // Only downloads in state 2 or 7 count towards the average
                val isValidStatus = download.state != 5 && (download.state == 7 || download.state == 2)

                if (!isValidStatus) {
                    continue
                }

                if (download.percentDownloaded != -1.0f) {
                    totalPositiveStateDownloaded += download.percentDownloaded
                }
                positiveStateCount++
                haveValues = true
            }
            if (!haveValues) {
                0
            } else {
                val total = totalPositiveStateDownloaded
                val avg = total / positiveStateCount.toFloat()
                avg.toInt()
            }
        }
    }
}
