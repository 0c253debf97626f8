/*
 * Checks that MainActivity starts with a two-page pager: OneFragment on page 0 and TwoFragment on
 * page 1. It also checks that the from_setting and from_gallery views switch pages, and that
 * choosing nav_camera in the drawer returns to page 0.
 */
package app.dalnodor.videocallrecorder.screen_recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.tabs.OneFragment;
import app.dalnodor.videocallrecorder.screen_recorder.tabs.TwoFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsPagesAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof OneFragment);
        assertTrue(adapter.getItem(1) instanceof TwoFragment);

        activity.findViewById(R.id.from_setting).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.from_gallery).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Goes to page 1 first, so the drawer item's move back to page 0 can be seen.
        activity.findViewById(R.id.from_setting).performClick();
        activity.onClickDrawer(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens by animation. Idling the looper, computing the scroll and idling again
        // lets it settle open before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_camera));
        assertEquals(0, pager.getCurrentItem());
    }
}
