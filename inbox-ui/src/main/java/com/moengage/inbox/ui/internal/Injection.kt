/*
 * Lazily builds one InboxUiRepository over a LocalRepositoryImpl for the default SDK instance and
 * caches it, locking so concurrent first callers share it.
 */
package com.moengage.inbox.ui.internal

import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.inbox.ui.internal.repository.LocalRepositoryImpl

object Injection {
    private var repository: InboxUiRepository? = null

    fun getRepository(context: Context): InboxUiRepository {
        // if instance is `null`, makes a new instance of repo
        return repository ?: synchronized(InboxUiRepository::class.java) {
            // Rechecking inside the lock keeps a waiting thread from replacing a repository just
            // created; later contexts are ignored.
            val repo = repository ?: InboxUiRepository(
                LocalRepositoryImpl(context, SdkInstanceManager.defaultInstance!!)
            )
            repository = repo
            repo
        }
    }
}
