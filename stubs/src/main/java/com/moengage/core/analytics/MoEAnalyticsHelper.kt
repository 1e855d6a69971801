// Stand-in for the SDK core, which is not part of this project: records a tracked event as one log
// line, tag "SdkEvents", that the host can read.
package com.moengage.core.analytics

import android.content.Context
import android.util.Log
import com.moengage.core.Properties

object MoEAnalyticsHelper {
    fun trackEvent(context: Context, eventName: String, properties: Properties, appId: String) {
        Log.i("SdkEvents", "$appId $eventName ${properties.attributes}")
    }
}
