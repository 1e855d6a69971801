// Stand-in for the SDK core, which is not part of this project: tells each SDK instance's registered
// observers of a tracking-state change that the host reports.
package com.moengage.core.internal.notifier

import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateObserver

object Notifier {
    private val observers = CachedInstanceProvider<MutableList<SdkTrackingStateObserver>>()

    fun addSdkTrackingStateObserver(sdkInstance: SdkInstance, observer: SdkTrackingStateObserver) {
        observersOf(sdkInstance).add(observer)
    }

    fun notifySdkTrackingStateChange(sdkInstance: SdkInstance, data: SdkTrackingStateData) {
        observersOf(sdkInstance).toList().forEach { it.onStateChange(data) }
    }

    private fun observersOf(sdkInstance: SdkInstance) =
        observers.getOrPut(sdkInstance.instanceMeta.instanceId) { mutableListOf() }
}
