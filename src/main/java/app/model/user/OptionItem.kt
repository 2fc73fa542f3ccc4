package app.model.user

/**
 * An option a sheet row can carry (sort order, filter, speed, sleep timer).
 */
interface OptionItem
