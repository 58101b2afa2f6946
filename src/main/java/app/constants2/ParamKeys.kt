/*
 * Holds shared string keys for customer and agent numbers.
 */
package app.constants2

object ParamKeys {
    const val CUSTOMER_NO_KEY = "customerNo"
    const val AGENT_NO_KEY = "agentNo"
}
