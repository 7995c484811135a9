package m0

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.buffer

class z_2(val V: O_2) {
    suspend operator fun invoke(scope: ProducerScope<*>) {
        V.Y.R.join()
        val notices = V.g().c
        // Conflated with DROP_OLDEST: a notice that comes while the cache is being re-read
        // replaces any older one still waiting.
        val latestNotice = notices.buffer(0, BufferOverflow.DROP_OLDEST)

        latestNotice.collect(J0.a_2(2, V))
    }
}
