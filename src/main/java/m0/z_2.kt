package m0

class z_2(val V: O_2) {
    suspend operator fun invoke(scope: V2.s_2) {
        (V.Y.R as V2.m_2).W()
        val producer = V.g().c
        // Both branches pass DROP_OLDEST, so overflow is handled the same whatever the producer
        // type.
        val emitterFlow = if (producer is Z2.i_2) {
            Z2.k_2.a(producer as Y2.c, null, 0, X2.a_2.DROP_OLDEST, 1)
        } else {
            Z2.g_2(
                producer,
                G2.j_2.Q,
                0,
                X2.a_2.DROP_OLDEST
            )
        }

        emitterFlow.A(J0.a_2(2, V))
    }
}
