/*
 * Holds one InboxUiRepository and one InboxUiCache per SDK instance id, and creates each one on
 * its first request. The repository wraps a LocalRepositoryImpl built with the context returned by
 * CoreUtils.getApplicationContext rather than the caller's context. removeInstance drops both
 * entries together, so the next request for that id builds fresh objects. InboxUiStateObserver
 * calls it when the SDK instance is de-initialised.
 */
package com.moengage.inbox.ui.internal

import android.content.Context
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.inbox.ui.internal.repository.LocalRepositoryImpl

object InboxUiInstanceProvider {
    private val repositoryProvider = CachedInstanceProvider<InboxUiRepository>()
    private val cacheProvider = CachedInstanceProvider<InboxUiCache>()

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): InboxUiRepository {
        return repositoryProvider.getOrPut(sdkInstance.instanceMeta.instanceId) {
            InboxUiRepository(
                localRepository = LocalRepositoryImpl(
                    context = CoreUtils.getApplicationContext(context),
                    sdkInstance = sdkInstance
                )
            )
        }
    }

    fun getCacheForInstance(sdkInstance: SdkInstance): InboxUiCache {
        return cacheProvider.getOrPut(sdkInstance.instanceMeta.instanceId) {
            InboxUiCache()
        }
    }

    fun removeInstance(instanceId: String) {
        repositoryProvider.removeInstance(instanceId)
        cacheProvider.removeInstance(instanceId)
    }

}
