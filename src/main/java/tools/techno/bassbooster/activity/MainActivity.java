/*
 * Sets up a two-tab pager for the player and equaliser screens, opens the settings page from a
 * button, sends Back through the exit screen, and passes the volume keys to the fragment on page
 * 0. The tab strip and the pager are wired to each other, so a swipe selects the matching tab and
 * a tab tap moves the pager. The activity closes only when the exit screen returns RESULT_OK for
 * REQUEST_EXIT.
 */
package tools.techno.bassbooster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import tools.techno.bassbooster.R;
import tools.techno.bassbooster.adapter.TabsPagerAdapter;
import tools.techno.bassbooster.adsplashexit.activity.ExitActivity;
import tools.techno.bassbooster.fragment.VirtualizerFragment;

/**
 * The main screen: the player tab and the equaliser tab, with a way to the settings page. Back
 * asks on the exit screen, whose RESULT_OK closes the app.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The request code that onActivityResult matches, so results from any other screen opened for
     * a result do not close the activity.
     */
    private static final int REQUEST_EXIT = 1;
    ViewPager viewPager;
    TabsPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_player));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_equaliser));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count is read after both tabs are added, so the adapter is built for exactly 2
        // pages.
        adapter = new TabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // These two listeners keep the tabs and pages in step in both directions; with only one of
        // them, the other side would go stale.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingPage.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes this activity directly and the exit screen
        // decides.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled exit screen, or any other result, leaves the main screen open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the two volume keys go to the fragment, and its return value tells the system
        // whether the key was used; all other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The pager already holds the player tab, so this returns that fragment.
            return ((VirtualizerFragment) adapter.instantiateItem(viewPager, 0)).onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
