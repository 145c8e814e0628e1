/*
 * Follows the course path under Robolectric: the drawer's course card opens the levels list, a
 * level opens its modules, a module opens a vertical stepper of contents, and a content opens a
 * detail with description and tools tabs and a video that can go full screen in
 * VideoPlayerActivity. Tests show a fragment with an id argument, wait for its asynchronous data,
 * then check rows, stepper state and started intents; the error cases check the toast built from
 * ApiServer's 404 text. Completion carries over between screens: a finished video marks its
 * content completed, which a later load of the stepper reflects.
 */
package com.melvezo.veta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvezo.veta.activities.MainActivity;
import com.melvezo.veta.activities.VideoPlayerActivity;
import com.melvezo.veta.fragments.ContentsDetailFragment;
import com.melvezo.veta.fragments.ContentsFragment;
import com.melvezo.veta.fragments.LevelsFragment;
import com.melvezo.veta.fragments.ModulesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest extends AppTestSupport {

    @Test
    public void ulegacyMenuOpensLevelsWithRankIconsAndALevelOpensItsModules() throws Exception {
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_ulegacy, 0);
        // Each tap posts a fragment transaction, so the main looper is idled before the next view
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.courses_cardview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof LevelsFragment);

        RecyclerView levels = awaitRows(activity, R.id.levels_recyclerview, 2);
        View row = levels.getChildAt(0);
        assertEquals("Básico", text(row, R.id.title_level_textview));
        assertEquals("Primeros pasos en los mercados", text(row, R.id.title_level_description));
        // Each level row holds one child per ranking; the first level has two, each an icon
        // followed by its title.
        ViewGroup rankings = (ViewGroup) row.findViewById(R.id.rankings_level_container);
        assertEquals(2, rankings.getChildCount());
        ViewGroup ranking = (ViewGroup) rankings.getChildAt(1);
        assertNotNull(((ImageView) ranking.getChildAt(0)).getDrawable());
        assertEquals("Plata", ((TextView) ranking.getChildAt(1)).getText().toString());

        // Tapping a level opens its modules with that level's id as ARG_ID, here 1.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1L, current(activity).getArguments().getLong(ModulesFragment.ARG_ID));
        awaitRows(activity, R.id.modules_recyclerview, 2);
    }

    @Test
    public void modulesAreNumberedAndOnlyAnAllowedOneOpens() throws Exception {
        MainActivity activity = start();
        show(activity, new ModulesFragment(), ModulesFragment.ARG_ID, 1);
        RecyclerView modules = awaitRows(activity, R.id.modules_recyclerview, 2);
        // Module titles come from their position in the list, subtitles from the data.
        assertEquals("Módulo 1", text(modules.getChildAt(0), R.id.title_module_textview));
        assertEquals("Conceptos", text(modules.getChildAt(0), R.id.subtitle_module_textview));
        assertEquals("Módulo 2", text(modules.getChildAt(1), R.id.title_module_textview));

        // The second module is not allowed yet: the tap toasts the prerequisite text, and the idle
        // before the check makes sure no pending transaction replaces the screen.
        modules.getChildAt(1).performClick();
        awaitToast(activity.getString(R.string.modules_prerequsite_text));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof ModulesFragment);

        // The allowed first module opens contents with its own id, 11, not its position.
        modules.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11L, current(activity).getArguments().getLong(ContentsFragment.ARG_ID));
    }

    @Test
    public void contentsAreStepsOpenAtTheFirstNotCompletedAndOpenTheirDetail() throws Exception {
        MainActivity activity = start();
        show(activity, new ContentsFragment(), ContentsFragment.ARG_ID, 11);
        ViewGroup stepper = awaitSteps(activity, 4);

        // Completed steps draw their number circle in primary_dark; the first step not completed
        // uses primary and starts open.
        int primaryDark = activity.getResources().getColor(R.color.primary_dark);
        int primary = activity.getResources().getColor(R.color.primary);
        assertEquals(primaryDark, circleColor(stepper.getChildAt(0)));
        assertEquals(primary, circleColor(stepper.getChildAt(1)));
        // Steps after the first not-completed one show the prerequisite error; that open step
        // shows none.
        String prerequisite = activity.getString(R.string.contents_prerequsite_text);
        assertEquals(prerequisite, text(stepper.getChildAt(2), R.id.step_error));
        assertEquals(View.VISIBLE, stepper.getChildAt(3).findViewById(R.id.step_error).getVisibility());
        assertEquals(View.GONE, stepper.getChildAt(1).findViewById(R.id.step_error).getVisibility());
        assertEquals("Gráficos", text(stepper.getChildAt(1), R.id.step_title));
        assertFalse(isOpen(stepper, 0));
        assertTrue(isOpen(stepper, 1));

        // Tapping a header opens its step and closes the others.
        stepper.getChildAt(2).findViewById(R.id.step_header).performClick();
        assertTrue(isOpen(stepper, 2));
        assertFalse(isOpen(stepper, 1));

        ((View) stepper.getChildAt(1).findViewById(R.id.cover_content_imageview).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(112L, current(activity).getArguments().getLong(ContentsDetailFragment.ARG_ID));
    }

    @Test
    public void aModuleWithoutContentsToastsUnavailable() throws Exception {
        MainActivity activity = start();
        show(activity, new ContentsFragment(), ContentsFragment.ARG_ID, 21);
        awaitToast(activity.getString(R.string.unavailable_error));
    }

    @Test
    public void detailShowsDescriptionToolsAndVideoAndTakesBackThePlayerTime() throws Exception {
        MainActivity activity = start();
        show(activity, new ContentsDetailFragment(), ContentsDetailFragment.ARG_ID, 111);
        VideoView video = activity.findViewById(R.id.content_video);
        // awaitVideo returns once the detail has configured the VideoView, whose path is the
        // content's video URL.
        ShadowVideoView shadowVideo = awaitVideo(activity);
        assertEquals("https://hub.example/uploads/videos/111.mp4", shadowVideo.getVideoPath());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Descripción", tabs.getTabAt(0).getText().toString());
        assertEquals("Herramientas", tabs.getTabAt(1).getText().toString());
        assertEquals("Introducción", text(activity, R.id.content_title_textview));
        // Trimmed because text rendered from HTML can end in line breaks.
        assertEquals("Qué es un pip", text(activity, R.id.content_html_textview).trim());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView tools = awaitRows(activity, R.id.tools_recyclerview, 1);
        assertEquals("Calculadora de pips", ((TextView) tools.getChildAt(0)).getText().toString());
        tools.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://hub.example/tools/pips", view.getDataString());

        // Invoking the prepared listener by hand marks the video ready; the fullscreen button
        // appears only then.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullscreen_button).getVisibility());
        activity.findViewById(R.id.fullscreen_button).performClick();
        // Fullscreen starts VideoPlayerActivity for a result, passing the content id as a long
        // extra and the video URL.
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(111L, player.intent.getSerializableExtra("id"));
        assertEquals("https://hub.example/uploads/videos/111.mp4", player.intent.getStringExtra("url"));

        // The player's result carries the time it reached, 4200 ms; the next prepare seeks the
        // inline video there, so playback continues where full screen stopped.
        shadowOf(activity).receiveResult(player.intent, Activity.RESULT_OK,
                new Intent().putExtra("time", 4200));
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(4200, video.getCurrentPosition());
    }

    @Test
    public void anotherContentsDetailShowsItsOwnDescription() throws Exception {
        MainActivity activity = start();
        show(activity, new ContentsDetailFragment(), ContentsDetailFragment.ARG_ID, 111);
        awaitVideo(activity);
        // Popping the first detail and showing 112 checks that a new detail binds its own content
        // rather than keeping the previous title.
        activity.getSupportFragmentManager().popBackStack();
        show(activity, new ContentsDetailFragment(), ContentsDetailFragment.ARG_ID, 112);
        awaitVideo(activity);
        assertEquals("Gráficos", text(activity, R.id.content_title_textview));
    }

    @Test
    public void aContentWithoutVideoToastsTheLinkError() throws Exception {
        MainActivity activity = start();
        show(activity, new ContentsDetailFragment(), ContentsDetailFragment.ARG_ID, 114);
        awaitToast(activity.getString(R.string.contents_video_link_error));
    }

    @Test
    public void anUnknownContentToastsTheServerTextAndHidesTheProgress() throws Exception {
        MainActivity activity = start();
        show(activity, new ContentsDetailFragment(), ContentsDetailFragment.ARG_ID, 999);
        // ApiServer finds contents by their own id whatever level and module the path names; 999
        // matches none, so the 404 path text is toasted and the progress bar must end hidden.
        awaitToast("No encontrado: /api/v1/levels/999/modules/999/contents/999");
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }

    @Test
    public void landscapeHidesTheBarsAndLeavingTheDetailRestoresThem() throws Exception {
        // Qualifiers are set before start so the activity is created in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity activity = start();
        show(activity, new ContentsDetailFragment(), ContentsDetailFragment.ARG_ID, 111);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.appbar).getVisibility());

        // popBackStack is asynchronous, so the looper is idled before checking the bars came back.
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appbar).getVisibility());
    }

    @Test
    public void thePlayerStartsAtTheGivenTimeReportsCompletionAndGivesBackItsTime() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("id", 112L).putExtra("url", "https://hub.example/v.mp4").putExtra("time", 3000);
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = controller.get();
        VideoView video = player.findViewById(R.id.video_player_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals("https://hub.example/v.mp4", shadowVideo.getVideoPath());
        // When prepared, the player seeks to the time extra, 3000, and starts playing.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(3000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        // Completion toasts the success text ApiServer returns for a PATCH of a content.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        awaitToast("Contenido completado");

        // Seeking to 3500 first shows the returned time is the position at the back press, not the
        // start time.
        video.seekTo(3500);
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(3500, shadowOf(player).getResultIntent().getIntExtra("time", 0));
    }

    @Test
    public void aVideoEndingInTheDetailCompletesItsContent() throws Exception {
        MainActivity activity = start();
        show(activity, new ContentsDetailFragment(), ContentsDetailFragment.ARG_ID, 112);
        ShadowVideoView shadowVideo = awaitVideo(activity);
        // After 112 completes, module 11's stepper reloads with step 1 in the completed colour,
        // and the open step moves from index 1 to 2, the new first not completed.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        awaitToast("Contenido completado");

        show(activity, new ContentsFragment(), ContentsFragment.ARG_ID, 11);
        ViewGroup stepper = awaitSteps(activity, 4);
        assertEquals(activity.getResources().getColor(R.color.primary_dark), circleColor(stepper.getChildAt(1)));
        assertTrue(isOpen(stepper, 2));
    }

    @Test
    public void anErrorAnswerToastsTheServerText() throws Exception {
        MainActivity activity = start();
        // Level 99 has no entry, so levels/99/modules gets ApiServer's 404 and its text is
        // toasted.
        show(activity, new ModulesFragment(), ModulesFragment.ARG_ID, 99);
        awaitToast("No encontrado: /api/v1/levels/99/modules");
    }

    private ViewGroup awaitSteps(MainActivity activity, final int steps) throws Exception {
        final ViewGroup stepper = (ViewGroup) activity.findViewById(R.id.vertical_stepper_form);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality keeps the checks from reading a partly built form.
                return stepper.getChildCount() == steps;
            }
        });
        return stepper;
    }

    /** Waits for the detail to have set up its video. */
    private ShadowVideoView awaitVideo(MainActivity activity) throws Exception {
        final ShadowVideoView shadowVideo = shadowOf((VideoView) activity.findViewById(R.id.content_video));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null completion listener marks that the detail has set up the VideoView.
                return shadowVideo.getOnCompletionListener() != null;
            }
        });
        return shadowVideo;
    }

    private static boolean isOpen(ViewGroup stepper, int step) {
        ViewGroup item = (ViewGroup) stepper.getChildAt(step);
        // The last child of a step item is its body; the step counts as open when that body is
        // visible.
        return item.getChildAt(item.getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    private static int circleColor(View step) {
        // The number circle is a GradientDrawable whose ColorStateList default is the fill colour
        // set for the step.
        return ((GradientDrawable) step.findViewById(R.id.step_number).getBackground())
                .getColor().getDefaultColor();
    }
}
