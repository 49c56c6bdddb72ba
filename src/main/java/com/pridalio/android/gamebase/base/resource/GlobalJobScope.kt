package com.pridalio.android.gamebase.base.resource

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class GlobalJobScope {
    companion object {
        /**
         * Every coroutine launched here is a child of this job, so cancelling it stops them all. A
         * supervisor, so one child that fails leaves its siblings and later launches running.
         */
        private var job: Job = SupervisorJob()

        /**
         * Coroutines launched before a reset are cancelled, and later ones attach to the new job.
         */
        fun resetJob() {
            job.cancel()
            job = SupervisorJob()
        }

        fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchNamed(null, block = block)
        fun launchOn(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job = launchNamed(null, dispatcher, block)
        fun launchNamed(name: String?, dispatcher: CoroutineDispatcher = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job {
            // A null or empty name adds no CoroutineName.
            val context = name?.let { if (it.isEmpty()) null else CoroutineName(it) } ?: EmptyCoroutineContext
            return CoroutineScope(dispatcher + job).launch(context, block = block)
        }
    }
}
