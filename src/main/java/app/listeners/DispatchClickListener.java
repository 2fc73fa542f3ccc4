/*
 * Routes a click to one of thirty behaviours chosen by an integer kind fixed at construction, so a
 * single listener class serves many list rows, fragments and activities. Each constructor takes
 * one concrete screen or holder type, stores it as the untyped target and sets the matching kind.
 * onClick switches on that kind and casts target back to the same type, so kind and target must
 * always be set together by the matching constructor. Most branches hand off at once to the
 * target, for example to submit a form, open a screen by id, or show a bottom sheet or input
 * sheet. The longer branches build episode option menus, mark a notification viewed on the server,
 * and toggle a like in car mode while refreshing a shared header holder.
 */
package app.listeners;

import android.content.Intent;
import android.media.SoundPool;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.actions.ProxyDownloadRefA;
import app.actions.ProxyRefreshRefA;
import app.actions.EpisodeRefreshAction;
import app.actions.DownloadViewFunctionRef;
import app.actions.EpisodeItem;
import app.actions.EpisodeSmallItem;
import app.actions.PlaylistEpisodeAdapter;
import app.actions.ViewRefreshFunctionRef;
import app.api.NullCheckCallbackB;
import app.api.UsersApi;
import app.clicks.EpisodeControlHeaderItem;
import app.clicks.OptionsContainerItem;
import app.prefs.ListSorter;
import app.feed.EncryptedUserPrefs;
import app.feed.UiUtils;
import app.library.ActionItem;
import app.library.CategoryItem;
import app.library.Episode;
import app.library.PlaylistItem;
import app.library.PodcastItem;
import app.listen.episode.CarModeLoadAction;
import app.listen.episode.CarModeStartAction;
import app.listen.episode.EmptyAction;
import app.listitems.SmallUserItem;
import app.login.BaseFragment;
import app.model.enums.ContentType;
import app.model.enums.ScreenRoute;
import app.model.enums.ShareType;
import app.model.user.UserBase;
import app.network.NetworkHelper;
import app.feed.IgnoreBooleanAction;
import app.notifications.NotificationItem;
import app.clicks.ForwardStringAction;
import app.playlist.items.MediumPlaylistItem;
import app.playlist.sheet.CreatePlaylistSheet;
import app.playlist.sheet.SearchQueryHandler;
import podcast.list.PodcastLargeItem;
import podcast.list.PodcastSmallItem;
import app.search.SuggestionAdapter;
import app.search.SuggestionLoader;
import sound.SoundPlayer;
import app.subscription.ui.SocialButtonUtils;
import app.ui.ViewUtils;
import analytics.Analytics;
import analytics.MenuBuilder;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.rallabex.android.R;
import com.rallabex.android.scenes.changepassword.EmailConfirmPasswordResetFragment;
import com.rallabex.android.scenes.changepassword.NewPasswordFragment;
import com.rallabex.android.scenes.changepassword.SMSConfirmPasswordResetFragment;
import com.rallabex.android.scenes.listen.episode.CarModeActivity;
import com.rallabex.android.scenes.listen.library.DownloadsFragment;
import com.rallabex.android.scenes.listen.library.ListenLaterFragment;
import com.rallabex.android.scenes.listen.playlist.PlaylistFragment;
import com.rallabex.android.scenes.listen.playlist.PlaylistsFragment;
import com.rallabex.android.scenes.listen.podcast.PodcastFragment;
import com.rallabex.android.scenes.onboarding.OnboardingActivity;
import com.rallabex.android.scenes.onboarding.PickTopicsActivity;
import com.rallabex.android.scenes.signup.ChangePhoneNumberFragment;
import com.rallabex.android.scenes.signup.EmailConfirmationFragment;
import com.rallabex.android.scenes.signup.MainLoginFragment;
import com.rallabex.android.scenes.signup.MobileNumberConfirmationFragment;
import com.rallabex.android.scenes.signup.UsernameFragment;
import com.rallabex.android.scenes.social.user.SettingsFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.MeFragment;
import com.rallabex.android.views.DownloadControlView;
import com.rallabex.android.views.PrimaryButtonControlView;

import app.kotlin.support.j_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import podcast.FragmentRefreshAction;

/**
 * Besides its two final fields the class keeps no state, so one instance can stay attached to a
 * view and serve every click. It keeps a strong reference to its target for as long as the view
 * holds the listener.
 */
public final class DispatchClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 each have their own case. Value 29 is set only
     * by the MeFragment constructor and falls to the default branch, which would also catch any
     * other value.
     */
    public final int kind;
    /**
     * The object the click acts on. Its runtime type must match the cast in the case chosen by
     * kind, or onClick fails with a ClassCastException.
     */
    public final Object target;

    /**
     * Each branch casts target, performs its action and returns, so no case falls through into the
     * next. The view argument is never read; every branch takes what it needs from target or from
     * static app state such as the navigator, the analytics tracker and the sound player.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ClickableItem.BaseViewHolder baseViewHolder = (ClickableItem.BaseViewHolder) this.target;
                j_2.e(baseViewHolder, "this$0");
                baseViewHolder.handleClick();
                return;
            case 1:
                SuggestionAdapter.SuggestionViewHolder suggestionHolder = (SuggestionAdapter.SuggestionViewHolder) this.target;
                j_2.e(suggestionHolder, "this$0");
                // A suggestion whose end icon is the enter arrow copies its text into the search
                // box. Any other suggestion starts the loader only when it is marked expanded, and
                // otherwise the click does nothing.
                CategoryItem categoryItem = suggestionHolder.searchSuggestion;
                if (categoryItem != null) {
                    Integer icon = categoryItem.endIcon;
                    if (icon != null && icon.intValue() == R.drawable.ic_arrow_enter) {
                        // The search box is looked up in the current activity rather than through
                        // the holder. If the screen on display has no view with that id, the
                        // lookup gives null and both editing steps below are skipped.
                        EditText editText = (EditText) BaseFragment.Companion.currentActivity().findViewById(R.id.editText);
                        if (editText != null) {
                            CategoryItem currentSuggestion = suggestionHolder.searchSuggestion;
                            if (currentSuggestion != null) {
                                editText.setText(currentSuggestion.name2);
                            } else {
                                j_2.k("searchSuggestion");
                                throw null;
                            }
                        }
                        if (editText != null) {
                            Editable text = editText.getText();
                            // Places the cursor after the copied text. A nine-character suggestion
                            // leaves the selection at 9, and a null Editable puts it at 0.
                            editText.setSelection(text != null ? text.length() : 0);
                        }
                    } else {
                        CategoryItem selectedSuggestion = suggestionHolder.searchSuggestion;
                        if (selectedSuggestion != null) {
                            if (selectedSuggestion.expanded) {
                                UiUtils.runCatchingOrNull(new SuggestionLoader(suggestionHolder));
                            }
                        } else {
                            j_2.k("searchSuggestion");
                            throw null;
                        }
                    }
                } else {
                    j_2.k("searchSuggestion");
                    throw null;
                }
                return;
            case 2:
                PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder playlistEpisodeHolder = (PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder) this.target;
                j_2.e(playlistEpisodeHolder, "this$0");
                Episode episode = playlistEpisodeHolder.getEpisode();
                // A playlist row always gets the downloaded-episode menu. Its download and refresh
                // callbacks are function-reference objects bound to this holder, so menu actions
                // can reach back to the row.
                DownloadViewFunctionRef downloadViewFunctionRef = new DownloadViewFunctionRef(playlistEpisodeHolder);
                View holderView = playlistEpisodeHolder.view;
                // When the holder has no view, the lookup is skipped and null is passed on instead
                // of a control view.
                DownloadControlView downloadControlView = holderView == null ? null : (DownloadControlView) holderView.findViewById(R.id.downloadingControlView);
                j_2.d(downloadControlView, "view?.downloadingControlView");
                // The list goes straight to showBottomSheet with the tag EpisodeInOther. Case 3
                // instead copies its list into a new ArrayList and uses its own tag.
                UiUtils.showBottomSheet(MenuBuilder.downloadedEpisodeMenu(episode, ShareType.IMAGE_TITLE, downloadViewFunctionRef, downloadControlView, new ViewRefreshFunctionRef(playlistEpisodeHolder)), "EpisodeInOther", null, null, 12);
                return;
            case 3:
                EpisodeItem.EpisodeViewHolder episodeHolder = (EpisodeItem.EpisodeViewHolder) this.target;
                j_2.e(episodeHolder, "this$0");
                Episode homeEpisode = episodeHolder.getEpisode();
                // Shows the download control only when the holder reports that a download is
                // available. This happens before any menu is built, so the control view handed to
                // the builders already has its visibility set.
                DownloadControlView homeControlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                if (homeControlView != null) {
                    ViewUtils.setVisible(homeControlView, episodeHolder.downloadAvailable);
                }
                ScreenRoute screenRoute = episodeHolder.episodeViewedFromType;
                if (screenRoute == null) {
                    j_2.k("episodeViewedFromType");
                    throw null;
                }
                List list;
                // The menu depends on the screen the episode was opened from
                switch (screenRoute.ordinal()) {
                    case 0: {
                        // Every branch builds fresh download and refresh callbacks from the holder
                        // and looks the control view up again. The branches differ only in the
                        // builder chosen and in whether a share type, a position or playlist data
                        // is passed.
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        // Routes 0, 11, 12, 13 and the default all build the same podcast menu.
                        list = MenuBuilder.podcastEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 2: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        // Ordinal 2 uses the report menu, which takes a share type rather than a
                        // row position.
                        list = MenuBuilder.reportEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 3: {
                        // Ordinals 3, 6, 7 and 9 pass the row's adapter position, read at click
                        // time so that it reflects any moves since binding. RecyclerView returns
                        // NO_POSITION, which is -1, for a row that is no longer bound to its
                        // adapter.
                        int position = episodeHolder.getBindingAdapterPosition();
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.listenLaterEpisodeMenu(homeEpisode, position, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 5: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        // Ordinals 5, 8 and 10 share the downloaded-episode menu that kind 2 also
                        // uses.
                        list = MenuBuilder.downloadedEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 6: {
                        int position = episodeHolder.getBindingAdapterPosition();
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.historyEpisodeMenu(homeEpisode, position, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 7: {
                        int position = episodeHolder.getBindingAdapterPosition();
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.episodeMenu(homeEpisode, position, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 8: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.downloadedEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 9: {
                        // A missing user, name or id each becomes an empty string, so the playlist
                        // menu never receives null for them. A user with a name but a null id, for
                        // instance, yields that name and "".
                        PlaylistItem playlistItem = episodeHolder.getEpisodeItem().getSecondaryInfo();
                        UserBase userBase = episodeHolder.extraInfo;
                        String userName = userBase == null ? null : userBase.name;
                        userName = userName == null ? "" : userName;
                        String id = userBase == null ? null : userBase.id;
                        String userId = id == null ? "" : id;
                        int position = episodeHolder.getBindingAdapterPosition();
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        // This is the only builder that gets the playlist and its owner as well as
                        // the position.
                        list = MenuBuilder.playlistEpisodeMenu(homeEpisode, playlistItem, userName, userId, position, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 10: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.downloadedEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 11: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.podcastEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 12: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.podcastEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    case 13: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.podcastEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                    default: {
                        ProxyDownloadRefA downloadCallback = new ProxyDownloadRefA(episodeHolder);
                        DownloadControlView controlView = (DownloadControlView) episodeHolder.view.findViewById(R.id.downloadingControlView);
                        j_2.d(controlView, "view.downloadingControlView");
                        list = MenuBuilder.podcastEpisodeMenu(homeEpisode, ShareType.IMAGE_TITLE, downloadCallback, controlView, new ProxyRefreshRefA(episodeHolder));
                        break;
                    }
                }
                // Whatever the route, the chosen list is copied into a new ArrayList and shown
                // with the tag EpisodeInHome.
                UiUtils.showBottomSheet(new ArrayList(list), "EpisodeInHome", null, null, 12);
                return;
            case 4:
                EpisodeSmallItem.EpisodeSmallViewHolder smallEpisodeHolder = (EpisodeSmallItem.EpisodeSmallViewHolder) this.target;
                j_2.e(smallEpisodeHolder, "this$0");
                // A continue-listening row offers five fixed actions in this order: save to listen
                // later, save to a playlist, share, remove from continue listening, and mark
                // finished.
                Episode continueEpisode = smallEpisodeHolder.episode;
                if (continueEpisode != null) {
                    // The position is read once and shared by the save-to-playlist and remove
                    // items, so both act on the same row.
                    int continuePosition = smallEpisodeHolder.getBindingAdapterPosition();
                    EpisodeRefreshAction markFinishedCallback = new EpisodeRefreshAction(smallEpisodeHolder);
                    // The remove item names its section by the continue-listening string and
                    // route, with an empty string and false as its remaining arguments. The
                    // mark-finished item gets a callback bound to this holder.
                    UiUtils.showBottomSheet(kotlin.collections.CollectionsKt.listOf(new ActionItem[]{MenuBuilder.saveToListenLaterItem(continueEpisode.id), MenuBuilder.saveToPlaylistItem(continueEpisode.id, ContentType.EPISODE, continuePosition), MenuBuilder.shareItem(continueEpisode.name, continueEpisode.getRallabexLink()), MenuBuilder.removeFromItem(UiUtils.getStringRes(R.string.continue_listening), continueEpisode.id, ScreenRoute.CONTINUE_LISTENING, "", false, continuePosition), MenuBuilder.markFinishedItem(continueEpisode, markFinishedCallback)}), "EpisodeInContinueListening", null, null, 12);
                    return;
                } else {
                    j_2.k("episode");
                    throw null;
                }
            case 5:
                OptionsContainerItem.OptionsContainerHolder optionsContainerHolder = (OptionsContainerItem.OptionsContainerHolder) this.target;
                j_2.e(optionsContainerHolder, "this$0");
                // The delete action is a Kotlin function value stored on the holder and must be
                // assigned before the first click.
                kotlin.jvm.functions.Function0<kotlin.Unit> onDelete = optionsContainerHolder.onDeleteClick;
                if (onDelete != null) {
                    onDelete.invoke();
                    return;
                } else {
                    j_2.k("onDelete");
                    throw null;
                }
            case 6:
                NotificationItem.NotificationViewHolder notificationViewHolder = (NotificationItem.NotificationViewHolder) this.target;
                j_2.e(notificationViewHolder, "this$0");
                // The notification is marked viewed and its row redrawn first, so the change shows
                // at once. The server request is queued afterwards, and its callback is built from
                // IgnoreBooleanAction.
                notificationViewHolder.getCellNotification().setViewed(true);
                notificationViewHolder.updateViews();
                UsersApi usersApi = UsersApi.INSTANCE;
                String notificationId = notificationViewHolder.getCellNotification().id;
                IgnoreBooleanAction ignoreBooleanLambda = IgnoreBooleanAction.INSTANCE;
                j_2.e(notificationId, "id");
                // The URL is the users API base followed by /me/notifications/ and the id, so an
                // id of abc gives baseUrl + "/me/notifications/abc". An empty JSON object is sent
                // as the body.
                NetworkHelper.enqueueAuthenticated(2, UsersApi.baseUrl + "/me/notifications/" + notificationId, new JSONObject(), false, false, true, null, new NullCheckCallbackB(ignoreBooleanLambda));
                // Navigation to the episode named by the notification's content id starts straight
                // away, with NOTIFICATION as the source route. It does not wait for the request
                // queued above.
                MainActivity.Navigator.startEpisode(MainActivity.navigator, ScreenRoute.NOTIFICATION, notificationViewHolder.getCellNotification().content.id, null, null, false, true, null, false, false, 448);
                return;
            case 7:
                // Cases 7 to 10 only open a screen by id through the shared navigator: a playlist,
                // a podcast from a large or small row, or a user profile.
                MediumPlaylistItem.MediumPlaylistHolder mediumPlaylistHolder = (MediumPlaylistItem.MediumPlaylistHolder) this.target;
                j_2.e(mediumPlaylistHolder, "this$0");
                MainActivity.navigator.openPlaylist(mediumPlaylistHolder.getPlaylist().id);
                return;
            case 8:
                PodcastLargeItem.LargeViewHolder largeViewHolder = (PodcastLargeItem.LargeViewHolder) this.target;
                j_2.e(largeViewHolder, "this$0");
                MainActivity.navigator.openPodcast(largeViewHolder.getPodcast().id);
                return;
            case 9:
                PodcastSmallItem.SmallViewHolder smallViewHolder = (PodcastSmallItem.SmallViewHolder) this.target;
                j_2.e(smallViewHolder, "this$0");
                MainActivity.navigator.openPodcast(smallViewHolder.getPodcast().id);
                return;
            case 10:
                SmallUserItem.SmallUserHolder smallUserHolder = (SmallUserItem.SmallUserHolder) this.target;
                j_2.e(smallUserHolder, "this$0");
                MainActivity.navigator.openProfile(smallUserHolder.getUser().id);
                return;
            case 11:
                CreatePlaylistSheet dialog = (CreatePlaylistSheet) this.target;
                int initialState = CreatePlaylistSheet.INITIAL_STATE;
                j_2.e(dialog, "this$0");
                // Opens an input sheet whose handler is bound to this dialog. The third argument
                // is true only when the sheet was created for an episode.
                UiUtils.showInputSheet(new SearchQueryHandler(dialog), false, dialog.contentType == ContentType.EPISODE, null, 10);
                return;
            case 12:
                // Cases 12, 13, 14, 26 and 27 each call submit on their fragment, so the clicked
                // view acts as that form's submit button.
                EmailConfirmPasswordResetFragment emailResetFragment = (EmailConfirmPasswordResetFragment) this.target;
                int emailResetIndex = EmailConfirmPasswordResetFragment.DEFAULT_INDEX;
                j_2.e(emailResetFragment, "this$0");
                emailResetFragment.submit();
                return;
            case 13:
                NewPasswordFragment newPasswordFragment = (NewPasswordFragment) this.target;
                int newPasswordIndex = NewPasswordFragment.DEFAULT_INDEX;
                j_2.e(newPasswordFragment, "this$0");
                newPasswordFragment.submit();
                return;
            case 14:
                SMSConfirmPasswordResetFragment smsResetFragment = (SMSConfirmPasswordResetFragment) this.target;
                int smsResetIndex = SMSConfirmPasswordResetFragment.DEFAULT_INDEX;
                j_2.e(smsResetFragment, "this$0");
                smsResetFragment.submit();
                return;
            case 15:
                CarModeActivity carModeTarget = (CarModeActivity) this.target;
                CarModeActivity carModeActivity = CarModeActivity.activeInstance;
                j_2.e(carModeTarget, "this$0");
                // Play the like sound when sound effects are enabled
                if (!carModeTarget.currentEpisode().isLiked()) {
                    EncryptedUserPrefs prefs = ListSorter.getInstance();
                    // The sound setting defaults to true when its key is absent, so sounds play
                    // until the user turns them off.
                    if (prefs.prefs.getBoolean(prefs.keyInAppSoundActivated, true)) {
                        List<Integer> soundIds = SoundPlayer.soundIds;
                        // The first loaded sound id is used. When no ids are loaded or the pool is
                        // null, nothing plays and the like still proceeds.
                        Integer soundId = soundIds == null ? null : soundIds.get(0);
                        if (soundId != null) {
                            int soundIdValue = soundId;
                            SoundPool soundPool = SoundPlayer.soundPool;
                            if (soundPool != null) {
                                // Plays at full volume on both channels with priority 1, no loop
                                // and normal rate, following the SoundPool.play argument order.
                                soundPool.play(soundIdValue, 1.0f, 1.0f, 1, 0, 1.0f);
                            }
                        }
                    }
                }
                // wasLiked is captured before toggleLike runs. Both the analytics action and the
                // header icon are derived from its opposite, so liking reports LIKE and sets the
                // icon to liked.
                boolean wasLiked = carModeTarget.currentEpisode().isLiked();
                Analytics.Tracker tracker = Analytics.tracker;
                String likeAction = !wasLiked ? "LIKE" : "UNLIKE";
                // The screen name is the simple class name of CarModeActivity, or an empty string
                // if reflection returns null.
                String screenName = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CarModeActivity.class).getSimpleName();
                tracker.trackFragmentEvent(likeAction, screenName != null ? screenName : "", carModeTarget.currentEpisode());
                // toggleLike gets the like button nested inside the player view, plus three
                // callbacks: a shared empty action and two actions bound to this activity.
                SocialButtonUtils.toggleLike(carModeTarget.currentEpisode(), (ImageView) ((PlayerControlView) carModeTarget.findViewById(R.id.playerView)).findViewById(R.id.likeButton), true, EmptyAction.Companion.getInstance(), new CarModeLoadAction(carModeTarget), new CarModeStartAction(carModeTarget));
                boolean z = !wasLiked;
                // The episode header holder is held weakly and may not exist. A holder that was
                // never created or has been collected gives null, and the icon update then
                // receives a null view.
                WeakReference<EpisodeControlHeaderItem.EpisodeControlHeaderHolder> weakReference = EpisodeControlHeaderItem.holderRef;
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder episodeControlHeaderHolder = weakReference == null ? null : weakReference.get();
                ImageView likeImageView;
                if (episodeControlHeaderHolder == null) {
                    likeImageView = null;
                } else {
                    likeImageView = (ImageView) episodeControlHeaderHolder.view.findViewById(R.id.likeImageView);
                    j_2.d(likeImageView, "view.likeImageView");
                }
                SocialButtonUtils.updateLikeIcon(z, likeImageView);
                // The weak reference is read again, and the like count is refreshed only while the
                // header holder is still reachable.
                WeakReference<EpisodeControlHeaderItem.EpisodeControlHeaderHolder> headerReference = EpisodeControlHeaderItem.holderRef;
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder headerHolder = headerReference != null ? headerReference.get() : null;
                if (headerHolder != null) {
                    headerHolder.bindLikeCount();
                    return;
                }
                return;
            case 16:
                DownloadsFragment downloadsFragment = (DownloadsFragment) this.target;
                int downloadsIndex = DownloadsFragment.EMPTY_INDEX;
                j_2.e(downloadsFragment, "this$0");
                // Selection mode is switched off before refreshData runs.
                downloadsFragment.setSelectionMode(false);
                downloadsFragment.refreshData();
                return;
            case 17:
                // The BooleanRef is shared with the code that built this listener. Setting element
                // to true is the only effect of the click and is how the undo request is reported
                // back.
                kotlin.jvm.internal.Ref.BooleanRef undo = (kotlin.jvm.internal.Ref.BooleanRef) this.target;
                int undoIndex = DownloadsFragment.EMPTY_INDEX;
                j_2.e(undo, "$undo");
                undo.element = true;
                return;
            case 18:
                ListenLaterFragment listenLaterFragment = (ListenLaterFragment) this.target;
                int listenLaterFlag = ListenLaterFragment.DEFAULT_FLAG;
                j_2.e(listenLaterFragment, "this$0");
                listenLaterFragment.selectAllItems();
                return;
            case 19:
                PlaylistFragment playlistFragment = (PlaylistFragment) this.target;
                int pageIndex = PlaylistFragment.DEFAULT_PAGE_INDEX;
                j_2.e(playlistFragment, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                // Opens the profile of the playlist's source user, so the playlist must already be
                // loaded into the fragment.
                PlaylistItem playlist = playlistFragment.playlist;
                if (playlist != null) {
                    navigator.openProfile(playlist.getSource().id);
                    return;
                } else {
                    j_2.k("playlist");
                    throw null;
                }
            case 20:
                PlaylistsFragment playlistsFragment = (PlaylistsFragment) this.target;
                int playlistsCode = PlaylistsFragment.DEFAULT_CODE;
                j_2.e(playlistsFragment, "this$0");
                // The fragment is flagged for a refresh before the input sheet opens, and the
                // sheet's string result goes to ForwardStringAction.
                playlistsFragment.needsRefresh = true;
                UiUtils.showInputSheet(ForwardStringAction.INSTANCE, true, false, null, 12);
                return;
            case 21:
                PodcastFragment podcastTarget = (PodcastFragment) this.target;
                PodcastFragment podcastFragment = PodcastFragment.currentFragment;
                j_2.e(podcastTarget, "this$0");
                // Toggles the subscription of the loaded podcast through the inner button of the
                // subscribe control, with a refresh callback bound to this fragment.
                PodcastItem podcast = podcastTarget.podcast;
                if (podcast != null) {
                    View fragmentView = podcastTarget.getView();
                    SocialButtonUtils.togglePodcastSubscription(podcast, ((PrimaryButtonControlView) (fragmentView != null ? fragmentView.findViewById(R.id.subscribeButton) : null)).getButton(), false, new FragmentRefreshAction(podcastTarget));
                    return;
                }
                j_2.k("podcast");
                throw null;
            case 22:
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                int onboardingFlag = OnboardingActivity.zeroFlag;
                j_2.e(onboardingActivity, "this$0");
                // Starts the topic picker on top of onboarding. Nothing here finishes the
                // onboarding activity, so it stays on the back stack.
                onboardingActivity.startActivity(new Intent(onboardingActivity, PickTopicsActivity.class));
                return;
            case 23:
                ChangePhoneNumberFragment changePhoneNumberFragment = (ChangePhoneNumberFragment) this.target;
                int phoneIndex = ChangePhoneNumberFragment.PHONE_DEFAULT_INDEX;
                j_2.e(changePhoneNumberFragment, "this$0");
                return;
            case 24:
                EmailConfirmationFragment emailConfirmationFragment = (EmailConfirmationFragment) this.target;
                int emailConfirmationIndex = EmailConfirmationFragment.DEFAULT_INDEX;
                j_2.e(emailConfirmationFragment, "this$0");
                emailConfirmationFragment.openLogoutPopup();
                return;
            case 25:
                MainLoginFragment mainLoginFragment = (MainLoginFragment) this.target;
                int loginFlag = MainLoginFragment.INITIAL_FLAG;
                j_2.e(mainLoginFragment, "this$0");
                // The click is logged with the tracker before the login flow starts.
                Analytics.tracker.trackItemEvent("Click", "Facebook SignUp");
                mainLoginFragment.loginWithFacebook();
                return;
            case 26:
                MobileNumberConfirmationFragment mobileNumberFragment = (MobileNumberConfirmationFragment) this.target;
                int mobileNumberIndex = MobileNumberConfirmationFragment.DEFAULT_INDEX;
                j_2.e(mobileNumberFragment, "this$0");
                mobileNumberFragment.submit();
                return;
            case 27:
                UsernameFragment usernameFragment = (UsernameFragment) this.target;
                int usernameIndex = UsernameFragment.DEFAULT_INDEX;
                j_2.e(usernameFragment, "this$0");
                usernameFragment.submit();
                return;
            case 28:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int settingsValue = SettingsFragment.INITIAL_VALUE;
                j_2.e(settingsFragment, "this$0");
                // The privacy URL comes from a string resource, so it can vary by locale, and is
                // handed to openUrlInBrowser.
                String privacyLink = settingsFragment.getString(R.string.privacy_link);
                j_2.d(privacyLink, "getString(R.string.privacy_link)");
                UiUtils.openUrlInBrowser(privacyLink);
                return;
            default:
                // The default branch serves kind 29, set by the MeFragment constructor.
                MeFragment meFragment = (MeFragment) this.target;
                int defaultOffset = MeFragment.DEFAULT_OFFSET;
                Objects.requireNonNull(meFragment);
                // Shows the log-out confirmation sheet, built from the menu builder's log-out
                // items and titled with the confirmation string.
                UiUtils.showBottomSheet(MenuBuilder.INSTANCE.getLogOutSectionItems(), "are_you_sure_you_want_to_log_out", UiUtils.getStringRes(R.string.are_you_sure_you_want_to_log_out), null, 8);
                return;
        }
    }

    /**
     * Each constructor pairs its parameter type with a fixed kind. They are declared out of
     * numeric order, so when adding one, check the kinds by number rather than by position so that
     * no value is used twice.
     */
    public DispatchClickListener(OptionsContainerItem.OptionsContainerHolder optionsContainerHolder) {
        this.kind = 5;
        this.target = optionsContainerHolder;
    }

    public DispatchClickListener(NotificationItem.NotificationViewHolder notificationViewHolder) {
        this.kind = 6;
        this.target = notificationViewHolder;
    }

    public DispatchClickListener(EmailConfirmPasswordResetFragment emailConfirmPasswordResetFragment) {
        this.kind = 12;
        this.target = emailConfirmPasswordResetFragment;
    }

    public DispatchClickListener(NewPasswordFragment newPasswordFragment) {
        this.kind = 13;
        this.target = newPasswordFragment;
    }

    public DispatchClickListener(SMSConfirmPasswordResetFragment smsConfirmPasswordResetFragment) {
        this.kind = 14;
        this.target = smsConfirmPasswordResetFragment;
    }

    public DispatchClickListener(CarModeActivity carModeActivity) {
        this.kind = 15;
        this.target = carModeActivity;
    }

    public DispatchClickListener(DownloadsFragment downloadsFragment) {
        this.kind = 16;
        this.target = downloadsFragment;
    }

    public DispatchClickListener(ListenLaterFragment listenLaterFragment) {
        this.kind = 18;
        this.target = listenLaterFragment;
    }

    public DispatchClickListener(PlaylistFragment playlistFragment) {
        this.kind = 19;
        this.target = playlistFragment;
    }

    public DispatchClickListener(PlaylistsFragment playlistsFragment) {
        this.kind = 20;
        this.target = playlistsFragment;
    }

    public DispatchClickListener(PodcastFragment podcastFragment) {
        this.kind = 21;
        this.target = podcastFragment;
    }

    public DispatchClickListener(OnboardingActivity onboardingActivity) {
        this.kind = 22;
        this.target = onboardingActivity;
    }

    public DispatchClickListener(ChangePhoneNumberFragment changePhoneNumberFragment) {
        this.kind = 23;
        this.target = changePhoneNumberFragment;
    }

    public DispatchClickListener(EmailConfirmationFragment emailConfirmationFragment) {
        this.kind = 24;
        this.target = emailConfirmationFragment;
    }

    public DispatchClickListener(MainLoginFragment mainLoginFragment) {
        this.kind = 25;
        this.target = mainLoginFragment;
    }

    public DispatchClickListener(MobileNumberConfirmationFragment mobileNumberConfirmationFragment) {
        this.kind = 26;
        this.target = mobileNumberConfirmationFragment;
    }

    public DispatchClickListener(UsernameFragment usernameFragment) {
        this.kind = 27;
        this.target = usernameFragment;
    }

    public DispatchClickListener(SettingsFragment settingsFragment) {
        this.kind = 28;
        this.target = settingsFragment;
    }

    /**
     * Kind 29 has no case label and is handled by the default branch of onClick.
     */
    public DispatchClickListener(MeFragment meFragment) {
        this.kind = 29;
        this.target = meFragment;
    }

    public DispatchClickListener(MediumPlaylistItem.MediumPlaylistHolder mediumPlaylistHolder) {
        this.kind = 7;
        this.target = mediumPlaylistHolder;
    }

    public DispatchClickListener(PodcastLargeItem.LargeViewHolder largeViewHolder) {
        this.kind = 8;
        this.target = largeViewHolder;
    }

    public DispatchClickListener(PodcastSmallItem.SmallViewHolder smallViewHolder) {
        this.kind = 9;
        this.target = smallViewHolder;
    }

    public DispatchClickListener(SmallUserItem.SmallUserHolder smallUserHolder) {
        this.kind = 10;
        this.target = smallUserHolder;
    }

    /**
     * This is the only constructor whose target is neither a screen nor a view holder. Kind 17
     * writes true into it on click.
     */
    public DispatchClickListener(kotlin.jvm.internal.Ref.BooleanRef undo) {
        this.kind = 17;
        this.target = undo;
    }

    public DispatchClickListener(CreatePlaylistSheet createPlaylistSheet) {
        this.kind = 11;
        this.target = createPlaylistSheet;
    }

    public DispatchClickListener(ClickableItem.BaseViewHolder baseViewHolder) {
        this.kind = 0;
        this.target = baseViewHolder;
    }

    public DispatchClickListener(SuggestionAdapter.SuggestionViewHolder suggestionViewHolder) {
        this.kind = 1;
        this.target = suggestionViewHolder;
    }

    public DispatchClickListener(PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder playlistEpisodeViewHolder) {
        this.kind = 2;
        this.target = playlistEpisodeViewHolder;
    }

    public DispatchClickListener(EpisodeItem.EpisodeViewHolder episodeViewHolder) {
        this.kind = 3;
        this.target = episodeViewHolder;
    }

    public DispatchClickListener(EpisodeSmallItem.EpisodeSmallViewHolder episodeSmallViewHolder) {
        this.kind = 4;
        this.target = episodeSmallViewHolder;
    }
}
