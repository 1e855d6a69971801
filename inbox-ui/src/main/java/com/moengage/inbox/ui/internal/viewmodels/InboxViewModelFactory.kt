/*
 * Builds InboxViewModel with the given InboxUiRepository when the requested class is
 * InboxViewModel or a supertype of it. Any other class, or a failure while building, falls through
 * to the interface's default create.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.ui.internal.InboxUiRepository

internal class InboxViewModelFactory(private val inboxUiRepository: InboxUiRepository) : ViewModelProvider.Factory {

    private val tag = "InboxUi_3.1.0_InboxViewModelFactory"

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            // isAssignableFrom also matches ViewModel itself, so a request for
            // ViewModel::class.java yields an InboxViewModel.
            if (modelClass.isAssignableFrom(InboxViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return InboxViewModel(inboxUiRepository) as T
            }
        } catch (e: Exception) {
            Logger.print(LogLevel.ERROR, e) { "$tag create() : " }
        }
        return super.create(modelClass)
    }
}
