package com.syneno.videoeditor.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import com.syneno.videoeditor.R;

/**
 * Base for screens with the navigation drawer of activity_main.
 */
public class NavBaseActivity extends BaseActivity {

    protected DrawerLayout mDrawerLayout;
    protected NavigationView navigationView;

    /**
     * Called after setContentView: the toolbar becomes the action bar, and its drawer button
     * opens and closes the drawer.
     */
    protected void initiateNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }
}
