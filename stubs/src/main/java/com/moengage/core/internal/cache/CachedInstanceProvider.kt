// Stand-in for the SDK core, which is not part of this project: one object of a kind per SDK
// instance id.
package com.moengage.core.internal.cache

class CachedInstanceProvider<T> {
    private val instances = mutableMapOf<String, T>()

    @Synchronized
    fun getOrPut(instanceId: String, factory: () -> T): T = instances.getOrPut(instanceId, factory)

    @Synchronized
    fun removeInstance(instanceId: String) {
        instances.remove(instanceId)
    }
}
