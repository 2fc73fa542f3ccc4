package com.rallabex.android.scenes.listen.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import java.lang.reflect.Proxy;
import android.view.View;
import android.view.ViewGroup;
import androidx.media.MediaBrowserServiceCompat;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.rallabex.android.R;
import com.rallabex.android.scenes.common.player.AudioPlayerService;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import testsupport.Backend;
import testsupport.Screens;

/** The player: opening an episode, the panel, the audio service and what the player holds. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity main;

    @Before
    public void startServer() {
        Backend.start();
    }

    private static View first(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first Home card's play button; the system then starts the audio service. */
    private SimpleExoPlayer playFromHome() {
        main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        View play = first(main.findViewById(R.id.main_pager), R.id.playPauseButton);
        assertNotNull(play);
        play.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(it -> it.getComponent() != null && it.getComponent().getClassName().equals(AudioPlayerService.class.getName()))
                .findFirst().orElseThrow(() -> new AssertionError("the audio service was not started"));
        // The system binds MainActivity's media browser to the service it creates.
        AudioPlayerService[] service = new AudioPlayerService[1];
        IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, method, args) -> method.invoke(service[0].onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)), args));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(started.getComponent(), binder);
        ServiceController<AudioPlayerService> controller = Robolectric.buildService(AudioPlayerService.class, started);
        service[0] = controller.get();
        controller.create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Backend.await(() -> MainActivity.episodeFragment.getPlayer() != null
                && MainActivity.episodeFragment.getPlayer().getCurrentMediaItem() != null);
        return MainActivity.episodeFragment.getPlayer();
    }

    @Test
    public void tappingAnEpisodeStartsTheServiceWithItsAudio() {
        SimpleExoPlayer player = playFromHome();
        String id = MainActivity.episodeFragment.getCurrentEpisodeId();
        System.out.println("id=" + id + " uri=" + player.getCurrentMediaItem().playbackProperties.uri);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("state=" + player.getPlaybackState() + " pwr=" + player.getPlayWhenReady() + " err=" + player.getPlayerError()+ " playing=" + player.isPlaying());
        if (player.getPlayerError() != null) player.getPlayerError().printStackTrace(System.out);
        System.out.println(Screens.texts(main.getWindow().getDecorView()));
    }
}
