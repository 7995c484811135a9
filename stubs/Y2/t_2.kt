package Y2

import kotlinx.coroutines.flow.FlowCollector

/**
 * Stand-in for kotlinx-coroutines' internal collector of a flow that has already failed (no
 * public class fits): it throws Q at every value.
 */
class t_2(val Q: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw Q
}
