/*
 * Tests the glossary and the single-page screen. The glossary test reads the adapter's map rows by
 * the istilah and keterangan keys and drives the list's scroll listener by hand. The section
 * header should hide when the first visible row moves down and show again when it moves up. The
 * page test opens the screen once for each page extra and checks the action bar title and the HTML
 * loaded into the WebView, an unknown value included.
 */
package com.seltavan.pasut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Glossary and the single pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppTest {

    @Test
    public void glossaryListsTermsAndHeaderFollowsScrollDirection() {
        GlosariumActivity activity = start(GlosariumActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(43, list.getAdapter().getCount());
        assertEquals("Air Naik", ((Map<?, ?>) list.getAdapter().getItem(0)).get("istilah"));
        assertEquals("WPP", ((Map<?, ?>) list.getAdapter().getItem(42)).get("istilah"));
        assertTrue(((String) ((Map<?, ?>) list.getAdapter().getItem(42)).get("keterangan")).startsWith("Wilayah Pengelolaan Perikanan"));

        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        View section = activity.findViewById(R.id.section);
        // The first visible row goes from 3 to 2, with 5 of 43 rows shown: the forward step hides
        // the header and the backward step shows it.
        scroll.onScroll(list, 3, 5, 43);
        assertEquals(View.GONE, section.getVisibility());
        scroll.onScroll(list, 2, 5, 43);
        assertEquals(View.VISIBLE, section.getVisibility());
    }

    @Test
    public void aboutDisclaimerAndErrorPages() {
        String[][] pages = {{"about", "About", "Informasi Prakiraan Pasang Surut"},
                {"disclaimer", "Disclaimer", "Penyanggahan (Disclaimer)"}, {"other", "Error", "kesalahan halaman"}};
        for (String[] page : pages) {
            SinglePageActivity activity = start(SinglePageActivity.class, new Intent().putExtra("page", page[0]));
            assertEquals(page[1], ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
            WebView web = (WebView) activity.findViewById(R.id.webview);
            assertTrue(shadowOf(web).getLastLoadData().data.contains(page[2]));
        }
    }
}
