/*
 * Gathers date, time, JSON, SQL text, URL and label-color helpers behind one shared instance. Date
 * values come in three forms: epoch milliseconds handled by shared SimpleDateFormat objects, epoch
 * days handled by threetenbp LocalDate, and minutes since midnight where -1 means no time. Methods
 * that touch the shared SimpleDateFormat fields are @Synchronized on the instance, because that
 * class is not thread-safe. Several methods are one-line aliases that delegate to a single
 * implementation.
 */
package app.formatting

import android.content.Context
import android.content.res.Resources
import android.text.format.DateFormat
import android.util.Log
import android.widget.TextView
import com.braletix.mobile.crm.CrmApplication
import com.coinsglobal.crm.R
import app.crm.sync.response.CrmSyncHandler
import app.crm.sync.response.CrmDatabase
import app.search2.SearchCriteria
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoField
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class DateUtils2 {
    companion object {
        /**
         * Single shared instance; INSTANCE is an alias, and parse() below delegates to it.
         */
        @JvmField val instance = DateUtils2()
        @JvmField val INSTANCE = instance
        private val dateVisitFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        private val shortDateFormatter = SimpleDateFormat("dd/MM/yy", Locale.US)
        @JvmField val dateFullYearFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        private val isoDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        @JvmField val DATE_FULL_YEAR_OUTPUT_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")

        private val httpPrefix = "http://"
        private val httpsPrefix = "https://"
        private val urlPrefixes = arrayOf(httpPrefix, httpsPrefix)

        fun parse(stringDate: String): Date = instance.parseDate(stringDate)
    }

    @Synchronized
    fun parseDate(stringDate: String): Date {
        try {
            return shortDateFormatter.parse(stringDate)
        } catch (ignored: Exception) { }
        return Date()
    }

    @Synchronized
    fun formatVisitDate(epochMillis: Long): String {
        val date = Date(epochMillis)
        return dateVisitFormatter.format(date)
    }

    @Synchronized
    fun formatLocalDate(context: Context, epochMillis: Long): String {
        return DateFormat.getDateFormat(context).format(Date(epochMillis))
    }

    fun formatTime(context: Context, dateTime: Date): String {
        return DateFormat.getTimeFormat(context).format(dateTime)
    }

    fun getDayOfMonth(epochDay: Long): Int {
        return LocalDate.ofEpochDay(epochDay).dayOfMonth
    }

    /**
     * Takes the epoch day, or today when null, and sets the time from minutes, or the current time
     * when negative; 90 gives 01:30. Minutes of 1440 or more make LocalTime.of throw.
     */
    fun formatDateTime(pattern: String, epochDay: Long?, minutes: Int): String {
        val date = if (epochDay == null) LocalDate.now() else LocalDate.ofEpochDay(epochDay)
        val time = if (minutes >= 0) {
            LocalTime.of(minutes / 60, minutes % 60)
        } else {
            LocalTime.now()
        }
        val dateTime = LocalDateTime.of(date, time)
        return dateTime.format(DateTimeFormatter.ofPattern(pattern))
    }

    fun formatDateOrNow(pattern: String, epochDay: Long?): String {
        val date = if (epochDay == null) LocalDate.now() else LocalDate.ofEpochDay(epochDay)
        // The time of day is always the current one, so the pattern's time fields show the moment
        // of the call.
        val time = LocalTime.now()
        val dateTime = LocalDateTime.of(date, time)
        return dateTime.format(DateTimeFormatter.ofPattern(pattern))
    }

    /**
     * Epoch day 0 gives "1970-01-01".
     */
    fun formatIsoDate(epochDay: Long): String {
        return LocalDate.ofEpochDay(epochDay).format(isoDateFormatter)
    }

    /**
     * Reuses the device's locale date pattern with the threeten formatter; the cast fails if the
     * platform returns a different DateFormat type.
     */
    fun formatDateWithPattern(context: Context, epochDay: Long): String {
        val formatPatern = (DateFormat.getDateFormat(context) as SimpleDateFormat).toPattern()
        return LocalDate.ofEpochDay(epochDay).format(DateTimeFormatter.ofPattern(formatPatern))
    }

    /**
     * Requires the application context to be CrmApplication and its commHelper a CrmSyncHandler,
     * or the cast throws.
     */
    fun getCacheHelper(context: Context): CrmDatabase {
        val communicationHelper = (context.applicationContext as CrmApplication).commHelper as CrmSyncHandler
        return communicationHelper.database
    }

    /**
     * A missing key, a JSON null, an empty string and non-numeric text all return the -1.0 marker.
     */
    fun getDoubleFromJson(jsonObject: JSONObject, jsonTag: String): Double {
        if (jsonObject.has(jsonTag)) {
            val numberText = getStringOrEmpty(jsonObject, jsonTag)
            if (numberText.isNotEmpty()) {
                try {
                    return numberText.toDouble()
                } catch (e: NumberFormatException) {
                    Log.e("Utils.getDoubleFromJson", "can't parse as double value: ", e)
                }

            }
        }
        return -1.0
    }

    /**
     * Returns the same -1 marker as getDoubleFromJson for missing, null, empty or non-integer
     * values.
     */
    fun getIntFromJson(jsonObject: JSONObject, jsonTag: String): Int {
        if (jsonObject.has(jsonTag)) {
            val numberText = getStringOrEmpty(jsonObject, jsonTag)
            if (numberText.isNotEmpty()) {
                try {
                    return numberText.toInt()
                } catch (e: NumberFormatException) {
                    Log.e("Utils.getIntFromJson", "can't parse as int value: ", e)
                }

            }
        }
        return -1
    }

    /**
     * Joins each sort field's SQL with ", ", giving "A, B" for two fields; with no sort fields it
     * returns null.
     */
    fun buildSearchCriteriaText(searchCriteria: SearchCriteria): String? {
        var orderText: String? = null
        for (sortField in searchCriteria.sortFields) {
            if (orderText.isNullOrEmpty()) {
                orderText = (sortField.toSql())
            } else {
                orderText = (orderText + ", " + sortField.toSql())
            }
        }
        return orderText
    }

    fun escapeLike(searchValue: String) = escapeLikePattern(searchValue)

    fun toLikePattern(searchValue: String) = escapeLikePattern(searchValue)

    // Escapes LIKE wildcards and wraps the value for a "contains" match
    fun escapeLikePattern(searchValue: String): String {
        val escapeChar = "\\"
        return "%" + searchValue
                .replace(escapeChar, escapeChar + escapeChar)
                .replace("%", escapeChar + "%")
                .replace("_", escapeChar + "_") + "%"
    }

    fun getStringOrEmpty2(jsonObject: JSONObject, jsonTag: String) = getStringOrEmpty(jsonObject, jsonTag)

    fun getStringOrEmpty(jsonObject: JSONObject, jsonTag: String): String {
        // isNull is true both for a missing key and for an explicit JSON null, so both give "".
        return if (jsonObject.isNull(jsonTag)) "" else jsonObject.getString(jsonTag)
    }

    fun mapTypeToName(type: String): String? {
        return when (type) {
            "MRKSCF" -> "MarketSectors"
            "PRORIGIN" -> "ProjectOrigins"
            "CONTGRAD" -> "Grade"
            "WINPROB" -> "WinProbabilities"
            else -> null
        }
    }

    /**
     * 125 gives "02:05"; any negative value, the no-time marker, gives an empty string.
     */
    fun formatMinutes(minutes: Int): String {
        if (minutes < 0) {
            return ""
        }
        val hours = String.format("%02d", minutes / 60)
        val min = String.format("%02d", minutes % 60)
        return "$hours:$min"
    }

    /**
     * An empty string gives null; text that does not match the pattern makes LocalDateTime.parse
     * throw.
     */
    fun parseDateToEpochDay(pattern: String, dateStr: String): Long? {
        if (dateStr.isEmpty()) {
            return null
        }
        val formatter = DateTimeFormatter.ofPattern(pattern)
        val dateTime = LocalDateTime.parse(dateStr, formatter)
        return dateTime.getLong(ChronoField.EPOCH_DAY)
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    fun updateLabelState(resources: Resources, positive: Boolean, label: TextView) = setNameColor(resources, positive, label)

    fun updateFieldLabel(resources: Resources, positive: Boolean, label: TextView) = setNameColor(resources, positive, label)

    /**
     * Positive is shown in the green color resource, otherwise in the red one.
     */
    fun setNameColor(resources: Resources, positive: Boolean, nameLabel: TextView) {
        if (positive) {
            nameLabel.setTextColor(resources.getColor(R.color.coins_flat_green))
        } else {
            nameLabel.setTextColor(resources.getColor(R.color.coins_flat_red))
        }
    }

    /**
     * Unlike parseDateToEpochDay, a parse failure returns null; "1970-01-02" gives 1.
     */
    fun parseIsoDateToEpochDay(dateStr: String): Long? {
        if (dateStr.isEmpty()) {
            return null
        }
        try {
            val date = LocalDate.parse(dateStr, isoDateFormatter)
            return date.getLong(ChronoField.EPOCH_DAY)
        } catch (e: DateTimeParseException) {
            return null
        }
    }

    @Synchronized
    fun parseVisitDateToMillis(dateStr: String): Long? {
        if (dateStr.isEmpty()) {
            return null
        }
        var date: Date
        try {
            date = dateVisitFormatter.parse(dateStr)
        } catch (ignored: Exception) {
            date = Date()
        }
        return date.time
    }

    fun parseTimeToMinutes(time: String): Int {
        if (time.isEmpty()) {
            return -1
        }
        // dropLastWhile removes trailing empty parts, so "9:" leaves one part and the index lookup
        // throws, which yields -1.
        val timeParts = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        try {
            // "9:30" gives 9 * 60 + 30 = 570; extra parts after the minutes are ignored.
            val hours = Integer.parseInt(timeParts[0])
            val minutes = Integer.parseInt(timeParts[1])
            return hours * 60 + minutes
        } catch (e: NumberFormatException) {
            return -1
        } catch (e: IndexOutOfBoundsException) {
            return -1
        }

    }

    fun formatTimeWithPattern(pattern: String, minutes: Int): String {
        val time = if (minutes >= 0) {
            LocalTime.of(minutes / 60, minutes % 60)
        } else {
            LocalTime.now()
        }
        // The date is always today, so it only shows if the pattern includes date fields; negative
        // minutes use the current time.
        val dateTime = LocalDateTime.of(LocalDate.now(), time)
        return dateTime.format(DateTimeFormatter.ofPattern(pattern))
    }

    fun normalizeUrl(link: String): String {
        for (prefix in urlPrefixes) {
            if (link.regionMatches(0, prefix, 0, prefix.length, ignoreCase = true)) {
                return if (link.regionMatches(0, prefix, 0, prefix.length)) {
                    link
                } else {
                    prefix + link.substring(prefix.length)
                }
            }
        }
        return httpPrefix + link
    }
}
