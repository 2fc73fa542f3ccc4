/*
 * Report reasons, each labeled with its constant name in lowercase kebab case, so
 * HATE_SPEECH_OR_GRAPHIC_VIOLENCE gives "hate-speech-or-graphic-violence".
 */
package app.model.enums

enum class ReportReason(val label: String) {
    SEXUAL_CONTENT("sexual-content"),
    VIOLENT_OR_REPULSIVE_CONTENT("violent-or-repulsive-content"),
    HATEFUL_OR_ABUSIVE_CONTENT("hateful-or-abusive-content"),
    HARMFUL_OR_DANGEROUS_ACTS("harmful-or-dangerous-acts"),
    CHILD_ABUSE("child-abuse"),
    INFRINGES_MY_RIGHTS("infringes-my-rights"),
    PROMOTES_TERRORISM("promotes-terrorism"),
    SPAM_OR_MISLEADING("spam-or-misleading"),
    INAPPROPRIATE("inappropriate"),
    /**
     * This constant and SPAM_OR_MISLEADING are separate values with separate labels, so code
     * matching on spam sees two distinct reasons.
     */
    UNWANTED_COMMERCIAL_CONTENT_OR_SPAM("unwanted-commercial-content-or-spam"),
    PORNOGRAPHY_OR_SEXUALLY_EXPLICIT_MATERIAL("pornography-or-sexually-explicit-material"),
    HATE_SPEECH_OR_GRAPHIC_VIOLENCE("hate-speech-or-graphic-violence"),
    HARASSMENT_OR_BULLYING("harassment-or-bullying");
}
