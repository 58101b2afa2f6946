/*
 * Gathers helpers used across the app: input checks and masking for phone numbers, passwords, SMS
 * codes and fund numbers; conversions between "yyyy-MM-dd HH:mm:ss" strings, epoch-millisecond
 * strings and display patterns; elapsed-time checks against timestamps held in MMKVManager and
 * BaseApplication; and Android glue for toasts, keyboard, clipboard, screen metrics, analytics
 * events and gallery saving. Many helpers use BaseApplication.appContext, so they work without an
 * Activity but need that context set first. The SimpleDateFormat-based helpers build a fresh
 * formatter per call and mostly turn parse or format failures into the input, an empty string or
 * zero instead of throwing. Saving a bitmap runs in two steps: a JPEG is staged in the external
 * cache directory, then handed to the media store by an API-level branch.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.util.CustomToast
import com.brilanor.dxb.base.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.DateFormatBean
import com.brilanor.dxb.base.net.data.DateFormatProcessBean
import com.brilanor.dxb.base.utils.MMKVManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.umeng.analytics.MobclickAgent
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern

/**
 * A Kotlin object, so every helper is reached as AppUtils.x on one shared instance; it keeps no
 * fields, and all mutable state it reads or writes lives in MMKVManager or BaseApplication.
 */
object AppUtils {

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
     * context rather than from an Activity.
     */
    fun openAppSettings() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // On API 9 and later the first branch sets the app-details settings action with a package:
        // URI naming this app; the second branch applies only on API 8 or lower, so the two
        // conditions never overlap.
        when {
            Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT -> {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri = Uri.fromParts("package", BaseApplication.appContext.packageName, null)
                intent.data = uri
            }
            Build.VERSION_CODES.FROYO >= Build.VERSION.SDK_INT -> {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", BaseApplication.appContext.packageName)
            }
        }
        BaseApplication.appContext.startActivity(intent)
    }

    /**
     * Accepts only an 11-character string whose first character is '1'; the remaining ten
     * characters are not inspected. Example: "13800000000" gives true, "23800000000" false.
     */
    fun isValidPhoneNo(text: String): Boolean {
        if (text.isEmpty()) {
            return false
        }
        if (text.length != 11) {
            return false
        }
        if (text.startsWith("1")) {
            return true
        }
        return false
    }

    /**
     * After the 8-character minimum, the regex caps length at 20 and its lookaheads reject any
     * string built from only one or two of the classes upper-case, lower-case, digits and symbols
     * (\W or underscore), so at least three classes must appear: "Abcdefg1" passes, "abcdefg1"
     * fails.
     */
    fun isValidPassword(pwd: String): Boolean {
        if (TextUtils.isEmpty(pwd)) {
            return false
        }
        if (pwd.length < 8) {
            return false
        }
        val regex = "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\W_]+$)(?![a-z0-9]+$)(?![a-z\\W_]+$)(?![0-9\\W_]+$)[a-zA-Z0-9\\W_]{8,20}$"
        return Pattern.matches(regex, pwd)
    }

    /**
     * The length check fails short input fast; the regex then demands exactly six digits, so
     * "123456" passes while "1234567" and "12345a" fail.
     */
    fun isValidSmsCode(pwd: String): Boolean {
        if (TextUtils.isEmpty(pwd)) {
            return false
        }
        if (pwd.length < 6) {
            return false
        }
        val regex = "\\d{6}"
        return Pattern.matches(regex, pwd)
    }

    /**
     * Keeps the first and last three characters around "***": "1234567890" becomes "123***890".
     * Empty input yields ""; input shorter than three characters makes substring throw, which is
     * not caught here.
     */
    fun maskFundNo(fundNo: String): String {
        var result = StringBuilder()
        if (!TextUtils.isEmpty(fundNo)) {
            val char3 = fundNo.substring(0, 3)
            val char4 = fundNo.substring(fundNo.length - 3, fundNo.length)

            result.append(char3).append("***").append(char4)
        }
        return result.toString()
    }

    /**
     * Keeps the first three and last four characters, inserting "****" only when more than seven
     * characters exist, so "13812345678" gives "138****5678" and a seven-character input comes
     * back unchanged. Input shorter than four characters makes substring throw.
     */
    fun maskPhoneNo(phoneNo: String): String {
        var result = StringBuilder()
        if (!TextUtils.isEmpty(phoneNo)) {
            val char3 = phoneNo.substring(0, 3)
            result.append(char3)
            if (phoneNo.length - 3 - 4 > 0) {
                result.append("****")
            }
            val char4 = phoneNo.substring(phoneNo.length - 4, phoneNo.length)
            result.append(char4)
        }

        return result.toString()
    }

    /**
     * On API 24 and later the HTML is parsed in legacy mode and its plain text returned; on older
     * levels the input is returned untouched, tags included.
     */
    fun htmlToText(text: String): String {
        val plainText: String
        if (Build.VERSION.SDK_INT >= 24) {
            plainText = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            plainText = text
        }
        return plainText
    }
    /**
     * Concatenates ANDROID_ID and Build.SERIAL and returns the MD5 hex of that; if MD5 is
     * unavailable the exception is swallowed and the raw concatenation is returned instead.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceIdMd5(): String {
        val androidId = Settings.Secure.getString(BaseApplication.appContext.contentResolver, Settings.Secure.ANDROID_ID)
        val serialNumber = Build.SERIAL
        var deviceId = androidId + serialNumber
        try {
            deviceId = md5(deviceId)
        } catch (e: NoSuchAlgorithmException) {

        }
        return deviceId
    }

    /**
     * Hashes the UTF-8 bytes and hex-encodes each byte as two lower-case digits; masking with 0xFF
     * maps negative bytes to 0..255, and the zero pad keeps a byte like 0x0A as "0a", so the
     * result is always 32 characters.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5(text: String): String {
        val hash: ByteArray
        hash = MessageDigest.getInstance("MD5").digest(text.toByteArray(charset("UTF-8")))
        val hex = StringBuilder(hash.size * 2)
        for (b in hash) {
            var s = Integer.toHexString(b.toInt() and 0xFF)
            if (s.length < 2) {
                s = "0$s"
            }
            hex.append(s)
        }
        return hex.toString()
    }
    /**
     * Reparses a "yyyy-MM-dd HH:mm:ss" string and reformats it with a newline between date and
     * time; any parse failure returns the input unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDateTimeWithNewline(dateString: String): String {
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = inputFormat.parse(dateString)
            val outputFormat = SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss")
            return outputFormat.format(date.time)
        } catch (e: Exception) {
            return dateString
        }
    }
    /**
     * Treats the string as epoch milliseconds and formats it as "yyyy/MM/dd HH:mm" in the default
     * time zone; null makes format throw and non-numeric text makes toLong throw, both turned into
     * "".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDateTimeToMinutes(timeString: String?): String {
        try {
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
            return format.format(timeString?.toLong())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Same epoch-millisecond contract as the other formatters but with the "MM/dd HH:mm" pattern
     * and an explicit empty check; failures are logged and yield "".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatMonthDayMinuteFromMillis(timeString: String): String {
        try {
            if (!TextUtils.isEmpty(timeString)) {
                val format = SimpleDateFormat("MM/dd HH:mm")
                return format.format(timeString.toLong())
            } else {
                return ""
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Converts a full "yyyy-MM-dd HH:mm:ss" string to "MM/dd HH:mm", dropping year and seconds;
     * unparseable input is returned as given.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatMonthDayMinute(dateString: String): String {
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = inputFormat.parse(dateString)
            val outputFormat = SimpleDateFormat("MM/dd HH:mm")
            return outputFormat.format(date.time)
        } catch (e: Exception) {
            return dateString
        }
    }

    /**
     * Epoch-millisecond string to "yyyy/MM/dd HH:mm:ss"; null or non-numeric input yields "".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDateTimeWithSeconds(timeString: String?): String {
        try {
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            return format.format(timeString?.toLong())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Formats only the time of day from epoch milliseconds in the device's default time zone; null
     * or non-numeric input yields "".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatHourMinuteSecond(timeString: String?): String {
        try {
            val format = SimpleDateFormat("HH:mm:ss")
            return format.format(timeString?.toLong())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Reduces a full date-time string to "yyyy-MM-dd" by parsing and reformatting; on a parse
     * failure the original string is kept.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDateOnly(dateString: String?): String {
        var formattedDate = dateString
        if (!TextUtils.isEmpty(dateString)) {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = inputFormat.parse(dateString)
                val outputFormat = SimpleDateFormat("yyyy-MM-dd")
                formattedDate =  outputFormat.format(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Empty input is returned as-is. Null input returns an empty string.
        return formattedDate ?: ""
    }

    /**
     * Current wall-clock time as "yyyy-MM-dd HH:mm" in the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    fun getCurrentDateTime(): String {
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val millis = System.currentTimeMillis()
            return format.format(millis)
        } catch (e: Exception) {
            return ""
        }
    }
    /**
     * Today's date as eight digits with no separators, which sorts in date order as plain text.
     */
    @SuppressLint("SimpleDateFormat")
    fun getTodayDateCompact(): String {
        try {
            val format = SimpleDateFormat("yyyyMMdd")
            val millis = System.currentTimeMillis()
            return format.format(millis)
        } catch (e: Exception) {
            return ""
        }
    }
    @SuppressLint("SimpleDateFormat")
    fun getCurrentYearMonth(): String {
        try {
            val format = SimpleDateFormat("yyyy-MM")
            val millis = System.currentTimeMillis()
            return format.format(millis)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Epoch-millisecond string to "yyyy-MM-dd"; null or non-numeric input yields "".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDateFromMillis(timeString: String?): String {
        try {
            val format = SimpleDateFormat("yyyy-MM-dd")
            return format.format(timeString?.toLong())
        } catch (e: Exception) {
            return ""
        }
    }
    /**
     * True once more than 30 minutes (1,800,000 ms) have passed since MMKVManager.lastRequestTime;
     * a stored value of 0 makes it report timed out.
     */
    fun isRequestTimedOut(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return currentTimeMillis - MMKVManager.lastRequestTime > 30 * 60 * 1000
    }

    /**
     * Same comparison with a 7-day window: 7*24*60*60*1000 = 604,800,000 ms, which still fits in
     * Int, so the Int arithmetic does not overflow.
     */
    fun isRequestTimedOutOverWeek(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return currentTimeMillis - MMKVManager.lastRequestTime > 7 * 24 * 60 * 60 * 1000
    }

    /**
     * The 90-day window uses a Long literal because 90 days is 7,776,000,000 ms, beyond Int's
     * maximum of about 2.1 billion; without the L the product would overflow.
     */
    fun isResetPasswordDialogExpired(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return currentTimeMillis - MMKVManager.cancelResetPasswordDialogTime > 90L * 24 * 60 * 60 * 1000
    }

    /**
     * Measures from BaseApplication.startTime rather than a stored request time, and is true while
     * less than 30 minutes have elapsed.
     */
    fun isWithinHalfHour(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val timeInterval = currentTimeMillis - BaseApplication.startTime
        val halfHourMillis = 30 * 60 * 1000
        return timeInterval < halfHourMillis
    }

    /**
     * Returns the first ten characters, the "yyyy-MM-dd" prefix, when the input is longer than
     * ten; shorter or exactly ten-character strings come back whole and null becomes "".
     */
    fun getDatePart(dateTime: String?): String {
        if (dateTime != null && dateTime.length > 10) {
            return dateTime.substring(0, 10)
        }
        return dateTime ?: ""
    }
    /**
     * Cuts both strings to ten characters, parses them as local-midnight dates and divides the
     * millisecond difference by 86,400,000, truncating toward zero. An end before the start gives
     * a negative count; any failure, including strings under ten characters, leaves the result at
     * 0.
     */
    @SuppressLint("SimpleDateFormat")
    fun daysBetween(timeStartStr: String, timeEndStr: String): Int {
        var days = 0
        try {
            val start = timeStartStr.substring(0, 10)
            val end = timeEndStr.substring(0, 10)
            val format = SimpleDateFormat("yyyy-MM-dd")
            val d1 = format.parse(start)
            val d2 = format.parse(end)
            val diff = d2.getTime() - d1.getTime()
            days = (diff / (1000 * 60 * 60 * 24)).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return days
    }

    /**
     * Parses the string once and writes five views into the bean: "yyyyMM", "MM-dd HH:mm:ss", year
     * only, "yyyy-MM-dd" and epoch milliseconds. Empty input leaves the bean untouched, and so
     * does a parse failure, since every assignment follows the parse.
     */
    @SuppressLint("SimpleDateFormat")
    fun fillDateFormat(dateString: String?, dataFormatBean: DateFormatBean) {
        try {
            if (!TextUtils.isEmpty(dateString)) {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = inputFormat.parse(dateString)
                val formatYearMonth = SimpleDateFormat("yyyyMM")
                val formatTimeToShow = SimpleDateFormat("MM-dd HH:mm:ss")
                val formatDateToShow = SimpleDateFormat("yyyy")
                val formatDate = SimpleDateFormat("yyyy-MM-dd")
                dataFormatBean.date = formatYearMonth.format(date.time)
                dataFormatBean.timeToShow = formatTimeToShow.format(date.time)
                dataFormatBean.dateToShow = formatDateToShow.format(date.time)
                dataFormatBean.formatDate = formatDate.format(date.time)
                dataFormatBean.timeMillis = date.time
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the bean's own date field as "yyyy-MM-dd HH:mm:ss", then overwrites formatDate with
     * "MM/dd" and timeMillis with the epoch value; on failure both fields keep their previous
     * values.
     */
    @SuppressLint("SimpleDateFormat")
    fun fillMonthDayFormat(dataFormatBean: DateFormatProcessBean) {
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = inputFormat.parse(dataFormatBean.date)
            val outputFormat = SimpleDateFormat("MM/dd")
            val formatDate = outputFormat.format(date.time)
            dataFormatBean.formatDate = formatDate
            dataFormatBean.timeMillis = date.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing for a null activity or when no view has focus; hideSoftInputFromWindow needs
     * the focused view's window token to find the keyboard's target window.
     */
    fun hideKeyboard(activity: Activity?) {
        if (activity != null && activity.currentFocus != null) {
            val inputMethodManager = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            val v = activity.currentFocus
            inputMethodManager.hideSoftInputFromWindow(
                v!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Parses the text as a JSON array and maps each element to clazz with the given Gson, so its
     * registered adapters apply. An empty array gives an empty list; input that is not an array
     * makes asJsonArray throw, uncaught here.
     */
    fun <T> parseJsonList(json: String, clazz: Class<T>, gson: Gson): List<T> {
        val list: MutableList<T> = ArrayList()
        val parser = JsonParser()
        val jsonElement = parser.parse(json)
        val jsonArray = jsonElement.asJsonArray
        for (jsonObject in jsonArray) {
            list.add(gson.fromJson(jsonObject, clazz))
        }
        return list
    }

    /**
     * Places the text on the system clipboard as a plain-text clip with no label, replacing the
     * current primary clip.
     */
    fun copyToClipboard(data: String) {
        val clipboard = BaseApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip= ClipData.newPlainText(null,data)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Debounced through BaseApplication.backgroundTime: a call within 5000 ms of the last accepted
     * one does nothing, so several expiry signals arriving together open the login screen once.
     * The timestamp is stored before launching.
     */
    fun gotoLogin(activity: Activity) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - BaseApplication.backgroundTime > 5000) {
            BaseApplication.backgroundTime = currentTimeMillis
            // Targets the login activity by explicit component and adds the extra "from"="expire",
            // letting that screen know it was reached through expiry.
            val comp = ComponentName(
                "com.brilanor.dxb",
                "com.brilanor.dxb.ui.activity.LoginActivityNew"
            )
            val intent = Intent()
            intent.setComponent(comp)
            intent.putExtra("from", "expire")
            // All MMKV-stored values are cleared before the activity starts.
            MMKVManager.clearAll()
            activity.startActivity(intent)
            // Must follow startActivity so the activity_push_bottom_in and activity_push_none
            // animations apply to this launch.
            activity.overridePendingTransition(
                R.anim.activity_push_bottom_in,
                R.anim.activity_push_none
            )
        }
    }

    /**
     * Null, empty or whitespace-only messages are ignored; otherwise CustomToast shows the message
     * with the application context and LENGTH_LONG.
     */
    fun showLongToast(msg: String?) {
        if (msg.isNullOrBlank()) {
            return
        }
        // This path is taken on any thread that already has a Looper, not only the main thread.
        // The else branch posts the toast to the main thread when the calling thread has no
        // Looper.
        if (Looper.getMainLooper() == Looper.myLooper() || Looper.myLooper() != null) {
            CustomToast.showToastWithDuration(BaseApplication.appContext, msg, Toast.LENGTH_LONG)
        } else {
            Handler(Looper.getMainLooper()).post {
                CustomToast.showToastWithDuration(BaseApplication.appContext, msg, Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Short-duration counterpart of showLongToast, with the same blank-message filter and thread
     * handling.
     */
    fun showShortToast(msg: String?) {
        if (msg.isNullOrBlank()) {
            return
        }
        // This path is taken on any thread that already has a Looper. On a thread without one,
        // the toast is posted to the main thread.
        if (Looper.getMainLooper() == Looper.myLooper() || Looper.myLooper() != null) {
            CustomToast.showToastWithDuration(BaseApplication.appContext, msg, Toast.LENGTH_SHORT)
        } else {
            Handler(Looper.getMainLooper()).post {
                CustomToast.showToastWithDuration(BaseApplication.appContext, msg, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Height in pixels from the application context's current display metrics.
     */
    fun getScreenHeight(): Int {
        val displayMetrics = BaseApplication.appContext.resources.displayMetrics
        return displayMetrics.heightPixels
    }
    /**
     * Finds this process's name by matching Process.myPid() against ActivityManager's running app
     * processes; returns "" when the list is null or holds no match.
     */
    fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses
        if (processes != null) {
            for (process in processes) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        }
        return ""
    }
    /**
     * Width counterpart of getScreenHeight, read from the same display metrics.
     */
    fun getScreenWidth(): Int {
        val displayMetrics = BaseApplication.appContext.resources.displayMetrics
        return displayMetrics.widthPixels
    }

    /**
     * Uses system Resources rather than the app's, and adds 0.5 before truncating to round to
     * nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    fun dpToPx(dp: Int): Int {
        val dm = Resources.getSystem().displayMetrics
        return ((dp * dm.density) + 0.5f).toInt()
    }

    /**
     * Current Unix time in whole seconds as a decimal string, truncated by integer division.
     */
    fun getTimestamp(): String {
        return ((Date().time) / 1000).toString()
    }

    /**
     * Parses a compact "yyyyMMddHHmm" string and returns epoch seconds; because date starts as
     * Date() and is replaced only on success, null or unparseable input yields the current time.
     */
    fun parseTimeToSeconds(time: String?): Long {
        val sdf = SimpleDateFormat("yyyyMMddHHmm")
        var date = Date()
        try {
            date = sdf.parse(time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return date.time / 1000
    }

    /**
     * True once more than 24 hours (86,400,000 ms) have passed since MMKVManager.showDialogTime.
     */
    fun isShowDialogTimeout(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return currentTimeMillis - MMKVManager.showDialogTime > 24 * 60 * 60 * 1000
    }

    /**
     * Hour 0..23 of the given date, read through a Calendar in the default time zone.
     */
    private fun getHourOfDay(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.HOUR_OF_DAY)
    }
    /**
     * Maps hour bands 0–10, 11–14, 15–18 and 19 onward to a fixed greeting string each; for
     * example hour 12 falls in the second band and hour 19 in the fourth.
     */
    fun getGreeting(date: Date):String{
        var hourOfDay =  AppUtils.getHourOfDay(date)
        var greeting = ""
        if(hourOfDay in 0..10){
            greeting="早上好"
        }else if(hourOfDay in 11..14){
            greeting="中午好"
        }else if(hourOfDay in 15..18){
            greeting="下午好"
        }else if(hourOfDay in 19..24){
            greeting="晚上好"
        }else{
            greeting = "您好"
        }
        return greeting
    }
    /**
     * A phone number counts as present when MMKVManager returns a non-empty one.
     */
    fun hasPhoneNo(): Boolean {
        return !TextUtils.isEmpty(MMKVManager.getPhoneNo())
    }
    /**
     * Lists installed packages with flags 0 and returns true on the first exact name match; on API
     * 30 and later the list holds only packages visible to this app under package-visibility
     * rules.
     */
    fun isAppInstalled(packageName: String): Boolean {
        val installedPackages = BaseApplication.appContext.packageManager.getInstalledPackages(0)
        val packageNames = installedPackages.indices.map { installedPackages[it].packageName }
        for (name in packageNames.filter { it == packageName }) {
            return true
        }
        return false
    }
    /**
     * Loads the bundled font from assets on each call, creating a new Typeface every time.
     */
    fun getDinTypeface(): Typeface {
        val typeface = Typeface.createFromAsset(
            BaseApplication.appContext.assets,
            "fonts/DINAlternateBold.ttf"
        )
        return typeface
    }

    /** The fund-account line under the account name on the trade home. */
    fun fundTips(fundCode: String): String = "资金账号：$fundCode"
    /**
     * Decodes standard Base64 text to bytes and then to a Bitmap; invalid Base64 throws inside
     * decode and yields null, and bytes that are not a decodable image make decodeByteArray return
     * null.
     */
    fun decodeBase64ToBitmap(string: String): Bitmap? {
        try {
            val decodedBytes = Base64.decode(string, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Returns early on a null context, then reports one key-value attribute under eventId with the
     * fixed numeric value 12 through MobclickAgent.onEventValue.
     */
    fun trackEventWithValue(context: Context?, eventId: String?, key: String, value: String) {
        context?: return
        val map: MutableMap<String, String> = HashMap()
        map[key] = value
        MobclickAgent.onEventValue(context, eventId, map, 12)
    }

    /**
     * Switches the analytics SDK to debug mode on every call, then reports the whole map under the
     * event id "lv2Event" with the fixed value 13.
     */
    fun trackEventWithMap(context: Context?, map: MutableMap<String, String>) {
        context?: return
        MobclickAgent.setDebugMode(true)
        MobclickAgent.onEventValue(context, "lv2Event", map, 13)
    }

    /**
     * Empty or null input returns 0 directly; otherwise the "yyyy-MM-dd HH:mm:ss" string becomes
     * epoch milliseconds in the default time zone, and a parse failure also returns 0, so callers
     * cannot tell failure from the epoch itself.
     */
    @SuppressLint("SimpleDateFormat")
    fun parseDateTimeToMillis(dateTime: String?): Long {
        if (TextUtils.isEmpty(dateTime)) return 0
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = sdf.parse(dateTime)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Splits the span between two epoch-millisecond values by successive division and subtraction:
     * 90,061,000 ms gives 1 day, remainder 3,661,000 gives 1 hour, 61,000 gives 1 minute and 1,000
     * gives 1 second, so 1天01时01分01秒. Zero or negative spans return the fixed "00:00:00" string.
     */
    fun formatDurationFull(startTime: Long, endTime: Long): String {
        val duration = endTime - startTime
        if(duration <= 0){
            return "00:00:00"
        }
        // 计算天数
        val days = duration / (24 * 60 * 60 * 1000)
        var remainingDuration = duration - days * (24 * 60 * 60 * 1000)
        // 计算小时数
        val hours = remainingDuration / (60 * 60 * 1000)
        remainingDuration -= hours * (60 * 60 * 1000)
        // 计算分钟数
        val minutes = remainingDuration / (60 * 1000)
        remainingDuration -= minutes * (60 * 1000)
        // 计算秒数
        val seconds = remainingDuration / 1000
        // 拼接结果字符串
        val result = StringBuilder()

        // Days are not padded; hours, minutes and seconds get a leading zero below 10 so each
        // shows at least two digits.
        result.append(days).append("天")
        if (hours < 10) result.append("0").append(hours).append("时") else result.append(hours).append("时")
        if (minutes < 10) result.append("0").append(minutes).append("分") else result.append(minutes).append("分")
        if (seconds < 10) result.append("0").append(seconds).append("秒") else result.append(seconds).append("秒")
        return result.toString()
    }

    /**
     * Same breakdown as formatDurationFull but ending at minutes; leftover seconds are dropped,
     * not rounded, so 119,999 ms gives 0天00小时01分, and non-positive spans return the fixed zero
     * string.
     */
    fun formatDurationShort(startTime: Long, endTime: Long): String {
        val duration = endTime - startTime
        if(duration <= 0){
            return "0天00小时00分"
        }
        // 计算天数
        val days = duration / (24 * 60 * 60 * 1000)
        var remainingDuration = duration - days * (24 * 60 * 60 * 1000)
        // 计算小时数
        val hours = remainingDuration / (60 * 60 * 1000)
        remainingDuration -= hours * (60 * 60 * 1000)
        // 计算分钟数
        val minutes = remainingDuration / (60 * 1000)
        remainingDuration -= minutes * (60 * 1000)
        // 拼接结果字符串
        val result = java.lang.StringBuilder()
        result.append(days).append("天")
        if (hours < 10) result.append("0").append(hours).append("小时") else result.append(hours).append("小时")
        if (minutes < 10) result.append("0").append(minutes).append("分") else result.append(minutes).append("分")
        return result.toString()
    }

    /**
     * Picks a step from the band kValue falls in: below 0.01 gives 0.001, above 5000 (or NaN)
     * gives 5.0, and inside a band interpolateStep decides. Example: 0.5 lies in the 0.25–0.5
     * band, giving 0.01 when isFirstDraw is false and 0.005 when true.
     */
    fun getScaleStep(kValue: Double,isFirstDraw: Boolean):Double{
        return when {
            kValue < 0.01 -> 0.001
            kValue in 0.01..0.25 -> interpolateStep(kValue, 0.001, 0.25, 0.005,isFirstDraw)
            0.25 < kValue && kValue <= 0.5 -> interpolateStep(kValue, 0.005, 0.5, 0.01,isFirstDraw)
            0.5 < kValue && kValue <= 10.0 -> interpolateStep(kValue, 0.01, 10.0, 0.02,isFirstDraw)
            10.0 < kValue && kValue <= 20.0 -> interpolateStep(kValue, 0.02, 20.0, 0.05,isFirstDraw)
            20.0 < kValue && kValue <= 100.0 -> interpolateStep(kValue, 0.05, 100.0, 0.1,isFirstDraw)
            100.0 < kValue && kValue <= 200.0 -> interpolateStep(kValue, 0.1, 200.0, 0.2,isFirstDraw)
            200.0 < kValue && kValue <= 500.0 -> interpolateStep(kValue, 0.2, 500.0, 0.5,isFirstDraw)
            500.0 < kValue && kValue <= 1000.0 -> interpolateStep(kValue, 0.5, 1000.0, 1.0,isFirstDraw)
            1000.0 < kValue && kValue <= 2000.0 -> interpolateStep(kValue, 1.0, 2000.0, 2.0,isFirstDraw)
            2000.0 < kValue && kValue <= 5000.0 -> interpolateStep(kValue, 2.0, 5000.0, 5.0,isFirstDraw)
            else -> 5.0
        }
    }

    /**
     * Returns only one of two values: maxStep when kValue equals the band's upper bound exactly
     * and this is not the first draw, otherwise minStep.
     */
    private fun interpolateStep(kValue: Double, minStep: Double, max: Double, maxStep: Double,isFirstDraw: Boolean): Double {
        if(kValue == max && !isFirstDraw){
            return maxStep
        }
        return minStep
    }

    /**
     * Checks whether any installed activity resolves a VIEW intent for this custom-scheme URI; a
     * null from resolveActivity means no handler. On API 30 and later the answer also depends on
     * the app's declared package-visibility queries.
     */
    fun isAlipayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)

        return componentName != null
    }


    /**
     * 保存Bitmap 到相册
     */
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap) {
        // The staged file is named by the current epoch milliseconds plus .jpg.
        val fileName = "${System.currentTimeMillis()}.jpg"
        // 目标文件保存的目录
        val storeDir =
            File(context.getExternalCacheDir(), context.packageName)
        // Creates the per-package subfolder under the external cache directory if missing; mkdir
        // creates only this last level.
        if (!storeDir.exists()) {
            storeDir.mkdir()
        }
        val file = File(storeDir, fileName)
        try {
            val fos = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting. Write errors are only logged, and the
            // media-store step below runs regardless.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()

        } catch (e: IOException) {
            e.printStackTrace()
        }

        // 保存图片后发送广播通知更新数据库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageToMediaStore(context, file)
        } else {
            saveImageToGalleryLegacy(context, file, fileName)
        }
    }

    /**
     * Inserts an image row under DCIM/InviteImage and streams the staged file into the returned
     * URI in 4 KB chunks; RELATIVE_PATH exists only from API 29, matching the caller's branch. If
     * insert returns null nothing is copied, and both streams are closed in finally even after a
     * failure.
     */
    private fun saveImageToMediaStore(context: Context, file: File) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/InviteImage")
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val insertUri = contentResolver.insert(uri, values)

        var fos: OutputStream? = null
        var bis: BufferedInputStream? = null
        try {
            bis = BufferedInputStream(FileInputStream(file))
            if (insertUri != null) {
                fos = contentResolver.openOutputStream(insertUri)
            }
            fos?.let {
                val buffer = ByteArray(4096)
                var len: Int
                // The also block stores each read count in len before the -1 end-of-stream test,
                // so only bytes actually read are written.
                while (bis.read(buffer).also { len = it } != -1) {
                    it.write(buffer, 0, len)
                }
                it.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
                bis?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Queries the DATA column for the URI and returns the file path from the first row; a null
     * cursor gives "".
     */
    private fun getRealPathFromUri(uri: Uri, context: Context): String {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        val path = cursor?.let {
            val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            it.moveToFirst()
            val result = it.getString(columnIndex)
            it.close()
            result
        } ?: ""
        return path
    }
    /**
     * Pre-Q path: insertImage copies the file into the gallery and returns a content URI string,
     * which is resolved back to a file path so a scan broadcast can be sent for it.
     */
    private fun saveImageToGalleryLegacy(context: Context, file: File, fileName: String) {
        // 如果 Android 版本低于 Android Q，使用传统方法保存图片
        try {
            // insertImage returns null on failure, and nothing is scanned in that case.
            val insertedUrl = MediaStore.Images.Media.insertImage(
                context.contentResolver,
                file.absolutePath, fileName, null
            ) ?: return
            val uri = Uri.parse(insertedUrl)
            val mediaFile = File(getRealPathFromUri(uri, context))
            scanMediaFile(mediaFile, context)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun scanMediaFile(mediaFile: File, context: Context) {
        val mediaScanIntent = Intent().apply {
            action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
            data = Uri.fromFile(mediaFile)
        }
        context.sendBroadcast(mediaScanIntent)
    }

    /**
     * 从sd卡上加载图片
     */
    fun decodeSampledBitmap(srcPath: String,maxW:Float,maxH:Float): Bitmap {
        // Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and
        // outHeight without allocating pixels, and the second decodes with a sample size chosen
        // from them.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, options)
        options.inJustDecodeBounds = false
        // 只对宽高进行缩放
        options.inSampleSize = if (options.outWidth >= options.outHeight && options.outWidth > maxW) {
            (options.outWidth / maxW).toInt()
        } else if (options.outWidth < options.outHeight && options.outHeight > maxH) {
            (options.outHeight / maxH).toInt()
        } else {
            1
        }
        // Guards against a non-positive result, such as one from a negative limit, by falling back
        // to 1.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        // inPurgeable and inInputShareable are deprecated and ignored from API 21; ARGB_8888 keeps
        // four bytes per pixel.
        options.inPurgeable = true
        options.inInputShareable = true
        return BitmapFactory.decodeFile(srcPath, options)
    }
}
