/*
 * Checks that AppStart.launch reaches a dashboard whose four cards (gallery, privacy, rate, saved
 * images) exist and are visible, with an editor host started before the test and stopped after it.
 */
package com.zenravia.fightphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import editorhost.EditorHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private EditorHost host;

    @Before
    public void setUp() throws Exception {
        host = AppStart.startHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void splashOpensTheDashboardWithItsFourCards() throws Exception {
        ActivityFightDashboardHealth dashboard = AppStart.launch();
        // A missing id gives null from findViewById, so assertNotNull fails before the visibility
        // check runs.
        for (int id : new int[]{R.id.gallery_btn, R.id.privacy_btn, R.id.rateme_btn, R.id.btn_savedimage}) {
            View card = dashboard.findViewById(id);
            assertNotNull(card);
            assertEquals(View.VISIBLE, card.getVisibility());
        }
    }
}
