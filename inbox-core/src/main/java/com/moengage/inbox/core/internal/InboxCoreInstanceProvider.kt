/*
 * Caches one inbox repository per SDK instance id, each built over a local store that gets the
 * application context, the instance's data accessor and the instance itself. The map is read first
 * without locking, then re-checked inside a class-level lock before a repository is created and
 * stored. Concurrent first calls for the same id therefore end up sharing a single repository.
 */
package com.moengage.inbox.core.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.getApplicationContext
import com.moengage.inbox.core.internal.repository.InboxRepository
import com.moengage.inbox.core.internal.repository.local.LocalRepositoryImpl

internal object InboxCoreInstanceProvider {
    private val repositoryMap = mutableMapOf<String, InboxRepository>()

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): InboxRepository {
        val context = getApplicationContext(context)
        // The second lookup inside the lock stops a thread that waited on it from replacing a
        // repository another thread has just stored.
        return repositoryMap[sdkInstance.instanceMeta.instanceId] ?: synchronized(InboxCoreInstanceProvider::class.java) {
            repositoryMap[sdkInstance.instanceMeta.instanceId] ?: InboxRepository(
                LocalRepositoryImpl(
                    context,
                    CoreInternalHelper.getDataAccessor(context, sdkInstance),
                    sdkInstance
                )
            ).also { repositoryMap[sdkInstance.instanceMeta.instanceId] = it }
        }
    }
}
