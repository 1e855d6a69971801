/*
 * Shows the inbox list. onCreate builds an InboxListAdapter around DefaultInboxAdapter and gets an
 * InboxViewModel from a private ViewModelStore, backed by the instance's UI repository. It then
 * sets the tag filter, observes the view model's LiveData and finally asks it to load. Each
 * LiveData value replaces the adapter's list. onDestroy removes the observer and clears the store,
 * which calls onCleared on the view model.
 */
package com.moengage.inbox.ui

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.internal.BUNDLE_EXTRA_FILTER
import com.moengage.inbox.ui.internal.InboxUiInstanceProvider
import com.moengage.inbox.ui.internal.adapter.DefaultInboxAdapter
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModel
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModelFactory

/**
 * Lists the default SDK instance's inbox messages, or only those of the tag in the
 * BUNDLE_EXTRA_FILTER extra.
 */
class InboxActivity : Activity() {

    private lateinit var inboxViewModel: InboxViewModel
    private lateinit var inboxListAdapter: InboxListAdapter
    /**
     * android.app.Activity is not a ViewModelStoreOwner, so the activity keeps its own store.
     */
    private val viewModelStore = ViewModelStore()

    // The list adapter removes deleted rows from the list it is given, so it gets a mutable copy.
    private val observer = Observer<InboxData> { inboxListAdapter.setInboxList(it.inboxMessages.toMutableList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.moe_inbox_activity)
        // With no default instance the activity finishes before the lateinit fields are set, which
        // is why onDestroy checks isInitialized.
        val sdkInstance = SdkInstanceManager.defaultInstance ?: return finish()
        inboxListAdapter = InboxListAdapter(this, sdkInstance, DefaultInboxAdapter(sdkInstance))
        findViewById<RecyclerView>(R.id.moeInboxList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = inboxListAdapter
        }
        inboxViewModel = ViewModelProvider(
            viewModelStore, InboxViewModelFactory(InboxUiInstanceProvider.getRepositoryForInstance(this, sdkInstance))
        ).get(InboxViewModel::class.java)
        // An empty string is passed when the intent has no filter extra.
        inboxViewModel.setFilterTag(intent.getStringExtra(BUNDLE_EXTRA_FILTER) ?: "")
        // observeForever is used because a plain Activity is not a LifecycleOwner, so the observer
        // has to be removed by hand in onDestroy.
        inboxViewModel.getInboxMessagesLiveData().observeForever(observer)
        inboxViewModel.loadInboxMessages()
    }

    override fun onDestroy() {
        // Skipped when onCreate returned early through finish().
        if (::inboxViewModel.isInitialized) inboxViewModel.getInboxMessagesLiveData().removeObserver(observer)
        viewModelStore.clear()
        super.onDestroy()
    }
}
