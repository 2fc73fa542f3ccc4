/*
 * Tags browse entries by kind: history, suggestion, subcategory or category.
 */
package app.model.enums

enum class BrowseItemType {
    HISTORY,
    SUGGESTION,
    SUBCATEGORY,
    CATEGORY
}
