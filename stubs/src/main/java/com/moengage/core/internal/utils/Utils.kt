// Stand-in for the SDK core, which is not part of this project: the helpers the inbox modules call.
package com.moengage.core.internal.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.model.AccountMeta
import java.time.Instant
import java.util.Date
import org.json.JSONObject

fun getApplicationContext(context: Context): Context = context.applicationContext ?: context

fun accountMetaForInstance(sdkInstance: SdkInstance) = AccountMeta(sdkInstance.instanceMeta.instanceId)

fun currentMillis() = System.currentTimeMillis()

object CoreUtils {
    fun getApplicationContext(context: Context) = com.moengage.core.internal.utils.getApplicationContext(context)

    fun accountMetaForInstance(sdkInstance: SdkInstance) =
        com.moengage.core.internal.utils.accountMetaForInstance(sdkInstance)

    /**
     * Percent-encodes what a URL can't hold, such as spaces, and keeps its delimiters and escapes.
     */
    fun getEncodedDeepLinkString(deepLink: String): String = Uri.encode(deepLink, ":/?#[]@!$&'()*+,;=%")

    fun convertJsonToBundle(json: JSONObject) = Bundle().apply {
        json.keys().forEach { putString(it, json.get(it).toString()) }
    }
}

/**
 * ISO-8601 text in UTC, with milliseconds where they are not zero.
 */
object ISO8601Utils {
    fun format(date: Date): String = Instant.ofEpochMilli(date.time).toString()
}

object MoEUtils {
    fun isEmptyString(value: String?) = value.isNullOrBlank()

    fun milliSecondsFromIsoString(isoString: String) = Instant.parse(isoString).toEpochMilli()

    fun secondsFromIsoString(isoString: String) = milliSecondsFromIsoString(isoString) / 1000

    fun jsonToMap(json: JSONObject): Map<String, Any> = json.keys().asSequence().associateWith { json.get(it) }
}
