/*
 * Receives the outcome of one redirect task for a single url, writes it into the resolver's
 * resolvedUrls and resumes the coroutine suspended in resolveRedirect. Failure keeps the original
 * url, and both paths resume with true, so the resolving loop always moves on.
 */
package com.taobao.tixel.pibusiness.entry.entrance

import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class RedirectTaskListener internal constructor(
    private val continuation: Continuation<Boolean>,
    private val resolver: EntranceRedirectResolver,
    private val httpRedirects: String,
    private val url: String
) : TaskListener<String> {

    /**
     * A null result maps the entry back to the original URL.
     */
    override fun onSuccess(task: Task2<String>) {
        val str = task.getResult()
        if (str != null) {
            resolver.resolvedUrls[url] = str
        } else {
            resolver.resolvedUrls[url] = url
        }

        continuation.resume(true)
    }

    override fun onFailure(task: Task2<String>, ex: Throwable?) {
        resolver.resolvedUrls[url] = url
        continuation.resume(true)
    }

}
