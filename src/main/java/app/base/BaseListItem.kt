/*
 * Abstract base for list items that act as a Kotlin LayoutContainer.
 */
package app.base

import kotlinx.android.extensions.LayoutContainer

abstract class BaseListItem : LayoutContainer
