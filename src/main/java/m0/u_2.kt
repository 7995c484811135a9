package m0

import kotlinx.coroutines.withContext

class u_2(val X: O_2) {
    suspend operator fun invoke(record: Y2.e_2) {
        val result = withContext(X.S.f(), H_2(X, null))


        // Only a d_2 result reaches the flow below, after its value goes to record. A b0 result
        // rethrows its own exception, and Z_2 returns without collecting.
        when (result) {
            is d_2 -> record.i(result.b)

            is k0_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")

            is b0 -> throw result.b
            is Z_2 -> return
        }

        val startTime = X.X.R as Y2.q_2
        val dispatcher = o_2(X, null)
        val name = p_2(2, null)
        val keyName = q_2(result, null)
        val markerName = j0.e_2(4, B0.W_2(B0.W_2(B0.W_2(dispatcher, startTime, 13, false), name, 15, false), keyName, 14, false))

        val flow = Y2.i_2(markerName, r_2(X, null))
        // Collecteur déjà en échec : relance son exception
        if (record is Y2.t_2) throw record.Q
        flow.A(record)
    }
}
