/*
 * Loads inbox data off the main thread and publishes it through LiveData. loadInboxMessages queues
 * a fetch of either all messages or one tag, then posts the result to observers. The filter is
 * plain state set by setFilterTag and read when the queued fetch runs, not when it is submitted.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.ui.internal.InboxUiRepository
import java.util.concurrent.Executors

internal class InboxViewModel(private val inboxUiRepository: InboxUiRepository) : ViewModel() {

    private val tag = "InboxUi_3.1.0_InboxViewModel"
    /**
     * A single thread runs the fetches one at a time, in the order they were submitted.
     */
    private val executors = Executors.newSingleThreadExecutor()
    private val inboxMessages = MutableLiveData<InboxData>()
    private var filterTag = ""

    fun getInboxMessagesLiveData(): LiveData<InboxData> {
        Logger.print { "$tag getInboxMessagesLiveData() : Will fetch messages." }
        return inboxMessages
    }

    fun loadInboxMessages() {
        Logger.print { "$tag loadInboxMessages() : " }
        try {
            executors.submit {
                inboxMessages.postValue(
                    if (filterTag.isBlank()) {
                        inboxUiRepository.fetchAllMessages()
                    } else {
                        inboxUiRepository.fetchMessagesByTag(filterTag)
                    }
                )
            }
        } catch (t: Throwable) {
            // This catches the rejection thrown when a fetch is submitted after onCleared has shut
            // the executor down.
            Logger.print(LogLevel.ERROR, t) { "$tag loadInboxMessages() : " }
        }
    }

    fun setFilterTag(filterTag: String) {
        this.filterTag = filterTag
    }

    override fun onCleared() {
        // After shutdown, a fetch that is already queued still finishes, but no new fetches are
        // accepted.
        executors.shutdown()
    }
}
