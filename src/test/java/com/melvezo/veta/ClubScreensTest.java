/*
 * Drives MainActivity under Robolectric through the drawer to the news, promos and signals lists,
 * a signal's detail and the settings screen, and checks what each one shows from the API's data.
 * Each list is checked row by row: the bound text, the highlight frame that marks unseen items,
 * and what a click starts. The tests follow one pattern: act on a view, idle the main looper so
 * posted fragment transactions run, then wait for the asynchronous answer before asserting.
 * Settings state is read back through FirebaseMessaging's topic set and PreferencesManager.
 */
package com.melvezo.veta;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melvezo.veta.activities.MainActivity;
import com.melvezo.veta.fragments.SettingsFragment;
import com.melvezo.veta.fragments.SignalsDetailFragment;
import com.melvezo.veta.util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest extends AppTestSupport {

    @Test
    public void newsShowTheirHtmlFrameTheUnseenAndPauseWhenLeft() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_news);
        RecyclerView news = awaitRows(activity, R.id.news_recyclerview, 2);
        assertEquals("Nuevo curso", text(news.getChildAt(0), R.id.new_title_textview));
        assertEquals("2026-12-01", text(news.getChildAt(0), R.id.new_published_textview));
        // The shadow keeps the last loadDataWithBaseURL call, so the checks see exactly the HTML
        // and encoding handed to the WebView, not what it rendered.
        ShadowWebView web = shadowOf((WebView) news.getChildAt(0).findViewById(R.id.new_content_webview));
        // The '%' and '#' reach the WebView unescaped, which holds because the HTML goes through
        // loadDataWithBaseURL; plain loadData would need them percent-encoded.
        assertEquals("<body><p>Ya está disponible: 100% online, sala #1</p></body>",
                web.getLastLoadDataWithBaseURL().data);
        assertEquals("UTF-8", web.getLastLoadDataWithBaseURL().encoding);
        assertFalse(framed(news.getChildAt(0).findViewById(R.id.new_content_webview)));
        assertTrue(framed(news.getChildAt(1).findViewById(R.id.new_content_webview)));
        // Rebinding the framed row to the seen item must remove the border, so the adapter has to
        // clear the highlight on recycled rows, not only set it.
        assertFalse(framed(rebind(news, 1, 0).findViewById(R.id.new_content_webview)));

        // Leaving the screen has to pause the row's WebView.
        navigate(activity, R.id.nav_settings);
        assertTrue(web.wasOnPauseCalled());
        // On return the rows are awaited again before checking that the WebView paused on leaving
        // was not resumed.
        navigate(activity, R.id.nav_news);
        awaitRows(activity, R.id.news_recyclerview, 2);
        assertFalse(web.wasOnResumeCalled());
    }

    @Test
    public void promosFrameTheUnseenAndOpenOnlyTheirLink() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_promos);
        RecyclerView promos = awaitRows(activity, R.id.promos_recyclerview, 2);
        // Here the first promo is the unseen one, and an ImageView carries its frame itself.
        assertTrue(framed(promos.getChildAt(0).findViewById(R.id.promo_imageview)));
        assertFalse(framed(promos.getChildAt(1).findViewById(R.id.promo_imageview)));
        assertFalse(framed(rebind(promos, 0, 1).findViewById(R.id.promo_imageview)));
        // Puts row 0 back on its own item; otherwise the click below would act on position 1's
        // item instead of the promo with the link.
        rebind(promos, 0, 0);

        // Position 1's click must start nothing, so getNextStartedActivity returns null.
        promos.getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        promos.getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded intent, so this one comes from row 0's
        // click alone.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://hub.example/promos/navidad", view.getDataString());
    }

    @Test
    public void signalsListTitlesAndOpenTheirDetailBehindTheSpinner() throws Exception {
        final MainActivity activity = start();
        navigate(activity, R.id.nav_signals);
        RecyclerView signals = awaitRows(activity, R.id.signals_recyclerview, 2);
        assertEquals("GOLD", text(signals.getChildAt(0), R.id.signal_title_textview));
        assertEquals("EUR.USD", text(signals.getChildAt(1), R.id.signal_title_textview));
        assertEquals("2026-12-16 14:00", text(signals.getChildAt(1), R.id.signal_date_textview));
        assertTrue(framed(signals.getChildAt(0).findViewById(R.id.signal_title_textview)));
        assertFalse(framed(signals.getChildAt(1).findViewById(R.id.signal_title_textview)));
        assertFalse(framed(rebind(signals, 0, 1).findViewById(R.id.signal_title_textview)));
        // Rebinding row 0 back to position 0 makes the click below open GOLD, the item its title
        // shows.
        rebind(signals, 0, 0);

        signals.getChildAt(0).performClick();
        // The shared progress bar shows as soon as the row is tapped, before the detail's data
        // arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_progress).getVisibility());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The container is null until the detail fragment's view exists, so the check
                // guards it rather than throw while the transaction is pending.
                View container = activity.findViewById(R.id.signal_container);
                return container != null && container.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
        assertEquals("GOLD", text(activity, R.id.signal_title));
    }

    @Test
    public void signalDetailColoursTheActionAndCopiesItsPrices() throws Exception {
        MainActivity activity = start();
        showSignal(activity, 1);
        assertEquals("BUY", text(activity, R.id.signal_action));
        // The action text is coloured by the signal's action: this BUY is #11C111, and signal 2
        // below gets Color.RED.
        assertEquals(Color.parseColor("#11C111"), ((TextView) activity.findViewById(R.id.signal_action)).getCurrentTextColor());
        assertEquals("Mercado", text(activity, R.id.signal_type));
        assertEquals("Intradía", text(activity, R.id.signal_length));
        assertEquals("195PIPS", text(activity, R.id.signal_profit));
        assertEquals("1%", text(activity, R.id.signal_risk));

        // Each price container copies its own value on a tap, replacing the previous clip; the
        // text keeps its decimal part, as 2640.0.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.signal_entry_container).performClick();
        assertEquals("2650.5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        awaitToast(activity.getString(R.string.copied_value_message));
        activity.findViewById(R.id.signal_stop_container).performClick();
        assertEquals("2640.0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.signal_take_container).performClick();
        assertEquals("2670.0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        showSignal(activity, 2);
        assertEquals("EUR.USD", text(activity, R.id.signal_title));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.signal_action)).getCurrentTextColor());
    }

    @Test
    public void anUnknownSignalToastsTheServerTextAndStaysHidden() throws Exception {
        MainActivity activity = start();
        // No signal has id 9, so ApiServer's route finds nothing for signals/9 and answers 404
        // with 'No encontrado: ' plus the request path; the screen toasts that text.
        show(activity, new SignalsDetailFragment(), SignalsDetailFragment.ARG_ID, 9);
        awaitToast("No encontrado: /api/v1/signals/9");
        assertEquals(View.GONE, activity.findViewById(R.id.signal_container).getVisibility());
    }

    @Test
    public void settingsSwitchTogglesTheSignalsTopicAndSignalsThenAskToGoToSettings() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_settings);
        Switch notify = activity.findViewById(R.id.notify_signals);
        assertTrue(notify.isChecked());

        // Unchecking takes effect at once: the topic is dropped and '1' is stored under
        // notify-signals-off.
        notify.setChecked(false);
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("signals"));
        assertEquals("1", PreferencesManager.getInstance(activity).loadPreference("notify-signals-off"));

        // With the flag set, the signals screen shows a dialog instead of loading, so its list
        // stays empty.
        navigate(activity, R.id.nav_signals);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.signals_recyclerview)).getAdapter().getItemCount());
        // The positive button opens settings through a posted fragment transaction, so the looper
        // is idled before checking which fragment is current.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof SettingsFragment);

        // The settings view is a new one, so the switch is looked up again; it shows unchecked
        // from the stored flag.
        notify = activity.findViewById(R.id.notify_signals);
        assertFalse(notify.isChecked());
        notify.setChecked(true);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("signals"));
        assertNull(PreferencesManager.getInstance(activity).loadPreference("notify-signals-off"));
    }

    @Test
    public void promosAskToGoToSettingsWhileVipNotificationsAreOff() throws Exception {
        MainActivity activity = start();
        PreferencesManager.getInstance(activity).savePreference("notify-vip-off", "1");
        navigate(activity, R.id.nav_promos);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof SettingsFragment);
    }

    /**
     * performIdentifierAction runs the menu item's handler as a drawer tap does; idling the main
     * looper then runs the posted fragment transaction.
     */
    private static void navigate(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a shown row again to another position, as scrolling recycles it. */
    @SuppressWarnings("unchecked")
    private static View rebind(RecyclerView list, int row, int position) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(row));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private void showSignal(final MainActivity activity, long id) throws Exception {
        show(activity, new SignalsDetailFragment(), SignalsDetailFragment.ARG_ID, id);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.signal_container).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** An unseen item gets the highlight border, on the view itself or on its row. */
    private static boolean framed(View view) {
        // TextViews and WebViews sit inside a row that carries the frame; other views, such as the
        // promo image, carry it themselves.
        View frame = view instanceof TextView || view instanceof WebView ? (View) view.getParent() : view;
        // Framed means a background plus a top padding equal to border_highlights, the padding
        // that lets the background show as a border; a view lacking either is unframed.
        return frame.getBackground() != null && frame.getPaddingTop()
                == frame.getResources().getDimensionPixelSize(R.dimen.border_highlights);
    }
}
