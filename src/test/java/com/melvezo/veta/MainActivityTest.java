/*
 * Checks MainActivity's first load: the dashboard filled from the user answer and that user stored
 * through SugarRecord with its ranking and role, plus the error path where the dashboard stays
 * hidden.
 */
package com.melvezo.veta;

import android.view.View;
import android.widget.ImageView;

import com.melvezo.veta.activities.MainActivity;
import com.melvezo.veta.models.Ranking;
import com.melvezo.veta.models.Role;
import com.melvezo.veta.models.User;
import com.melvezo.veta.services.ServiceGenerator;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startShowsTheDashboardFromTheApiAndCachesTheUser() throws Exception {
        final MainActivity activity = start();
        // The dashboard becomes visible only after the answer is bound, so the test waits for it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.dashboard_layout).getVisibility() == View.VISIBLE;
            }
        });

        assertEquals("Bienvenido de nuevo, Ana", text(activity, R.id.profile_name));
        // The rank icon is checked by the resource it was created from, ic_rank_2 for ranking 2.
        assertEquals(R.drawable.ic_rank_2, shadowOf(((ImageView) activity.findViewById(R.id.rank_image))
                .getDrawable()).getCreatedFromResId());
        assertEquals("13", text(activity, R.id.plp_text));
        assertEquals("7", text(activity, R.id.plv_text));
        assertEquals("Introducción", text(activity, R.id.level_text));
        assertEquals("67%", text(activity, R.id.progress_text));
        assertEquals("Ana Pérez Gil\nDNI: 12345678A\nID: ana", text(activity, R.id.profile_description));
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());

        // Exactly one user is cached, linked to the Ranking row with id 2, whose title is Plata.
        List<User> users = SugarRecord.listAll(User.class);
        assertEquals(1, users.size());
        assertEquals("Ana", users.get(0).getName());
        assertEquals("Plata", SugarRecord.findById(Ranking.class, 2L).getTitle());
        assertNotNull(SugarRecord.findById(Role.class, 0L));
        assertEquals(2L, (long) users.get(0).getRanking().getId());
    }

    @Test
    public void anErrorAnswerToastsTheServerTextAndLeavesTheDashboardHidden() throws Exception {
        // Set before start so the base URL gains 'missing/'; the me request then reaches
        // missing/me, which ApiServer's route rejects (two parts, not signals), answering 404 with
        // that path.
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.url() + "missing/");
        MainActivity activity = start();

        awaitToast("No encontrado: /api/v1/missing/me");
        assertEquals(View.GONE, activity.findViewById(R.id.dashboard_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }
}
