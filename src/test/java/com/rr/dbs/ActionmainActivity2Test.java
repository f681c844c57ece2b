/*
 * Tests ActionmainActivity2, whose buttons lead to the other screens. The tests expect it to fetch
 * SOURCE, put the text of its div.episode elements into R.id.links, and reveal its buttons whether
 * or not the fetch succeeds. start serves the page and waits for the buttons. click taps one
 * button and returns the intent it started.
 */
package com.rr.dbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionmainActivity2Test {
    /**
     * This is the same page that EpisodeActivity2 lists, so both screens read one served fixture.
     */
    static final String SOURCE = "http://anime-source.example/2017/11/dragon-ball-super.html";
    static final int[] BUTTONS = {R.id.server1, R.id.server2, R.id.servere1, R.id.allanime};

    ActionmainActivity2 start(String page) throws Exception {
        WebPages.serve(SOURCE, page);
        ActionmainActivity2 activity = Robolectric.buildActivity(ActionmainActivity2.class).setup().get();
        // Waits on allanime alone, then checks that all four buttons became visible.
        WebPages.idleUntil(() -> activity.findViewById(R.id.allanime).getVisibility() == View.VISIBLE);
        for (int id : BUTTONS) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        return activity;
    }

    Intent click(ActionmainActivity2 activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheEpisodeTextAndRevealsTheButtons() throws Exception {
        ActionmainActivity2 activity = start("<div class=episode>Ep 1#http://a.example/1</div>"
                + "<p>other</p><div class=episode>Ep 2#http://a.example/2</div>");
        // Each div's text is joined by single spaces, and the <p> between the divs is left out.
        assertEquals("Ep 1#http://a.example/1 Ep 2#http://a.example/2",
                ((TextView) activity.findViewById(R.id.links)).getText().toString());
    }

    @Test
    public void revealsTheButtonsWhenTheFetchFails() throws Exception {
        // A null page makes WebPages answer 404, so the fetch fails.
        ActionmainActivity2 activity = start(null);
        assertEquals("", ((TextView) activity.findViewById(R.id.links)).getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        ActionmainActivity2 activity = start("<div class=episode>Ep 1#http://a.example/1</div>");
        assertEquals(EpisodeActivity2.class.getName(), click(activity, R.id.server1).getComponent().getClassName());
        assertEquals(WatchActivity.class.getName(), click(activity, R.id.allanime).getComponent().getClassName());

        // servere1 carries a fixed title and animerush page, the same extras that WatchActivity
        // sends on a tap.
        Intent anime = click(activity, R.id.servere1);
        assertEquals(WatchAnime.class.getName(), anime.getComponent().getClassName());
        assertEquals("Dragon Ball Super", anime.getStringExtra("judul"));
        assertEquals("http://www.animerush.tv/anime/dragon-ball-super", anime.getStringExtra("url"));

        Intent indo = click(activity, R.id.server2);
        assertEquals(IndoActivity.class.getName(), indo.getComponent().getClassName());
        // server2 passes the links text as "baru", the "name#link" format that IndoActivity
        // parses.
        assertEquals("Ep 1#http://a.example/1", indo.getStringExtra("baru"));
    }
}
