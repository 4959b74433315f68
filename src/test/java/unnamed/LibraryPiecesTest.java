/*
 * Exercises library pieces in isolation: ConstraintAnchor's connection and margin rules,
 * DragRecyclerView's touch callback moving and swiping the items of a DragItemAdapter, and
 * HttpSenderService either posting a report to a local HTTP server or logging a URL it cannot use.
 * Each test builds its own widgets, views, intents and server and checks only their results.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ConstraintAnchor.Type.*;

import android.content.Intent;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.dalravik.music.mp3.app.acra.HttpSenderService;
import com.dalravik.music.mp3.app.custom.dragrecyclerview.DragRecyclerView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Prefix for the sender's intent action and its extra keys; the tests build the action and
     * every key from it.
     */
    static final String A = "com.music.mp3player.musicplayer.acra.";

    static ConstraintAnchor anchor(ConstraintWidget w, ConstraintAnchor.Type t) {
        return new ConstraintAnchor(w, t);
    }

    @Test
    public void anchorConnectsWithMargins() {
        ConstraintWidget a = new ConstraintWidget(), b = new ConstraintWidget();
        ConstraintAnchor right = anchor(a, RIGHT), left = anchor(b, LEFT);
        // The margin of 8 applies while both widgets are visible, the gone margin of 4 once the
        // target's widget is gone, and 0 once the anchor's own widget is gone.
        assertTrue(right.connectWithGoneMargin(left, 8, 4, ConstraintAnchor.Strength.STRONG, 0, false));
        assertSame(left, right.getTarget());
        assertEquals(8, right.getMargin());
        b.setVisibility(View.GONE);
        assertEquals(4, right.getMargin());
        a.setVisibility(View.GONE);
        assertEquals(0, right.getMargin());
        a.setVisibility(View.VISIBLE);
        // A negative margin is still accepted, but it reads back as 0.
        assertTrue(right.connect(left, -8, ConstraintAnchor.Strength.WEAK, 0));
        assertEquals(0, right.getMargin());
        right.ensureSolverVariable(null);
        Object v = right.getSolverVariable();
        // A second call keeps the variable already made rather than creating another.
        right.ensureSolverVariable(null);
        assertSame(v, right.getSolverVariable());
        right.reset();
        assertFalse(right.isConnected());
    }

    @Test
    public void canConnectRules() {
        ConstraintWidget w = new ConstraintWidget(), o = new ConstraintWidget();
        Guideline g = new Guideline();
        // Opposite sides on the same axis connect, as do one widget's CENTER and another's TOP; a
        // Guideline's CENTER_X and CENTER_Y accept side anchors on the matching axis.
        assertTrue(anchor(w, LEFT).canConnect(anchor(o, RIGHT)));
        assertTrue(anchor(w, CENTER).canConnect(anchor(o, TOP)));
        assertTrue(anchor(w, LEFT).canConnect(anchor(g, CENTER_X)));
        assertTrue(anchor(w, BOTTOM).canConnect(anchor(g, CENTER_Y)));
        // Refused pairs cross axes, pair a side with an ordinary widget's centre, or join CENTER
        // with BASELINE.
        assertFalse(anchor(w, LEFT).canConnect(anchor(o, CENTER_X)));
        assertFalse(anchor(w, TOP).canConnect(anchor(o, LEFT)));
        assertFalse(anchor(w, CENTER).canConnect(anchor(o, BASELINE)));
        assertFalse(anchor(w, CENTER_X).canConnect(anchor(o, LEFT)));
        // Baselines refuse to connect by default and connect only once both widgets have a
        // baseline distance set, here 10.
        assertFalse(anchor(w, BASELINE).canConnect(anchor(o, BASELINE)));
        w.setBaselineDistance(10);
        o.setBaselineDistance(10);
        assertTrue(anchor(w, BASELINE).canConnect(anchor(o, BASELINE)));
        ConstraintAnchor top = anchor(w, TOP);
        // An invalid pair makes connect return false and leaves the anchor unconnected.
        assertFalse(top.connect(anchor(o, LEFT), 0, ConstraintAnchor.Strength.STRONG, 0));
        assertFalse(top.isConnected());
        // With the final argument true, the same TOP-to-LEFT pair is connected anyway.
        assertTrue(top.connectWithGoneMargin(anchor(o, LEFT), 0, -1, ConstraintAnchor.Strength.STRONG, 0, true));
    }

    @Test
    public void dragMovesAndSwipeRemoves() {
        DragRecyclerView rv = new DragRecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        // The anonymous adapter gives each row a plain view at least 50 pixels high and reports
        // the size of the items list that the drag callback edits.
        DragItemAdapter adapter = new DragItemAdapter(new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                View v = new View(p.getContext());
                v.setMinimumHeight(50);
                return new RecyclerView.ViewHolder(v) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int p) { }
            public int getItemCount() { return items.size(); }
        };
        rv.setAdapter(adapter);
        // Measuring and laying out creates the view holders; before that,
        // findViewHolderForAdapterPosition would find none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 100, 500);
        DragRecyclerView.TouchHelperCallback cb = rv.getTouchHelperCallback();
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        // State 2 is ItemTouchHelper's drag state; selecting row 0 records 0 as the focused
        // position.
        cb.onSelectedChanged(first, 2);
        assertEquals(0, DragState.focusedPosition);
        // Dragging row 0 onto row 2 moves "a" to the end and shifts the others up.
        assertTrue(cb.onMove(rv, first, rv.findViewHolderForAdapterPosition(2)));
        assertEquals(Arrays.asList("b", "c", "a"), adapter.getItems());
        // Direction 4 is ItemTouchHelper's LEFT; swiping position 1 removes "c".
        cb.onSwiped(rv.findViewHolderForAdapterPosition(1), 4);
        assertEquals(Arrays.asList("b", "a"), adapter.getItems());
        adapter.setDragEnabled(false);
        // With dragging disabled, onMove refuses and the list keeps its order.
        assertFalse(cb.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1)));
        assertEquals(Arrays.asList("b", "a"), adapter.getItems());
    }

    @Test
    public void senderPostsReportWithLogin() throws Exception {
        // Port 0 lets the system pick a free port, which the URL below reads back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            for (int c; (c = in.read()) != -1; ) body.write(c);
            // The handler records the method, content type, authorization header and body in one
            // string, so a single assertion checks all four.
            got.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + ex.getRequestHeaders().getFirst("Authorization") + " " + body);
            // A length of -1 sends the 200 status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            Intent i = new Intent(A + "ACTION_SEND")
                    .putExtra(A + "EXTRA_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/r")
                    .putExtra(A + "EXTRA_CONTENT", "{\"a\":1}")
                    .putExtra(A + "EXTRA_LOGIN", "user").putExtra(A + "EXTRA_PASSWORD", "pw");
            // The command runs only after the server is listening; poll then waits up to 10
            // seconds and yields null if no request came, failing the assertion rather than
            // hanging.
            Robolectric.buildService(HttpSenderService.class, i).create().startCommand(0, 1);
            // dXNlcjpwdw== is "user:pw"
            assertEquals("POST application/json; charset=utf-8 Basic dXNlcjpwdw== {\"a\":1}",
                    got.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void malformedUrlIsOnlyLogged() {
        // The service is called directly with only a URL that cannot be parsed; the test expects
        // no exception and a log entry with the message "url" under the service's tag.
        new HttpSenderService().onHandleIntent(new Intent(A + "ACTION_SEND").putExtra(A + "EXTRA_URL", "no url"));
        assertEquals("url", ShadowLog.getLogsForTag("HttpSenderService").get(0).msg);
    }
}
