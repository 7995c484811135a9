/*
 * Tests the stream that u_2 produces for an O_2 store over a temporary file, collected as a Flow.
 * Each store gets a new file from the TemporaryFolder. All stores share one Default-dispatcher
 * scope, which is cancelled after each test. Each test body runs under runBlocking with a 10 s
 * timeout, so a stream that never ends fails the test instead of hanging it.
 */
package m0

import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class StoreStreamTest {
    @get:Rule val folder = TemporaryFolder()
    private val scope = CoroutineScope(Dispatchers.Default)

    @After
    fun stop() = scope.cancel()

    /**
     * A null text deletes the new file, so the store points at a path that does not exist.
     */
    private fun store(text: String?) = O_2(folder.newFile().apply { if (text == null) delete() else writeText(text) }, scope)

    private fun test(body: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(10_000) { body() } }

    private fun stream(store: O_2) = flow<Any?> { u_2(store)(this) }

    /** Collects the stream in the background; its values arrive in the channel. */
    private fun CoroutineScope.collect(store: O_2, values: Channel<Any?>) = launch { stream(store).collect { values.send(it) } }

    @Test
    fun streamEmitsTheStoredValueThenNewerOnesUntilFinal() = test {
        val store = store("un")
        val values = Channel<Any?>(Channel.UNLIMITED)
        val collector = collect(store, values)
        // The first value is the file's current content.
        assertEquals("un", values.receive())
        store.X.R.value = d_2("deux")
        assertEquals("deux", values.receive())
        // After Z_2, the collector must finish by itself, with no further value sent.
        store.X.R.value = Z_2
        collector.join()
        assertTrue(values.isEmpty)
    }

    @Test
    fun failedFirstReadIsThrownAndFinalStoreEmitsNothing() = test {
        // A missing file makes the first read throw FileNotFoundException out of the flow.
        assertTrue(runCatching { stream(store(null)).toList() }.exceptionOrNull() is FileNotFoundException)
        assertEquals(emptyList<Any?>(), stream(store("un").apply { X.R.value = Z_2 }).toList())
    }

    @Test
    fun changeNoticesRefreshTheCacheWhileSomeoneCollects() = test {
        val store = store("un")
        val values = Channel<Any?>(Channel.UNLIMITED)
        val collector = collect(store, values)
        assertEquals("un", values.receive())
        // Waits until the collector subscribes to c, so the emit below reaches a subscriber.
        store.c.subscriptionCount.first { it > 0 }
        store.file.writeText("deux")
        store.c.emit(Unit)
        assertEquals("deux", values.receive())
        collector.cancelAndJoin()
        // Cancelling the only collector must also cancel the store's watcher.
        assertTrue(store.watcher!!.isCancelled)
    }

    @Test
    fun w_2PassesOnWhatG_2Gives() = test {
        assertEquals(42, w_2(G_2 { 42 })())
    }
}
