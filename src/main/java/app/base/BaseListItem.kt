package app.base

import sg.s_2

/**
 * Shared base for list entries; declares no members of its own.
 */
abstract class BaseListItem : s_2
