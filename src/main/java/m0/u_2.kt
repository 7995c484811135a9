/*
 * Emits a value read in another context, then relays later elements of a shared flow, turning each
 * into a value or a thrown exception.
 */
package m0

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext

class u_2(val X: O_2) {
    suspend operator fun invoke(record: FlowCollector<Any?>) {
        val result = withContext(X.S.f(), H_2(X, null))


        // Only a d_2 result is emitted and lets collection continue; b0 rethrows its wrapped
        // throwable, Z_2 returns without emitting and k0_2 fails.
        when (result) {
            is d_2 -> record.emit(result.b)

            is k0_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")

            is b0 -> throw result.b
            is Z_2 -> return
        }

        val states = X.X.R
        val countIn = o_2(X, null)
        val notFinal = p_2(2, null)
        val alreadyEmitted = q_2(result, null)
        // Elements are skipped while q_2, given the first result, accepts them; elements other
        // than b0 are cast to d_2.
        val values = states.onStart(countIn).takeWhile(notFinal).dropWhile(alreadyEmitted)
            .map { if (it is b0) throw it.b else (it as d_2).b }

        val flow = values.onCompletion(r_2(X, null))
        // Collecteur déjà en échec : relance son exception
        if (record is Y2.t_2) throw record.Q
        flow.collect(record)
    }
}
