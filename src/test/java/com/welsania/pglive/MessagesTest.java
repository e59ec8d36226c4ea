/*
 * Seeds eleven events for one owned camera, opens the messages screen from the drawer and pages
 * through them. The first request returns ten events, the second only one, and that short page
 * stops further requests. The test then taps the newest message and checks that the server marks
 * it read and that the video screen receives it as JSON. Last, it makes the server fail and checks
 * that a refresh reports the error. The text helper reads a row's view after scrolling it into
 * place.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.welsania.pglive.api.response.XMessageEvent;
import com.welsania.pglive.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import server.AccountServer;

/**
 * Job 6: messages come in pages of 10, a short page ends the paging, and a tap marks one read and
 * opens its video.
 */
public class MessagesTest extends ScreensTestBase {

    @Test
    public void pagesUntilAShortPageAndTapMarksRead() throws Exception {
        addDevice("CAM0001", PHONE);
        // i runs from 10 to 20, giving E10 to E20 with seconds 10 to 20, so E20 is the newest and
        // E10 alone falls on the second page.
        for (int i = 10; i < 21; i++) {
            addEvent("E" + i, "CAM0001", "2026-01-01 10:00:" + i, "E" + i + ".mp4");
        }
        MessageEventActivity messages = openFromDrawer(R.id.menuMessages, MessageEventActivity.class);
        // Header, 10 events (newest first), footer.
        waitFor(() -> rows(messages) == 12);
        assertEquals("TE20", text(messages, 1, R.id.messageTitle));

        list(messages).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Thirteen rows: the header, eleven events and the footer.
        waitFor(() -> rows(messages) == 13);
        list(messages).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.no_more_text), text(messages, 12, R.id.messageText));
        // The second scroll found the short page and asked for nothing more, so the log holds
        // exactly two list requests.
        assertEquals(2, server.log.stream().filter(l -> l.contains("message/list")).count());

        list(messages).scrollToPosition(0);
        clickRow(messages, 1);
        AccountServer.Event tapped = server.data.events.stream().filter(e -> e.id.equals("E20")).findFirst().get();
        waitFor(() -> tapped.read);
        Intent video = shadowOf(messages).getNextStartedActivity();
        assertEquals(VideoOnlineActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("E20", JsonUtils.fromJson(video.getStringExtra("json"), XMessageEvent.class).getId());
        VideoOnlineActivity player = Robolectric.buildActivity(VideoOnlineActivity.class, video).setup().get();
        ShadowVideoView playing = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(ShadowVideoView.START, playing.getCurrentVideoState());
        // The player starts at once; calling its prepared listener by hand must hide the
        // placeholder image.
        playing.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.image).getVisibility());
        waitFor(() -> ((XMessageEvent) ((app.adapter.BaseListAdapter) list(messages).getAdapter()).getItem(1)).isRead());
        assertTrue(server.data.events.stream().filter(e -> e.read).count() == 1);

        answerEverythingWith(500, "");
        refreshAndSeeItFail((MessageEventFragment) messages.getSupportFragmentManager().findFragmentById(R.id.contentFrame));
    }

    /**
     * Idles before and after scrolling so the adapter has bound a view holder at that position;
     * otherwise findViewHolderForAdapterPosition returns null.
     */
    private static String text(MessageEventActivity activity, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list(activity).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
