/*
 * Checks how Utils.getNodesPageDescriptors splits an issue's nodes into pages on the default,
 * phone-sized configuration.
 */
package com.renreria.coredps.utils;

import com.renreria.photoed.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** How a phone splits an issue's nodes into tiled pages. */
@RunWith(RobolectricTestRunner.class)
public class NodesPagesTest {

    @After
    public void tearDown() throws Exception {
        AppHost.endProcess();
    }

    @Test
    public void aPhoneShowsThreeNodesAPageAndTheRestOnTheLast() {
        // 8 nodes at 3 a page give 3 + 3 + 2: three pages, the last one holding the 2 left over.
        List<NodesPageDescriptor> pages = Utils.getNodesPageDescriptors(RuntimeEnvironment.getApplication(), 8);
        assertEquals(3, pages.size());
        assertEquals(3, pages.get(0).getCountInPage());
        assertEquals(3, pages.get(1).getCountInPage());
        assertEquals(2, pages.get(2).getCountInPage());
        for (NodesPageDescriptor page : pages) {
            // Every page, the shorter last one too, uses the TRIPLE_ROWS layout.
            assertEquals(NodesPageDescriptor.LayoutType.TRIPLE_ROWS, page.getLayoutType());
        }
    }
}
