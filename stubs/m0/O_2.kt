@file:Suppress("UNUSED_PARAMETER")

package m0

import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/*
 * Stand-in for the data store behind u_2, w_2 and z_2, a library that no registry serves in this
 * shape: one value kept as text in a file, with a cache of its states, a one-time first read and
 * change notices. The lambdas that u_2 passes to its flow are the functions named after them.
 */

class O_2(val file: File, val scope: CoroutineScope) {
    class Context(private val context: CoroutineContext) {
        fun f() = context
    }

    class Cache {
        val R = MutableStateFlow<Any>(k0_2)
    }

    val S = Context(Dispatchers.IO)
    val X = Cache()
    val Y = G_2 { X.R.value = read() }

    /** Change notices: each says that the file has changed. */
    val c = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val collectors = AtomicInteger()
    var watcher: Job? = null

    fun g() = this

    fun read(): Any = try {
        d_2(file.readText())
    } catch (e: IOException) {
        b0(e)
    }
}

/** Runs its block once, at the first g(); R completes when it is done. */
class G_2(private val block: suspend () -> Any?) {
    val R = CompletableDeferred<Any?>()
    private val lock = Mutex()

    suspend fun g(): Any? {
        lock.withLock { if (!R.isCompleted) R.complete(block()) }
        return R.await()
    }
}

/** The cache's states: a value, a read failure, final, not read yet. */
class d_2(val b: Any?)
class b0(val b: Throwable)
object Z_2
object k0_2

/** Reads the state, doing the first read if none yet. */
fun H_2(store: O_2, completion: Continuation<*>?): suspend CoroutineScope.() -> Any = {
    if (store.X.R.value === k0_2) store.Y.g()
    store.X.R.value
}

/** Counts a collector in; the first starts z_2, which keeps the cache fresh. */
fun o_2(store: O_2, completion: Continuation<*>?): suspend FlowCollector<Any>.() -> Unit = {
    if (store.collectors.incrementAndGet() == 1) {
        store.watcher = store.scope.launch { channelFlow<Unit> { z_2(store)(this) }.collect() }
    }
}

/** Not final. */
fun p_2(arity: Int, completion: Continuation<*>?): suspend (Any) -> Boolean = { it !== Z_2 }

/** The state already emitted. */
fun q_2(state: Any, completion: Continuation<*>?): suspend (Any) -> Boolean = { it === state }

/** Counts a collector out; the last stops z_2. */
fun r_2(store: O_2, completion: Continuation<*>?): suspend FlowCollector<Any?>.(Throwable?) -> Unit = {
    if (store.collectors.decrementAndGet() == 0) store.watcher?.cancel()
}
