package com.lorvavo.soylunanewopenmusica.util

class Utilities {
    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    fun convertMilliSecondsToTimer(milliseconds: Long): String {

        var timerString = ""
        var secondsString: String

        // Convert total duration into time
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()
        // Example: 3725000 ms gives 1 hour, 2 minutes, 5 seconds, shown as "1:02:05".
        val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Add hours if there
        if (hours > 0) {
            timerString = "$hours:"
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0$seconds"
        } else {
            secondsString = "" + seconds
        }

        // Minutes are zero padded only after hours, so 65000 ms shows as "1:05" and 3665000 ms as "1:01:05".
        timerString = "$timerString${if (hours > 0 && minutes < 10) "0" else ""}$minutes:$secondsString"

        // return timer string
        return timerString
    }

    /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     */
    fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        var currentDuration = currentDuration
        var totalDuration = totalDuration
        var percentage: Double

        // Both values drop to whole seconds first, so 1999 ms of 10000 ms counts as 1 of 10,
        // giving 10.
        currentDuration = (currentDuration / 1000).toInt().toLong()
        totalDuration = (totalDuration / 1000).toInt().toLong()

        // calculating percentage
        percentage = currentDuration.toDouble().div(totalDuration) * 100

        // return percentage
        return ( percentage ).toInt()
    }

    /**
     * Function to change progress to timer
     * @param progress
     * @param totalDuration
     * returns current duration in milliseconds
     */
    fun progressToTimer(progress: Int, totalDuration: Int): Int {
        var totalDuration = totalDuration
        var currentDuration = 0
        totalDuration = totalDuration / 1000
        // Example: progress 50 of 185000 ms uses 185 seconds, gives 92, and returns 92000 ms.
        currentDuration = (( progress.toDouble() / 100   * totalDuration).toInt())

        // return current duration in milliseconds
        return currentDuration * 1000
    }
}
