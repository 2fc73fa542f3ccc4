package app.model.enums

/** Direction of a follow relationship (followers vs following). */
enum class FollowRelation {
    /**
     * Carries no label, so only the constant name identifies each direction.
     */
    FOLLOWERS,
    FOLLOWING
}
