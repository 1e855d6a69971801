// Stand-in for the SDK core, which is not part of this project: how the host creates an SDK
// instance for an app id and finds it again. The first one created is the default instance.
package com.moengage.core.internal

import com.moengage.core.internal.model.InstanceMeta
import com.moengage.core.internal.model.SdkInstance

object SdkInstanceManager {
    private val instances = LinkedHashMap<String, SdkInstance>()

    val defaultInstance: SdkInstance?
        @Synchronized get() = instances.values.firstOrNull()

    @Synchronized
    fun createInstance(appId: String): SdkInstance = instances.getOrPut(appId) { SdkInstance(InstanceMeta(appId)) }

    @Synchronized
    fun getInstanceForAppId(appId: String): SdkInstance? = instances[appId]
}
