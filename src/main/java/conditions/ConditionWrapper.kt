package conditions

class ConditionWrapper(
    val supplier: () -> Boolean,
    val mode: Int
) : Conditions.BooleanCondition {

    /**
     * Every mode value, including 0, calls the supplier unchanged.
     */
    override fun check(): Boolean {
        return when (mode) {
            0 -> supplier()
            else -> supplier()
        }
    }
}
