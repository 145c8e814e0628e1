/*
 * Sets up the main screen and swaps top-level fragments into main_content as the user picks drawer
 * items. onCreate wires the toolbar, the drawer toggle and the navigation listener, then shows the
 * dashboard only on a fresh start. onNavigationItemSelected maps each menu id to a new fragment
 * and then closes the drawer. showFragment replaces without a back-stack entry, so drawer screens
 * do not pile up, while showLevelsFragment adds one.
 */
package com.melvezo.veta.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.melvezo.veta.R;
import com.melvezo.veta.fragments.DashboardFragment;
import com.melvezo.veta.fragments.LevelsFragment;
import com.melvezo.veta.fragments.NewsFragment;
import com.melvezo.veta.fragments.PromosFragment;
import com.melvezo.veta.fragments.SettingsFragment;
import com.melvezo.veta.fragments.SignalsFragment;
import com.melvezo.veta.fragments.UlegacyFragment;

/**
 * The app's start and the host of every screen: a toolbar as the action bar, main_content for the
 * fragments, the shared main_progress spinner and a navigation drawer to the top-level screens.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so onNavigationItemSelected can close the drawer after a choice.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The fragment manager restores the current screen after re-creation.
        if (savedInstanceState == null) {
            // Otherwise every re-creation, such as a rotation, would replace the restored screen
            // with a new dashboard.
            showFragment(new DashboardFragment());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each case builds a new fragment instance, so picking the screen already shown reloads it
        // instead of reusing it.
        switch (item.getItemId()) {
            case R.id.nav_ulegacy:
                showFragment(new UlegacyFragment());
                break;
            case R.id.nav_news:
                showFragment(new NewsFragment());
                break;
            case R.id.nav_signals:
                showFragment(new SignalsFragment());
                break;
            case R.id.nav_promos:
                showFragment(new PromosFragment());
                break;
            case R.id.nav_settings:
                showFragment(new SettingsFragment());
                break;
            default:
                // Any id not listed above shows the dashboard.
                showFragment(new DashboardFragment());
        }
        // Closed after the transaction is committed, so the new screen is already on its way when
        // the drawer slides away.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }

    /**
     * Opens the levels list from the Ulegacy menu; Back returns to the menu.
     */
    public void showLevelsFragment() {
        // Unlike showFragment, this records the transaction, so Back undoes the replace and brings
        // back the screen it covered.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new LevelsFragment())
                .addToBackStack("tag")
                .commit();
    }

    /**
     * Adds no back-stack entry, so switching between drawer screens cannot be undone one step at a
     * time with Back.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment)
                .commit();
    }
}
