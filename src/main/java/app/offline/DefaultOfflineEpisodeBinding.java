/*
 * Declares a public class that implements ModuleBinding and adds no members of its own.
 */
package app.offline;

import binding.ModuleBinding;

public class DefaultOfflineEpisodeBinding implements ModuleBinding
{
}
