/*
 * Robolectric tests that pin the behaviour of combining flows during upload, stepping int ranges,
 * passing insets through a CoordinatorLayout, saving state handles and building shape paths. Each
 * test builds its own objects, runs one call and asserts the result; no state is shared between
 * tests.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelStore;

import com.lannono.pcount.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/** The library code kept in app.core: combined flows, int ranges, insets, saved state and shape sides. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    @Test
    public void uploadAllHandsTransformOneValuePerFlow() throws Exception {
        // A Robolectric activity and fixed credentials, session and profile values satisfy the
        // constructor.
        BoxUploader uploader = new BoxUploader(new ArrayList<>(), Robolectric.buildActivity(MainActivity.class).get(),
                new ApiClient("uuid", "token", "Scanner", "CAMERA", "boys", EnvironmentType.LIVE),
                new OfflineSessionInfo(EnvironmentType.LIVE, "boys", 1, "Northgate Mall", "NG01", "", "Ana"),
                new UploadSettings("Ana", "", ""));
        List<List<Object>> batches = new ArrayList<>();
        // The source holds one item, the flows are two.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> uploader.uploadAll(scope,
                new Flow[]{FlowKt.flowOf("a"), FlowKt.flowOf("b")}, () -> Arrays.asList("box"),
                (collector, values, c) -> {
                    // Each call to the transform records one batch, holding one value per flow.
                    batches.add(Arrays.asList(values));
                    return Unit.INSTANCE;
                },
                (value, c) -> Unit.INSTANCE, continuation));
        // Only the last batch is checked, since several may be recorded. It must hold each flow's
        // value in array order, a then b.
        assertEquals(Arrays.asList("a", "b"), batches.get(batches.size() - 1));
    }

    @Test
    public void rangeEndsAtTheLastValueItsStepsReach() {
        // Each row is start, end, step, then the three expected values. 0 to 5 by 2 gives 0, 2, 4
        // because 6 would pass 5; 5 to 0 by -2 gives 5, 3, 1.
        for (int[] range : new int[][]{{0, 5, 2, 0, 2, 4}, {5, 0, -2, 5, 3, 1}}) {
            IntRangeIterator iterator = new IntRangeIterator(range[0], range[1], range[2]);
            List<Object> values = new ArrayList<>();
            // Capping the loop at ten reads makes an iterator that overruns fail the assertion
            // instead of looping forever.
            for (int i = 0; i < 10 && iterator.hasNext(); i++) {
                values.add(iterator.next());
            }
            assertEquals(Arrays.asList(range[3], range[4], range[5]), values);
            assertFalse(iterator.hasNext());
        }
    }

    @Test
    public void insetsGoToAChildBehaviorFirst() {
        Context context = RuntimeEnvironment.getApplication();
        CoordinatorLayout layout = new CoordinatorLayout(context);
        View child = new View(context);
        // The child must fit system windows for its behavior to be offered the insets.
        child.setFitsSystemWindows(true);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(10, 10);
        List<WindowInsetsCompat> seen = new ArrayList<>();
        params.setBehavior(new CoordinatorLayout.Behavior<View>() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout parent, View view, WindowInsetsCompat insets) {
                seen.add(insets);
                // Returning CONSUMED stops the insets from reaching any later child.
                return WindowInsetsCompat.CONSUMED;
            }
        });
        layout.addView(child, params);
        // A 24 px top system window inset.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build();

        // The behavior must see the very insets passed in, exactly once, and its CONSUMED result
        // must come back unchanged.
        WindowInsetsCompat result = new PCountPreferences(0, layout).onApplyWindowInsets(layout, insets);
        assertEquals(Arrays.asList(insets), seen);
        assertSame(WindowInsetsCompat.CONSUMED, result);
    }

    @Test
    public void savedStateKeepsEachHandleUnderItsKey() {
        ViewModelStore store = new ViewModelStore();
        SavedStateSaver saver = new SavedStateSaver(new SavedStateRegistry(), () -> store);
        SavedStateHandle handle = new SavedStateHandle();
        // One handle with one entry, boxNo 7, stored under the key count.
        handle.set("boxNo", 7);
        ((HandleStore) saver.stateHolder.getValue()).handles.put("count", handle);

        // The saved bundle holds one sub-bundle per handle key, with parallel keys and values
        // lists, here [boxNo] and [7].
        Bundle state = saver.saveState();
        assertEquals("[boxNo]", String.valueOf(state.getBundle("count").get("keys")));
        assertEquals("[7]", String.valueOf(state.getBundle("count").get("values")));
    }

    @Test
    public void shapeSidesAreDrawnByTheirEdgeTreatment() {
        ShapeAppearance model = new ShapeAppearance();
        // Every corner adds the same arc and every corner size is 0, so each edge spans its whole
        // side.
        model.topLeftCorner = model.topRightCorner = model.bottomRightCorner = model.bottomLeftCorner = (path, interpolation, size) -> path.addArc(0.0f, 180.0f, 90.0f);
        model.topLeftCornerSize = model.topRightCornerSize = model.bottomRightCornerSize = model.bottomLeftCornerSize = bounds -> 0.0f;
        List<Integer> sides = new ArrayList<>();
        model.topEdge = model.rightEdge = model.bottomEdge = model.leftEdge = new ShapeEdge() {
            @Override
            public void getEdgePath(float length, float center, float interpolation, PathEdgeImpl path) {
                // The recorded length is rounded, so float drift in a side length cannot break the
                // comparison.
                sides.add(Math.round(length));
                // The edge draws a 10-unit peak at its midpoint and ends at its full length.
                path.lineTo(length / 2, -10.0f);
                path.lineTo(length, 0.0f);
            }
        };
        new ShapePathBuilder().buildShapePath(model, 1.0f, new RectF(0, 0, 100, 60), null, new Path());
        // For a 100 by 60 rectangle the four lengths must alternate 60, 100, 60, 100 in drawing
        // order.
        assertEquals(Arrays.asList(60, 100, 60, 100), sides);
    }
}
