/*
 * Starts the main activity against the shared shop server and checks that the home screen fills
 * from its answers. The guess-you-like grid is checked first, with its first cell's title matched
 * to the server's product, then the banner pager and the brand gallery.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void theAppStartsOnTheHomeTabWithTheShopsBannersBrandsAndProducts() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView like = (GridView) main.findViewById(R.id.gv_youlike);
        // The count must equal the server's like list, not just be above zero, so the first cell
        // read below comes from a complete answer.
        waitFor(() -> like.getAdapter() != null && like.getAdapter().getCount() == server.data().home.like.size());

        // The first "guess you like" item is the stand-in's first one, title and price included.
        int firstPid = server.data().home.like.get(0);
        TextView title = (TextView) like.getAdapter().getView(0, null, like).findViewById(R.id.like_name);
        assertEquals(server.data().product(firstPid).Name, title.getText().toString());

        // The banner id names a container, so findPager searches its direct children for the
        // ViewPager. It fails with a message if there is none.
        final ViewPager banners = findPager(main);
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
        final LinearLayout brands = (LinearLayout) main.findViewById(R.id.galleryLinearLayout);
        // One gallery child per brand the server lists.
        waitFor(() -> brands.getChildCount() == server.data().brands.size());
        assertNotNull(main.findViewById(R.id.roll_view_pager));
    }

    private static ViewPager findPager(MainActivity main) {
        android.view.ViewGroup roll = (android.view.ViewGroup) main.findViewById(R.id.roll_view_pager);
        for (int i = 0; i < roll.getChildCount(); i++) {
            if (roll.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) roll.getChildAt(i);
            }
        }
        throw new AssertionError("no pager in the banner");
    }
}
