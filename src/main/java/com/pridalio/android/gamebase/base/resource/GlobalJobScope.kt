package com.pridalio.android.gamebase.base.resource

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class GlobalJobScope {
    companion object {
        /**
         * Every coroutine launched here is a child of this job, so cancelling it stops them all.
         */
        private var job = Job()

        /**
         * Coroutines launched before a reset are cancelled, and later ones attach to the new job.
         */
        fun resetJob() {
            job.cancel()
            job = Job()
        }

        fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchNamed(null, block = block)
        fun launchOn(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job = launchNamed(null, dispatcher, block)
        fun launchNamed(name: String?, dispatcher: CoroutineDispatcher = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job {
            // A null or empty name adds no CoroutineName.
            val context = name?.let { if (it.isEmpty()) null else CoroutineName(it) } ?: EmptyCoroutineContext
            // Because job is a plain Job, a child that fails cancels it and every sibling until
            // resetJob.
            return CoroutineScope(dispatcher + job).launch(context, block = block)
        }
    }
}
