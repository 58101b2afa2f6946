/*
 * Gathers app-wide constants in a companion object, so callers read them as AppConfig.X without an
 * instance. It covers the gateway base URL, the file-provider authority, and server host names for
 * test, production and gray builds. It also holds standard storage folder names, the package file
 * name, single-character fragments and feed topic prefixes.
 */
package app.constants

import android.os.Environment

class AppConfig {

    companion object {

        /**
         * The trailing slash lets relative request paths append after the gateway segment.
         */
        const val BASE_URL = "https://login.corp.example/cust-gateway/"

        /**
         * Must equal the authority of a FileProvider declared in the manifest, or
         * FileProvider.getUriForFile rejects it.
         */
        const val FILE_PROVIDER_AUTHORITY = "com.brilanor.dxb.fileprovider"

        // 测试包地址正标
        const val TEST_HOST_A = "testa.login.corp.example"

        // 测试包地址副标
        const val TEST_HOST_B = "testb.login.corp.example"

        // 测试服务器地址
        const val TEST_HOST = "test.login.corp.example"

        // 正式服务器地址
        const val PROD_HOST = "login.corp.example"

        // 灰度服务器地址
        const val GRAY_HOST = "gray.corp.example"

        /**
         * Environment.DIRECTORY_DOWNLOADS is a folder name, not an absolute path, so it must be
         * resolved against a storage root before use.
         */
        private val DOWNLOAD_DIR: String = Environment.DIRECTORY_DOWNLOADS

        private val PICTURE_DIR: String = Environment.DIRECTORY_PICTURES

        const val APK_FILE_NAME = "dxb.apk"

        const val FRAGMENT_B = "B"

        const val FRAGMENT_2 = "2"

        const val FRAGMENT_E = "e"

        const val FRAGMENT_H = "h"

        const val FRAGMENT_0 = "0"

        const val FRAGMENT_G = "g"

        const val FRAGMENT_W = "w"

        const val FRAGMENT_D = "d"

        const val FRAGMENT_J = "j"

        const val FRAGMENT_U = "u"

        /**
         * Each topic prefix ends in a slash so a suffix can be appended; the event-message topic
         * below has none and is used whole.
         */
        const val TOPIC_SNAPSHOT = "/topic/v1/snapshot/"

        const val TOPIC_ORDER_BOOK = "/topic/v1/orderbook/"

        const val TOPIC_BROKER_BOOK = "/topic/v1/brokerbook/"

        const val TOPIC_TIMESHARE = "/topic/v1/timeshare/"

        const val TOPIC_TICKER = "/topic/v1/ticker/"

        const val TOPIC_KLINE = "/topic/v1/kline/"

        // 事件消息主题点
        const val TOPIC_EVENT_MESSAGE = "/topic/v1/event/message"

        val downloadDir: String = DOWNLOAD_DIR

        fun getPictureDir(): String = PICTURE_DIR

    }

}
