package analytics

import app.feed.UiUtils
import app.model.enums.Gender
import app.model.enums.ReportReason
import com.rallabex.android.R

/**
 * Strings are resolved on first access, so later language changes are not reflected. The index
 * order is fixed: device, dark, light.
 */
val themeOptions : Array<String> by lazy { arrayOf(
    UiUtils.getStringRes(R.string.use_device_theme),
    UiUtils.getStringRes(R.string.dark_theme),
    UiUtils.getStringRes(R.string.light_theme)
)
}

/**
 * Parallel to genderLabels by index. Reordering one list without the other mismatches labels and
 * values.
 */
val genderTypes : List<Gender> by lazy { listOf(
    Gender.Female,
    Gender.Male,
    Gender.Other
)
}

val genderLabels : Array<String> by lazy { arrayOf(
    UiUtils.getStringRes(R.string.female),
    UiUtils.getStringRes(R.string.male),
    UiUtils.getStringRes(R.string.other)
)
}

/**
 * Five reasons, parallel by index to shortReportReasonLabels.
 */
val shortReportTypes : List<ReportReason> by lazy { listOf(
    ReportReason.SEXUAL_CONTENT,
    ReportReason.VIOLENT_OR_REPULSIVE_CONTENT,
    ReportReason.HATEFUL_OR_ABUSIVE_CONTENT,
    ReportReason.HARMFUL_OR_DANGEROUS_ACTS,
    ReportReason.SPAM_OR_MISLEADING
)
}

/**
 * Eight reasons, parallel by index to reportReasonLabels.
 */
val reportTypes : List<ReportReason> by lazy { listOf(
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
 * Same entries and order as reportTypes. Paired by index with reportReasonLabelsAlt.
 */
val reportTypesAlt : List<ReportReason> by lazy { listOf(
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
 * Index i labels shortReportTypes[i]. Keep both lists in the same order.
 */
val shortReportReasonLabels : Array<String> by lazy { arrayOf(
    UiUtils.getStringRes(R.string.sexual_content),
    UiUtils.getStringRes(R.string.violent_or_repulsive_content),
    UiUtils.getStringRes(R.string.hateful_or_abusive_content),
    UiUtils.getStringRes(R.string.harmful_or_dangerous_acts),
    UiUtils.getStringRes(R.string.spam_or_misleading)
)
}

/**
 * Index i labels reportTypes[i]. Keep both lists in the same order.
 */
val reportReasonLabels : Array<String> by lazy { arrayOf(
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

/**
 * Index i labels reportTypesAlt[i]. Keep both lists in the same order.
 */
val reportReasonLabelsAlt : Array<String> by lazy { arrayOf(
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
