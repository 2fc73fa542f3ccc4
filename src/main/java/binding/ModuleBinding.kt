package binding

/**
 * Marks a class that binds one module's implementations.
 */
interface ModuleBinding
