package app.listen.episode

/**
 * A function object that does nothing, with one shared instance for reuse.
 */
class EmptyAction : () -> Unit {

    override fun invoke() {}

    companion object {
        val instance = EmptyAction()
    }
}
