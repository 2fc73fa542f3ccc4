/*
 * Builds a share sheet with two horizontal rows of destinations: social targets on top, and QR
 * code, copy-link and direct-message targets below. The constructor values drive the contents. A
 * non-null link makes the package manager query use plain text instead of PNG, and a null image
 * URI adds the QR-code and copy-link entries. onCreateView builds the ShareTarget lists, keeps
 * those whose package can handle the share, and fills two item adapters. onViewCreated then
 * attaches those adapters to their RecyclerViews, so it relies on onCreateView having run first.
 * Dismissing the sheet calls dismissAction.
 */
package app.playlist.sheet

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.CopyToClipboardAction
import analytics.ShareAction
import analytics.ShareContent
import analytics.ShareSmsAction
import analytics.ShowMessageAction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.UiUtils
import app.library.Query
import app.listeners.SocialItem
import app.login.EndlessScrollListener
import app.paging.Paginated
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import share.ShareTarget

/**
 * The link and image URI are both optional. Each one's nullness picks a different branch in
 * onCreateView, so the set of shown targets depends on which of the two the caller supplies.
 */
class ShareBottomSheet(
    private val name: String,
    private val rallabexLink: String?,
    private val shareImageUri: Uri?
): BaseBottomSheet(),Paginated {

    /**
     * Looks up the view only when called, so it returns null before onCreateView has produced a
     * view or after that view is gone.
     */
    override fun getRecyclerView(): RecyclerView? = view?.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Set only through setListener and read only through getPaginator; nothing else in this class
     * uses the stored listener.
     */
    private var paginator: EndlessScrollListener? = null
    override fun getPaginator() = paginator
    override fun setListener(listener: EndlessScrollListener?) {
        paginator = listener
    }

    /**
     * These four lateinit adapters are assigned at the start of onCreateView; onViewCreated reads
     * them, so using either pair before onCreateView runs throws.
     */
    private lateinit var itemSocialAdapter: ItemAdapter<SocialItem>
    private lateinit var fastSocialAdapter: FastAdapter<SocialItem>

    private lateinit var itemDirectAdapter: ItemAdapter<SocialItem>
    private lateinit var fastDirectAdapter: FastAdapter<SocialItem>

    /**
     * Supplied by the caller and invoked from onDismiss after the base dismissal; null means
     * nothing extra happens.
     */
    var dismissAction: (() -> Unit)? = null

    /**
     * Starts as a default Query and is never reassigned here, so getQuery always returns this same
     * instance.
     */
    private var query: Query = Query()
    override fun getQuery() = query

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = throw UninitializedPropertyAccessException("lateinit property footerAdapter has not been initialized")

    // Targets without a package are always offered; others only when an app can handle the share intent
    fun isTargetAvailable(target: ShareTarget, installPackages: List<String>): Boolean {
        // Matching is an exact string comparison. For example, a target with package
        // "com.whatsapp" is kept only if that exact name appears in the list from onCreateView.
        return target.packageName == "" || installPackages.contains(target.packageName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Asks the package manager which activities accept ACTION_SEND. With a link the MIME type
        // is text/plain; without one it is image/png, even if an image URI is also present. The
        // result can repeat a package that has several matching activities, but contains() treats
        // it the same.
        val installPackages = when (rallabexLink != null) {
            true -> {
                val intent = Intent(Intent.ACTION_SEND, null)
                intent.type = "text/plain"
                RallabexApplication.instance.packageManager.queryIntentActivities(intent, 0)
                    .map { it.activityInfo.packageName }
            }
            false -> {
                val intent = Intent(Intent.ACTION_SEND, null)
                intent.type = "image/png"
                RallabexApplication.instance.packageManager.queryIntentActivities(intent, 0)
                    .map { it.activityInfo.packageName }
            }
        }

        itemSocialAdapter = ItemAdapter()
        fastSocialAdapter = FastAdapter.with(itemSocialAdapter)
        itemDirectAdapter = ItemAdapter()
        fastDirectAdapter = FastAdapter.with(itemDirectAdapter)

        val entityName = name
        // A missing link becomes an empty string, so link-based targets and actions receive ""
        // rather than null.
        val link = rallabexLink ?: ""
        val imageUri = shareImageUri

        // Built in display order, so the social row shows surviving entries in this sequence. The
        // final "more" entry has an empty package, so it always appears. Its own link is left
        // empty; the image and text go through its ShareContent action instead.
        val shareSocialTargets = listOf(
            ShareTarget(
                shareId = "linkedin",
                label = UiUtils.getStringRes(R.string.linkedin),
                icon = R.drawable.ic_linkedin,
                packageName = "com.linkedin.android",
                entityName = entityName,
                link = link,
                imageUri = imageUri,
            ), ShareTarget(
                shareId = "snapchat",
                label = UiUtils.getStringRes(R.string.snapchat),
                icon = R.drawable.ic_snapchat,
                packageName = "com.snapchat.android",
                entityName = entityName,
                link = link,
                imageUri = imageUri
            ), ShareTarget(
                shareId = "instagram",
                label = UiUtils.getStringRes(R.string.instagram),
                icon = R.drawable.ic_instagram,
                packageName = "com.instagram.android",
                entityName = entityName,
                link = link,
                imageUri = imageUri
            ), ShareTarget(
                shareId = "vk",
                label = UiUtils.getStringRes(R.string.vk),
                icon = R.drawable.ic_vk,
                packageName = "com.vkontakte.android",
                entityName = entityName,
                link = link,
                imageUri = imageUri
            ), ShareTarget(
                shareId = "facebook",
                label = UiUtils.getStringRes(R.string.facebook),
                icon = R.drawable.ic_facebook,
                packageName = "com.facebook.katana",
                entityName = entityName,
                link = link,
                imageUri = imageUri
            ), ShareTarget(
                shareId = "qq",
                label = UiUtils.getStringRes(R.string.qq),
                icon = R.drawable.ic_qq,
                packageName = "com.tencent.mobileqq",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "twitter",
                label = UiUtils.getStringRes(R.string.twitter),
                icon = R.drawable.ic_twitter,
                packageName = "com.twitter.android",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "weibo_intl",
                label = UiUtils.getStringRes(R.string.weibo_intl),
                icon = R.drawable.ic_weibo_intl,
                packageName = "com.weico.international",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "weibo",
                label = UiUtils.getStringRes(R.string.weibo),
                icon = R.drawable.ic_weibo,
                packageName = "com.sina.weibo",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "pinterest",
                label = UiUtils.getStringRes(R.string.pinterest),
                icon = R.drawable.ic_pinterest,
                packageName = "com.pinterest",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "reddit",
                label = UiUtils.getStringRes(R.string.reddit),
                icon = R.drawable.ic_reddit,
                packageName = "com.reddit.frontpage",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "ok_social",
                label = UiUtils.getStringRes(R.string.ok_social),
                icon = R.drawable.ic_ok,
                packageName = "ru.ok.android",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "more",
                label = UiUtils.getStringRes(R.string.more),
                icon = R.drawable.ic_more_share,
                packageName = "",
                entityName = entityName,
                link = "",
                imageUri = shareImageUri,
                shareAction = ShareContent(
                    imageUri = shareImageUri,
                    textContent = link
                )
            )
        )

        // These two entries exist only when there is no image. They keep empty data fields and
        // carry the entity name and link in their actions: ShowMessageAction gets both,
        // CopyToClipboardAction gets only the link.
        val otherShareLinks = when(imageUri) {
            null -> listOf(
                ShareTarget(
                    shareId = "qr_code",
                    label = UiUtils.getStringRes(R.string.qr_code),
                    icon = R.drawable.ic_qr_code_bottom_sheet,
                    packageName = "",
                    entityName = "",
                    link = "",
                    imageUri = imageUri,
                    shareAction = ShowMessageAction(entityName, link)
                ), ShareTarget(
                    shareId = "copy_link",
                    label = UiUtils.getStringRes(R.string.copy_link),
                    icon = R.drawable.ic_copy,
                    packageName = "",
                    entityName = "",
                    link = "",
                    imageUri = imageUri,
                    shareAction = CopyToClipboardAction(link)
                )
            )
            else -> listOf()
        }

        // The SMS and email entries have empty packages, so they are always kept. Their imageUri
        // and link fields are blanked, and the real image, link and, for email, entity name travel
        // in their shareAction.
        val shareDirectTargets = listOf(
            ShareTarget(
                shareId = "telegram",
                label = UiUtils.getStringRes(R.string.telegram),
                icon = R.drawable.ic_telegram,
                packageName = "org.telegram.messenger",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "sms",
                label = UiUtils.getStringRes(R.string.sms),
                icon = R.drawable.ic_imessage,
                packageName = "",
                entityName = "",
                link = "",
                imageUri = null,
                shareAction = ShareSmsAction(imageUri,link)
            ), ShareTarget(
                shareId = "skype",
                label = UiUtils.getStringRes(R.string.skype),
                icon = R.drawable.ic_skype,
                packageName = "com.skype.raider",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "wechat",
                label = UiUtils.getStringRes(R.string.wechat),
                icon = R.drawable.ic_wechat,
                packageName = "com.tencent.mm",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "messenger",
                label = UiUtils.getStringRes(R.string.messenger),
                icon = R.drawable.ic_messenger,
                packageName = "com.facebook.orca",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "whats_app",
                label = UiUtils.getStringRes(R.string.whats_app),
                icon = R.drawable.ic_whats_app,
                packageName = "com.whatsapp",
                entityName = entityName,
                link = link,
                imageUri = shareImageUri
            ), ShareTarget(
                shareId = "email",
                label = UiUtils.getStringRes(R.string.email),
                icon = R.drawable.ic_email,
                packageName = "",
                entityName = entityName,
                link = "",
                imageUri = null,
                shareAction = ShareAction(shareImageUri,link,entityName)
            )
        )

        // Puts the QR-code and copy-link entries first when there is no image. Because
        // otherShareLinks is already empty when an image exists, both branches start from the same
        // contents. Example with no image and only SMS-capable apps installed: qr_code, copy_link,
        // sms, email.
        val directTargetList = when (imageUri) {
            null -> otherShareLinks.toMutableList()
            else -> mutableListOf()
        }

        // Direct-message targets always follow the QR-code and copy-link entries, in the order
        // listed above.
        directTargetList.addAll(shareDirectTargets)

        // Filters each list against the installed packages while keeping its order; a target that
        // is not installed is skipped rather than disabled.
        for (list in shareSocialTargets) {
            if (isTargetAvailable(list, installPackages)) {
                itemSocialAdapter.add(SocialItem(list))
            }
        }
        for (list in directTargetList) {
            if (isTargetAvailable(list, installPackages)) {
                itemDirectAdapter.add(SocialItem(list))
            }
        }


        // The adapters are filled before any RecyclerView exists; the rows display this data once
        // onViewCreated attaches the adapters.
        fastSocialAdapter.notifyAdapterDataSetChanged()
        // The layout is inflated only after both adapters are built, so onViewCreated always finds
        // them initialized.
        return inflater.inflate(R.layout.modal_bottom_sheet_share, container, false)
    }

    /**
     * The base dismissal runs first, then the caller's callback, so the callback sees a sheet
     * already being dismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAction?.invoke()
    }

    /**
     * Both rows are optional lookups; if an id is absent from the layout, that row is silently not
     * set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val recyclerSocialView: RecyclerView? = view.findViewById(R.id.socialRecyclerView)
        recyclerSocialView?.apply {
            // Both rows scroll horizontally and are not reversed.
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = fastSocialAdapter
            // The social row declares a fixed size; the direct row below does not.
            setHasFixedSize(true)
        }

        val recyclerDirectView: RecyclerView? = view.findViewById(R.id.directRecyclerView)
        recyclerDirectView?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = fastDirectAdapter
            setHasFixedSize(false)
        }

    }

}
