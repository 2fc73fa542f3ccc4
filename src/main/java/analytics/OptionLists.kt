/*
 * Holds the fixed option lists for the theme, gender and report-reason pickers, each wrapped in
 * lazy so resource strings are resolved on first access rather than when the object loads. Type
 * lists and label arrays come in matching pairs whose indexes line up, so a position picked from a
 * label array selects the enum at the same position in its partner list.
 */
package analytics

import app.feed.UiUtils
import app.model.enums.Gender
import app.model.enums.ReportReason
import com.rallabex.android.R

object OptionLists {
    /**
     * Three labels in the order device theme, dark, light; any caller that maps a picked index to
     * a theme depends on this order.
     */
    @JvmField val themeOptions: Lazy<Array<String>> = lazy { arrayOf(
        UiUtils.getStringRes(R.string.use_device_theme),
        UiUtils.getStringRes(R.string.dark_theme),
        UiUtils.getStringRes(R.string.light_theme)
    )
    }

    /**
     * Index-aligned with genderLabels: index 0 is Female, 1 Male, 2 Other, so reordering one list
     * without the other mislabels the choice.
     */
    @JvmField val genderTypes: Lazy<List<Gender>> = lazy { listOf(
        Gender.Female,
        Gender.Male,
        Gender.Other
    )
    }

    @JvmField val genderLabels: Lazy<Array<String>> = lazy { arrayOf(
        UiUtils.getStringRes(R.string.female),
        UiUtils.getStringRes(R.string.male),
        UiUtils.getStringRes(R.string.other)
    )
    }

    /**
     * Five reasons, paired by index with shortReportReasonLabels; it leaves out the child abuse,
     * rights infringement and terrorism reasons found in the eight-entry lists.
     */
    @JvmField val shortReportTypes: Lazy<List<ReportReason>> = lazy { listOf(
        ReportReason.SEXUAL_CONTENT,
        ReportReason.VIOLENT_OR_REPULSIVE_CONTENT,
        ReportReason.HATEFUL_OR_ABUSIVE_CONTENT,
        ReportReason.HARMFUL_OR_DANGEROUS_ACTS,
        ReportReason.SPAM_OR_MISLEADING
    )
    }

    @JvmField val reportTypes: Lazy<List<ReportReason>> = lazy { listOf(
        ReportReason.SEXUAL_CONTENT,
        ReportReason.VIOLENT_OR_REPULSIVE_CONTENT,
        ReportReason.HATEFUL_OR_ABUSIVE_CONTENT,
        ReportReason.HARMFUL_OR_DANGEROUS_ACTS,
        ReportReason.CHILD_ABUSE,
        ReportReason.INFRINGES_MY_RIGHTS,
        ReportReason.PROMOTES_TERRORISM,
        ReportReason.SPAM_OR_MISLEADING
    )
    }

    /**
     * Same eight reasons in the same order as reportTypes, paired by index with
     * reportReasonLabelsAlt.
     */
    @JvmField val reportTypesAlt: Lazy<List<ReportReason>> = lazy { listOf(
        ReportReason.SEXUAL_CONTENT,
        ReportReason.VIOLENT_OR_REPULSIVE_CONTENT,
        ReportReason.HATEFUL_OR_ABUSIVE_CONTENT,
        ReportReason.HARMFUL_OR_DANGEROUS_ACTS,
        ReportReason.CHILD_ABUSE,
        ReportReason.INFRINGES_MY_RIGHTS,
        ReportReason.PROMOTES_TERRORISM,
        ReportReason.SPAM_OR_MISLEADING
    )

    }

    @JvmField val shortReportReasonLabels: Lazy<Array<String>> = lazy { arrayOf(
        UiUtils.getStringRes(R.string.sexual_content),
        UiUtils.getStringRes(R.string.violent_or_repulsive_content),
        UiUtils.getStringRes(R.string.hateful_or_abusive_content),
        UiUtils.getStringRes(R.string.harmful_or_dangerous_acts),
        UiUtils.getStringRes(R.string.spam_or_misleading)
    )
    }

    /**
     * Index-aligned with reportTypes, e.g. index 4 is the child abuse label that goes with
     * ReportReason.CHILD_ABUSE.
     */
    @JvmField val reportReasonLabels: Lazy<Array<String>> = lazy { arrayOf(
        UiUtils.getStringRes(R.string.sexual_content),
        UiUtils.getStringRes(R.string.violent_or_repulsive_content),
        UiUtils.getStringRes(R.string.hateful_or_abusive_content),
        UiUtils.getStringRes(R.string.harmful_or_dangerous_acts),
        UiUtils.getStringRes(R.string.child_abuse),
        UiUtils.getStringRes(R.string.infringes_my_rights),
        UiUtils.getStringRes(R.string.promotes_terrorism),
        UiUtils.getStringRes(R.string.spam_or_misleading)
    )
    }

    @JvmField val reportReasonLabelsAlt: Lazy<Array<String>> = lazy { arrayOf(
        UiUtils.getStringRes(R.string.sexual_content),
        UiUtils.getStringRes(R.string.violent_or_repulsive_content),
        UiUtils.getStringRes(R.string.hateful_or_abusive_content),
        UiUtils.getStringRes(R.string.harmful_or_dangerous_acts),
        UiUtils.getStringRes(R.string.child_abuse),
        UiUtils.getStringRes(R.string.infringes_my_rights),
        UiUtils.getStringRes(R.string.promotes_terrorism),
        UiUtils.getStringRes(R.string.spam_or_misleading)
    )
    }
}
