/*
 * Named UserBase entry whose id defaults to a fresh UUID; the category argument is not kept.
 */
package app.library

import app.feed.SafeExtractor
import app.model.enums.PodcastCategory
import app.model.user.UserBase

class DefaultIdItem(id: String = SafeExtractor.generateUuid(),
                    name: String,
                    category: PodcastCategory? = null) : UserBase(id, name)
