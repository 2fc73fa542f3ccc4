/*
 * Routes clicks from many unrelated screens and list rows through one View.OnClickListener. Each
 * constructor overload stores a target object and fixes an integer action code that matches the
 * target's static type. onClick switches on that code, casts the target back to the matching type
 * and runs that screen's handler. Handlers call into the target, log events through the shared
 * Analytics.tracker, show sheets or dialogs through UiUtils, or navigate with
 * MainActivity.Navigator, and several read static state such as MainActivity.episodeFragment,
 * BaseFragment.currentFragment and BaseBottomSheet.current. The code and the cast agree only
 * because the constructors pair them, since onClick casts without any type check.
 */
package app.listeners;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import app.actions.DownloadHolderRef;
import app.actions.EpisodeItem;
import app.actions.EpisodeSansImageItem;
import app.actions.RefreshHolderRef;
import app.search.CategoryAdapter;
import app.search.SelectSuggestionTask;
import app.clicks.SortByHeaderItem;
import app.prefs.ListSorter;
import app.feed.DialogClickHandler;
import app.feed.EncryptedUserPrefs;
import app.feed.UiUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.items.DialogClickListener;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import app.library.ActionItem;
import app.library.Episode;
import app.library.PodcastItem;
import app.library.DefaultIdItem;
import app.library.Tag;
import app.listen.episode.EpisodeCountdownTimer;
import app.listen.episode.SeekProgressRunnable;
import app.listitems.SmallFollowAction;
import app.listitems.SmallUserItem;
import app.login.BaseFragment;
import app.model.enums.EpisodeFilter;
import app.model.enums.PlaybackSpeed;
import app.model.enums.ShareType;
import app.model.enums.SleepTimerOption;
import app.model.enums.SortOrder;
import app.model.user.OptionItem;
import app.model.user.SelectionState;
import app.model.user.UserBase;
import app.model.user.UserFlags;
import app.notifications.HideEmptyNotificationsAction;
import app.notifications.NotificationItem;
import app.player.tabs.OkClickListener;
import app.playlist.items.MediumPlaylistItem;
import app.playlist.sheet.BaseBottomSheet;
import app.playlist.sheet.QrCodeSheet;
import app.playlist.sheet.SaveQrCodeAction;
import app.model.user.User;
import app.subscription.ui.SocialButtonUtils;
import androidx.core.os.BundleKt;
import analytics.Analytics;
import analytics.DeletePlaylistClick;
import analytics.MenuBuilder;
import analytics.NotificationDeleteClick;
import analytics.OptionLists;
import analytics.PodcastCategoryOptions;
import analytics.TurnOffAllClick;
import podcast.list.PodcastUltraSmallItem;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.rallabex.android.R;
import com.rallabex.android.foundations.RallabexApplication;
import com.rallabex.android.scenes.changepassword.EmailConfirmPasswordResetFragment;
import com.rallabex.android.scenes.changepassword.PhoneNumberResetPasswordFragment;
import com.rallabex.android.scenes.listen.episode.CarModeActivity;
import com.rallabex.android.scenes.listen.episode.EpisodeFragment;
import com.rallabex.android.scenes.listen.library.DownloadsFragment;
import com.rallabex.android.scenes.listen.library.ListenLaterFragment;
import com.rallabex.android.scenes.listen.playlist.EditPlaylistFragment;
import com.rallabex.android.scenes.listen.playlist.PlaylistFragment;
import com.rallabex.android.scenes.listen.podcast.PodcastFragment;
import com.rallabex.android.scenes.onboarding.PickTopicsActivity;
import com.rallabex.android.scenes.signup.EmailConfirmationFragment;
import com.rallabex.android.scenes.signup.EmailFragment;
import com.rallabex.android.scenes.signup.LoginRallabexFragment;
import com.rallabex.android.scenes.signup.MainLoginFragment;
import com.rallabex.android.scenes.signup.MobileNumberConfirmationFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.MeFragment;
import com.rallabex.android.views.DownloadControlView;
import com.rallabex.android.views.PrimaryButtonControlView;
import com.rallabex.android.views.RetryView;
import com.rallabex.android.views.SettingsOptionView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Each instance binds one target to one action code for its whole lifetime; both fields are final,
 * so a listener can serve repeated clicks but can never be pointed at a different target.
 */
final public class DispatchingClickListener implements View.OnClickListener {

    /**
     * Set only by the constructors, to a value from 0 to 29, and each value is produced by exactly
     * one overload; 29 has no case label of its own and is handled by the default branch.
     */
    public final int actionType;

    /**
     * Held as Object and cast in onClick to the type implied by actionType; a mismatch would
     * surface as a ClassCastException at click time, not at construction.
     */
    public final Object target;

    /**
     * Every branch returns after its own work, so no case falls through to the next; the clicked
     * view is used only by cases 0 and 17.
     */
    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0: {
                // Case 0 handles a tap on one option row of an item bottom sheet.
                SortItem.BottomSheetHolder bottomSheetHolder = (SortItem.BottomSheetHolder) this.target;
                Analytics.Tracker tracker = Analytics.tracker;
                tracker.trackItemEvent("ItemBottomSheet Clicked", bottomSheetHolder.getSheetData().id);
                // The event is logged before the sheet on screen, if any, is dismissed, and the
                // option's effects run only after the dismiss.
                BottomSheetDialogFragment currentBottomSheet = BaseBottomSheet.current;
                if (currentBottomSheet != null) {
                    currentBottomSheet.dismiss();
                }
                tracker.trackBottomSheet(bottomSheetHolder.getSheetData().id, bottomSheetHolder.getSheetData().name, null, "Item bottom sheet");
                // The option's own callback runs first, with the clicked view; afterwards its
                // value is dispatched by type, so one option can have both a callback and a typed
                // effect.
                Function1 function1 = bottomSheetHolder.getSheetData().getOnClick();
                if (function1 != null) {
                    function1.invoke(view);
                }
                OptionItem optionItem = bottomSheetHolder.getSheetData().getValue();
                // At most one branch matches; a value of any other OptionItem type gets no typed
                // handling beyond the callback above.
                if (optionItem instanceof PlaybackSpeed) {
                    EpisodeFragment episodeFragment = MainActivity.episodeFragment;
                    episodeFragment.setPlaybackSpeed((PlaybackSpeed) optionItem);
                } else if (optionItem instanceof SleepTimerOption) {
                    EpisodeFragment episodeFragment2 = MainActivity.episodeFragment;
                    SleepTimerOption sleepTimerOption = (SleepTimerOption) optionItem;
                    episodeFragment2.sleepTimerType = sleepTimerOption;
                    // Any running countdown and every pending message on the fragment's handler
                    // are cleared before the new option applies, so switching from one timer to
                    // another never leaves the old one firing; passing null clears every callback
                    // on that handler, not only the timer's.
                    CountDownTimer countDownTimer = episodeFragment2.countDownTimer;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    episodeFragment2.handler.removeCallbacksAndMessages(null);
                    if (sleepTimerOption == SleepTimerOption.off) {
                        episodeFragment2.clearPlayingContext();
                    } else if (sleepTimerOption == SleepTimerOption.end_of_episode) {
                        // End-of-episode mode posts a SeekProgressRunnable after a one-second
                        // delay, constructing it with the same 1000 ms value.
                        episodeFragment2.handler.postDelayed(new SeekProgressRunnable(episodeFragment2, 1000L), 1000L);
                    } else {
                        // Minutes become milliseconds, with the long cast done before multiplying
                        // so the product is computed in long arithmetic; 15 minutes gives 15 * 60
                        // * 1000 = 900000 ms. The started timer is stored so a later choice can
                        // cancel it.
                        episodeFragment2.countDownTimer = new EpisodeCountdownTimer(episodeFragment2, ((long) sleepTimerOption.getMinutes()) * 60 * 1000).start();
                    }
                } else if (optionItem instanceof SortOrder) {
                    // Sort and filter choices go back through the holder's callbacks; when a
                    // callback is null the choice has no further effect here.
                    Function1 function12 = bottomSheetHolder.onSortSelected;
                    if (function12 != null) {
                        function12.invoke(optionItem);
                    }
                } else if (optionItem instanceof EpisodeFilter) {
                    Function1 function13 = bottomSheetHolder.onFilterSelected;
                    if (function13 != null) {
                        function13.invoke(optionItem);
                    }
                }
                return;
            }
            case 1: {
                ToggleItem.ToggleHolder toggleHolder = (ToggleItem.ToggleHolder) this.target;
                // The change is applied before the notification, so whatever is notified sees the
                // new state.
                toggleHolder.applyChange();
                toggleHolder.notifyChanged();
                return;
            }
            case 2: {
                CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryAdapter.CategoryViewHolder) this.target;
                Analytics.Tracker tracker2 = Analytics.tracker;
                BaseFragment baseFragment = BaseFragment.currentFragment;
                // Uses the current fragment's screen name, or an empty string when no fragment is
                // current.
                tracker2.trackFragmentEvent("Category badge clicked", baseFragment != null ? baseFragment.getScreenName() : "", categoryViewHolder.getCategory());
                // The suggestion task is handed to runWhenCollapsed instead of being run directly.
                MainActivity.Navigator.runWhenCollapsed(new SelectSuggestionTask(categoryViewHolder));
                return;
            }
            case 3: {
                // Case 3 flips an episode row's selection and mirrors it into the current fragment
                // when that fragment implements SelectionState.
                EpisodeItem.EpisodeViewHolder episodeViewHolder = (EpisodeItem.EpisodeViewHolder) this.target;
                boolean z = !episodeViewHolder.getSelected();
                episodeViewHolder.setSelected(z);
                BaseFragment baseFragment2 = BaseFragment.currentFragment;
                SelectionState selectionState = baseFragment2 instanceof SelectionState ? (SelectionState) baseFragment2 : null;
                if (selectionState != null) {
                    // Finished episodes are also recorded in the flag map; every episode is
                    // recorded in getFlags(), reached by casting the same object to UserFlags, so
                    // the fragment must implement both types or this line throws
                    // ClassCastException.
                    if (episodeViewHolder.getEpisode().getFinished()) {
                        selectionState.getFlagMap().put(episodeViewHolder.getEpisode().id, z);
                    }
                    ((UserFlags) selectionState).getFlags().put(episodeViewHolder.getEpisode().id, z);
                    // Moves the count by one in the chosen direction: with a count of 2, selecting
                    // passes 3 and deselecting passes 1.
                    selectionState.setPosition(z ? selectionState.getCount() + 1 : selectionState.getCount() - 1);
                    selectionState.setSelected(selectionState.getCount(), true);
                }
                episodeViewHolder.setSelected(episodeViewHolder.getSelected());
                return;
            }
            case 4: {
                EpisodeSansImageItem.EpisodeSansImageViewHolder episodeSansImageViewHolder = (EpisodeSansImageItem.EpisodeSansImageViewHolder) this.target;
                // Case 4 opens the downloaded-episode menu for a row shown without artwork.
                Episode episode = episodeSansImageViewHolder.episode;
                if (episode != null) {
                    ShareType shareType = ShareType.IMAGE_TITLE;
                    DownloadHolderRef downloadHolderRef = new DownloadHolderRef(episodeSansImageViewHolder);
                    View view2 = episodeSansImageViewHolder.itemView;
                    // The menu receives the episode, the fixed image-and-title share type, a
                    // download and a refresh reference to this holder, and the row's download
                    // control view.
                    UiUtils.showBottomSheetDefaults(MenuBuilder.INSTANCE.downloadedEpisodeMenu(episode, shareType, downloadHolderRef, (DownloadControlView) view2.findViewById(R.id.downloadingControlView), new RefreshHolderRef(episodeSansImageViewHolder)), "EpisodeInOther", null, null, 12);
                    return;
                }
                // Reached only when the episode was never set: Kotlin's Intrinsics throws
                // UninitializedPropertyAccessException naming "episode", so the following throw
                // null is never executed.
                Intrinsics.throwUninitializedPropertyAccessException("episode");
                throw null;
            }
            case 5: {
                SortByHeaderItem.SortByHeaderHolder sortByHeaderHolder = (SortByHeaderItem.SortByHeaderHolder) this.target;
                // Same pattern as case 4: an unset onSortClick throws
                // UninitializedPropertyAccessException naming "onClick" instead of returning
                // quietly.
                Function0<Unit> onClick = sortByHeaderHolder.onSortClick;
                if (onClick == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("onClick");
                    throw null;
                }
                onClick.invoke();
                return;
            }
            case 6: {
                NotificationItem.NotificationViewHolder notificationViewHolder = (NotificationItem.NotificationViewHolder) this.target;
                // Case 6 shows a two-entry sheet: hiding this notification, keyed by its id, and
                // turning off all recommendations; the second label joins two string resources
                // with a single space.
                UiUtils.showBottomSheetDefaults(CollectionsKt.listOf(new ActionItem("hide_this_notification", UiUtils.getStringRes(R.string.hide_this_notification), R.drawable.ic_visibility_off, new NotificationDeleteClick(notificationViewHolder.getCellNotification().id, new HideEmptyNotificationsAction(notificationViewHolder)), "", false, false, null), new ActionItem("Turn off all from [Podcast name]", UiUtils.getStringRes(R.string.turn_off_all_from) + " " + UiUtils.getStringRes(R.string.recommended_episodes_podcasts), R.drawable.ic_notifications_off, TurnOffAllClick.INSTANCE, "", false, false, null)), "RecommendationNotification", null, null, 12);
                return;
            }
            case 7: {
                MediumPlaylistItem.MediumPlaylistHolder mediumPlaylistHolder = (MediumPlaylistItem.MediumPlaylistHolder) this.target;
                // Case 7 shows a single share entry built from the playlist's name and web link.
                UiUtils.showBottomSheetDefaults(CollectionsKt.listOf(MenuBuilder.INSTANCE.shareItem(mediumPlaylistHolder.getPlaylist().name, mediumPlaylistHolder.getPlaylist().getWebLink())), "PlaylistItem", null, null, 12);
                return;
            }
            case 8: {
                PodcastItem podcastItem = (PodcastItem) this.target;
                // Cases 8 and 9 both open a podcast by id; here the target is the PodcastItem
                // itself, while case 9 reads it from its holder.
                MainActivity.Navigator.openPodcast(podcastItem.id);
                return;
            }
            case 9: {
                PodcastUltraSmallItem.UltraSmallViewHolder ultraSmallViewHolder = (PodcastUltraSmallItem.UltraSmallViewHolder) this.target;
                MainActivity.Navigator.openPodcast(ultraSmallViewHolder.getPodcast().id);
                return;
            }
            case 10: {
                SmallUserItem.SmallUserHolder smallUserHolder = (SmallUserItem.SmallUserHolder) this.target;
                User user = smallUserHolder.getUser();
                View view3 = smallUserHolder.itemView;
                PrimaryButtonControlView followButton = (PrimaryButtonControlView) view3.findViewById(R.id.followButton);
                // When the row has no followButton view, toggleFollow receives null in place of
                // the button.
                SocialButtonUtils.toggleFollow(user, followButton != null ? followButton.getButton() : null, true, new SmallFollowAction(smallUserHolder));
                return;
            }
            case 11: {
                QrCodeSheet qrCodeSheet = (QrCodeSheet) this.target;
                SaveQrCodeAction saveQrCodeAction = new SaveQrCodeAction(qrCodeSheet);
                // The save action is stored in the static QrCodeSheet.onQrCodeSaved before it
                // runs, so it stays reachable through that field after the sheet is dismissed
                // below.
                QrCodeSheet.onQrCodeSaved = saveQrCodeAction;
                saveQrCodeAction.invoke();
                qrCodeSheet.dismiss();
                return;
            }
            case 12: {
                EmailConfirmPasswordResetFragment emailConfirmPasswordResetFragment = (EmailConfirmPasswordResetFragment) this.target;
                View fragmentView = emailConfirmPasswordResetFragment.getView();
                // Passes the resend button when the fragment's view exists, else null; case 21
                // follows the same pattern for the sign-up confirmation screen.
                emailConfirmPasswordResetFragment.onSendCodeAgainClick(fragmentView != null ? fragmentView.findViewById(R.id.sendCodeAgainButton) : null);
                return;
            }
            case 13: {
                // This button has no action.
                return;
            }
            case 14: {
                CarModeActivity carModeActivity = (CarModeActivity) this.target;
                // Goes through the back-pressed dispatcher, so any callbacks registered with it
                // handle the press first.
                carModeActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 15: {
                ((DownloadsFragment) this.target).selectAll();
                return;
            }
            case 16: {
                ((ListenLaterFragment) this.target).deselectAll();
                return;
            }
            case 17: {
                EditPlaylistFragment editPlaylistFragment = (EditPlaylistFragment) this.target;
                // Only shows a confirmation dialog; the delete work is handed to
                // DeletePlaylistClick, given the clicked view and the fragment.
                UiUtils.showAlertDialog("delete_playlist", UiUtils.getStringRes(R.string.delete_playlist), UiUtils.getStringRes(R.string.delete_your_playlist_permanently), UiUtils.getStringRes(R.string.cancel), UiUtils.getStringRes(R.string.delete), null, new DeletePlaylistClick(view, editPlaylistFragment));
                return;
            }
            case 18: {
                PlaylistFragment playlistFragment = (PlaylistFragment) this.target;
                UserBase playlist = playlistFragment.playlist;
                if (playlist == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playlist");
                    throw null;
                }
                String playlistId = playlist.id;
                // Only the playlist's id is passed on, under the "playlist_id" key.
                MainActivity.Navigator.navigate(R.id.action_global_editPlaylistFragment, BundleKt.bundleOf(new Pair<>("playlist_id", playlistId)));
                return;
            }
            case 19: {
                PodcastFragment podcastFragment = (PodcastFragment) this.target;
                Map<Integer, DefaultIdItem> tabStates = BaseFragment.Companion.getActionsByTab();
                MainActivity mainActivity = MainActivity.currentActivity;
                // Clears the stored entry for the current tab by putting null before navigating
                // away; tab key 0 is used when no activity is current.
                tabStates.put(mainActivity == null ? 0 : mainActivity.currentTab, null);
                PodcastItem podcast = podcastFragment.podcast;
                if (podcast == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("podcast");
                    throw null;
                }
                String searchQuery = podcast.getAuthorName();
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<>("search_query", searchQuery);
                pairs[1] = new Pair<>("podcast_author", Boolean.TRUE);
                // The podcast's author name becomes the search query, and podcast_author set to
                // true goes with it.
                MainActivity.Navigator.navigate(R.id.action_global_searchPodcastsFragment, BundleKt.bundleOf(pairs));
                return;
            }
            case 20: {
                // Case 20 completes onboarding with the topics picked so far.
                PickTopicsActivity pickTopicsActivity = (PickTopicsActivity) this.target;
                Analytics.Tracker tracker3 = Analytics.tracker;
                Iterable<Tag> iterable = pickTopicsActivity.selectedTopics;
                // collectionSizeOrDefault sizes each list from the collection's size, or 10 when
                // it is not a Collection; ids and names are mapped in separate passes, and each
                // list's toString gives a bracketed form, so ids a and b become "[a, b]".
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator<Tag> it = iterable.iterator();
                while (it.hasNext()) {
                    arrayList.add(it.next().id);
                }
                String obj = arrayList.toString();
                Iterable<Tag> iterable2 = pickTopicsActivity.selectedTopics;
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                Iterator<Tag> it2 = iterable2.iterator();
                while (it2.hasNext()) {
                    arrayList2.add(it2.next().name);
                }
                tracker3.trackFragmentEvent("Continue PickTopic", "", new UserBase(obj, arrayList2.toString()));
                // The onboarding flag is written before the main activity is started.
                RallabexApplication.getInstance().getPreferences().setOnboardingPassed(true);
                EncryptedUserPrefs encryptedUserPrefs = ListSorter.getInstance();
                Iterable<Tag> iterable3 = pickTopicsActivity.selectedTopics;
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable3, 10));
                Iterator<Tag> it3 = iterable3.iterator();
                while (it3.hasNext()) {
                    arrayList3.add(it3.next().id);
                }
                // The LinkedHashSet drops duplicate ids while keeping first-seen order; apply()
                // writes the preferences asynchronously.
                LinkedHashSet linkedHashSet = new LinkedHashSet(arrayList3);
                encryptedUserPrefs.prefs.edit().putStringSet(encryptedUserPrefs.keySelectedCategoriesId, linkedHashSet).apply();
                Intent intent = new Intent(pickTopicsActivity, MainActivity.class);
                intent.setFlags(268468224);
                pickTopicsActivity.startActivity(intent);
                // Runs only after the ids were read and the activity started: it resets the
                // selected flag on the shared category list and empties this screen's selection,
                // so a later visit starts with nothing chosen.
                Iterator it4 = PodcastCategoryOptions.INSTANCE.getCategories().iterator();
                while (it4.hasNext()) {
                    ((Tag) it4.next()).selected = false;
                }
                pickTopicsActivity.selectedTopics.clear();
                return;
            }
            case 21: {
                EmailConfirmationFragment emailConfirmationFragment = (EmailConfirmationFragment) this.target;
                View confirmationView = emailConfirmationFragment.getView();
                emailConfirmationFragment.onSendCodeAgainClick(confirmationView != null ? confirmationView.findViewById(R.id.sendCodeAgainButton) : null);
                return;
            }
            case 22: {
                ((EmailFragment) this.target).proceed();
                return;
            }
            case 23: {
                LoginRallabexFragment loginRallabexFragment = (LoginRallabexFragment) this.target;
                // The event is logged before the login flow starts; case 24 does the same for
                // Google.
                Analytics.tracker.trackItemEvent("Click", "Facebook Login");
                loginRallabexFragment.loginWithFacebook();
                return;
            }
            case 24: {
                MainLoginFragment mainLoginFragment = (MainLoginFragment) this.target;
                Analytics.tracker.trackItemEvent("Click", "Google SignUp");
                mainLoginFragment.loginWithGoogle();
                return;
            }
            case 25: {
                ((MobileNumberConfirmationFragment) this.target).openLogoutPopup();
                return;
            }
            case 26: {
                ((Function0) this.target).invoke();
                return;
            }
            case 27: {
                // Case 27 reads the theme from ListSorter and never uses the target. The IntRef is
                // shared by the choice handler and the dismiss listener, so both see the same
                // value, which starts at the current theme; with theme 1, row 1 is preselected and
                // element holds 1 until changed.
                Ref.IntRef selectedAppearance = new Ref.IntRef();
                selectedAppearance.element = ListSorter.getInstance().getCurrentTheme();
                int currentAppearance = ListSorter.getInstance().getCurrentTheme();
                DialogClickHandler dialogClickHandler = new DialogClickHandler(selectedAppearance);
                OkClickListener dialogClickListener = OkClickListener.INSTANCE;
                DialogClickListener dismissClick = new DialogClickListener(selectedAppearance);
                // themeOptions is a Lazy, so the option array is created on its first access here.
                UiUtils.showSingleChoiceDialog("appearance", UiUtils.getStringRes(R.string.appearance), (String[]) ((Lazy) OptionLists.themeOptions).getValue(), currentAppearance, UiUtils.getStringRes(R.string.cancel), UiUtils.getStringRes(R.string.ok), dialogClickHandler, dialogClickListener, dismissClick);
                return;
            }
            case 28: {
                RetryView retryView = (RetryView) this.target;
                Function0<Unit> onRetry = retryView.getOnRetry();
                // A view without a retry callback ignores the click.
                if (onRetry != null) {
                    onRetry.invoke();
                }
                return;
            }
            default: {
                SettingsOptionView settingsOptionView = (SettingsOptionView) this.target;
                // Reached only with code 29. The new value is the inverse of what the switch
                // shows, so an on switch pushes false to both the view and the callback; the
                // switch view must exist or this line throws NullPointerException.
                boolean checked = !((SwitchMaterial) settingsOptionView.findViewById(R.id.optionSwitch)).isChecked();
                settingsOptionView.setSwitchState(checked);
                Function1 onSwitchChanged = settingsOptionView.onSwitchChanged;
                if (onSwitchChanged != null) {
                    onSwitchChanged.invoke(checked);
                }
                return;
            }
        }
    }

    /**
     * Each overload fixes one code for its parameter type; the codes do not follow declaration
     * order, so find a target's handler by the value set here.
     */
    public DispatchingClickListener(SortByHeaderItem.SortByHeaderHolder object) {
        this.actionType = 5;
        this.target = object;
    }

    public DispatchingClickListener(NotificationItem.NotificationViewHolder object) {
        this.actionType = 6;
        this.target = object;
    }

    public DispatchingClickListener(EmailConfirmPasswordResetFragment object) {
        this.actionType = 12;
        this.target = object;
    }

    /**
     * Code 13 selects the case whose handler does nothing, so clicks on this screen have no
     * effect.
     */
    public DispatchingClickListener(PhoneNumberResetPasswordFragment object) {
        this.actionType = 13;
        this.target = object;
    }

    public DispatchingClickListener(CarModeActivity object) {
        this.actionType = 14;
        this.target = object;
    }

    public DispatchingClickListener(DownloadsFragment object) {
        this.actionType = 15;
        this.target = object;
    }

    public DispatchingClickListener(ListenLaterFragment object) {
        this.actionType = 16;
        this.target = object;
    }

    public DispatchingClickListener(EditPlaylistFragment object) {
        this.actionType = 17;
        this.target = object;
    }

    public DispatchingClickListener(PlaylistFragment object) {
        this.actionType = 18;
        this.target = object;
    }

    public DispatchingClickListener(PodcastFragment object) {
        this.actionType = 19;
        this.target = object;
    }

    public DispatchingClickListener(PickTopicsActivity object) {
        this.actionType = 20;
        this.target = object;
    }

    public DispatchingClickListener(EmailConfirmationFragment object) {
        this.actionType = 21;
        this.target = object;
    }

    public DispatchingClickListener(EmailFragment object) {
        this.actionType = 22;
        this.target = object;
    }

    public DispatchingClickListener(LoginRallabexFragment object) {
        this.actionType = 23;
        this.target = object;
    }

    public DispatchingClickListener(MainLoginFragment object) {
        this.actionType = 24;
        this.target = object;
    }

    public DispatchingClickListener(MobileNumberConfirmationFragment object) {
        this.actionType = 25;
        this.target = object;
    }

    /**
     * Code 27 opens the appearance dialog, which reads the theme globally rather than from this
     * fragment.
     */
    public DispatchingClickListener(MeFragment object) {
        this.actionType = 27;
        this.target = object;
    }

    public DispatchingClickListener(RetryView object) {
        this.actionType = 28;
        this.target = object;
    }

    /**
     * Code 29 has no case label and lands in the default branch, which toggles the option switch.
     */
    public DispatchingClickListener(SettingsOptionView object) {
        this.actionType = 29;
        this.target = object;
    }

    public DispatchingClickListener(MediumPlaylistItem.MediumPlaylistHolder object) {
        this.actionType = 7;
        this.target = object;
    }

    public DispatchingClickListener(PodcastUltraSmallItem.UltraSmallViewHolder object) {
        this.actionType = 9;
        this.target = object;
    }

    public DispatchingClickListener(SmallUserItem.SmallUserHolder object) {
        this.actionType = 10;
        this.target = object;
    }

    public DispatchingClickListener(PodcastItem object) {
        this.actionType = 8;
        this.target = object;
    }

    /**
     * Code 26 wraps any Kotlin function and simply invokes it on click.
     */
    public DispatchingClickListener(Function0 object) {
        this.actionType = 26;
        this.target = object;
    }

    public DispatchingClickListener(QrCodeSheet object) {
        this.actionType = 11;
        this.target = object;
    }

    /**
     * Code 0 drives the option sheet logic, including playback speed and the sleep timer on the
     * global episode fragment.
     */
    public DispatchingClickListener(SortItem.BottomSheetHolder object) {
        this.actionType = 0;
        this.target = object;
    }

    public DispatchingClickListener(ToggleItem.ToggleHolder object) {
        this.actionType = 1;
        this.target = object;
    }

    public DispatchingClickListener(CategoryAdapter.CategoryViewHolder object) {
        this.actionType = 2;
        this.target = object;
    }

    public DispatchingClickListener(EpisodeItem.EpisodeViewHolder object) {
        this.actionType = 3;
        this.target = object;
    }

    public DispatchingClickListener(EpisodeSansImageItem.EpisodeSansImageViewHolder object) {
        this.actionType = 4;
        this.target = object;
    }
}
