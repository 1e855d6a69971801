// Stand-in for the SDK core, which is not part of this project: the tracking states an SDK instance
// reports to its observers.
package com.moengage.core.internal.notifier.sdkstate

enum class SdkTrackingState { SDK_DE_INITIALISED }

class SdkTrackingStateData(val state: SdkTrackingState, val shouldHandleAsync: Boolean)

interface SdkTrackingStateObserver {
    fun onStateChange(data: SdkTrackingStateData)
}
