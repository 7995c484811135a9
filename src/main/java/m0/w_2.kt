/*
 * Exposes one suspending invoke that returns whatever V.g() returns.
 */
package m0

class w_2(val V: G_2) {
    suspend operator fun invoke(): Any? = V.g()
}
