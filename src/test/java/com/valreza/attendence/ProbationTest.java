/*
 * Covers probation review: a HOD's list of employees due for confirmation, the evaluation form
 * opened from it, and what the server records for a confirmation or an extension. evaluateFirst
 * taps the first pending row, builds AddProbationActivity from the Intent that the list started,
 * waits for its four question rows and dismisses the dialog the form opens with. score, submit and
 * post then tick answers, press submit and step through the confirm and result dialogs. settle
 * advances the main looper between steps so that posted UI work and server answers are handled.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valreza.attendence.adapters.ProbationPointAdapter;
import com.valreza.attendence.models.ProbationPoint;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.AddProbationActivity;
import com.valreza.attendence.ui.ProbationEmployeeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;


/** A phone-sized screen, so the evaluation form has room for its question rows. */
@Config(qualifiers = "w411dp-h891dp")
public class ProbationTest extends ServerTestBase {

    private static JsonObject db() {
        return field(server, "db");
    }

    private static void settle() {
        // idleFor advances the main looper's clock by 100 ms and runs every task due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(android.app.Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> {
            settle();
            // Both the exact row count and at least one laid-out child are required, so callers
            // can use getChildAt(0) straight away.
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0;
        });
        return rv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Started as the dashboard tile and the notification start it: no extras. */
    private static ActivityController<ProbationEmployeeActivity> pendingList() {
        return Robolectric.buildActivity(ProbationEmployeeActivity.class).setup();
    }

    /** Taps the first row of the pending list and opens the evaluation it starts, questions loaded. */
    private static AddProbationActivity evaluateFirst(ProbationEmployeeActivity pending) {
        list(pending, R.id.employeesGridView, 1).getChildAt(0).findViewById(R.id.two_line_item).performClick();
        // The row click only records the started Intent under Robolectric. Building the form from
        // it carries its extras into AddProbationActivity.
        Intent next = shadowOf(pending).getNextStartedActivity();
        AddProbationActivity a = Robolectric.buildActivity(AddProbationActivity.class, next).setup().get();
        list(a, R.id.pointRecyclerView, 4);
        // The form opens over a dialog whose btnDone must be pressed before the rows can be
        // scored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        return a;
    }

    /** Scrolls to each row and ticks its box as a touch does (the adapter only takes pressed changes). */
    private static void score(AddProbationActivity a, int... boxes) {
        RecyclerView rv = a.findViewById(R.id.pointRecyclerView);
        // boxes[i] picks the box ticked for question i, 0 to 3 for chkOne to chkFour. From the
        // tests these score 5, 4, 3 and 1, so (0,1,2,3) gives 13 and (2,2,2,3) gives 10.
        int[] ids = {R.id.chkOne, R.id.chkTwo, R.id.chkThree, R.id.chkFour};
        for (int i = 0; i < boxes.length; i++) {
            // Scrolling first makes the holder at i exist; findViewHolderForAdapterPosition
            // returns null for rows that are not laid out.
            rv.scrollToPosition(i);
            settle();
            CheckBox box = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(ids[boxes[i]]);
            // A box that is already ticked is skipped, because clicking a ticked CheckBox would
            // untick it.
            if (box.isChecked()) continue;
            box.setPressed(true);
            box.performClick();
            box.setPressed(false);
        }
        settle();
    }

    private static String submit(AddProbationActivity a) {
        // Toasts are cleared first, so null means the submit raised no toast and moved on to the
        // confirm dialog.
        ShadowToast.reset();
        a.findViewById(R.id.btnSubmitProbationPeriod).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String confirmQuestion() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_bottomtext);
    }

    /** Confirms the dialog, waits for the result dialog, presses its Okay and returns its title. */
    private static String post() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnDone).performClick();
        // The confirm and result dialogs both carry btnDone. The identity check against confirm is
        // what tells the new result dialog apart.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        String title = text(result.getWindow().getDecorView(), R.id.txtTitle);
        result.findViewById(R.id.btnDone).performClick();
        return title;
    }

    @Test
    public void hodSeesTheDueEmployeesOfTheDepartment() {
        loginAs("20002", "hod123");
        ProbationEmployeeActivity pending = pendingList().get();
        View row = list(pending, R.id.employeesGridView, 1).getChildAt(0);
        assertEquals("Emp Id: 20004", text(row, R.id.txtID));
        assertEquals("Hina Raza", text(row, R.id.txtEmployeeName));
        assertEquals("Clerk", text(row, R.id.txtEmployeeDesignation));
        // The completion date is two days ago, formatted through the same Utils helpers the screen
        // uses.
        assertEquals(Utils.ConvertDateForDialog(Utils.convertDateToLong(LocalDate.now().minusDays(2).toString())),
                text(row, R.id.txtProbationCompletion));
        assertEquals(View.GONE, pending.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void confirmedEmployeeLeavesThePendingListOnReturn() {
        loginAs("20002", "hod123");
        ActivityController<ProbationEmployeeActivity> pending = pendingList();
        AddProbationActivity a = evaluateFirst(pending.get());
        assertEquals("20004", ((TextView) a.findViewById(R.id.txtEmployeeID)).getText().toString());
        // Four questions at 5 points each make 20.
        assertEquals("Total: 20", ((TextView) a.findViewById(R.id.txtTotalPoints)).getText().toString());
        score(a, 0, 1, 2, 3);                                   // 5 + 4 + 3 + 1 = 13 of 20
        assertEquals("Obtained: 13", ((TextView) a.findViewById(R.id.txtEarnPoints)).getText().toString());
        // 13 of 20 is 65 %, above the 60 % line, so Confirmed stays enabled and the extension
        // period stays hidden. The remarks go into edtDays.
        assertTrue(a.findViewById(R.id.btnConfirmed).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.daysLayout).getVisibility());
        assertEquals("Please enter your remarks", submit(a));
        ((EditText) a.findViewById(R.id.edtDays)).setText("Good start");
        submit(a);
        assertTrue(confirmQuestion().contains("confirm Hina Raza"));
        assertEquals("Success ", post());
        assertTrue(a.isFinishing());

        // Pausing and resuming makes the list load again. The confirmed employee is gone, so zero
        // rows remain and the no-data label shows.
        pending.pause().resume();
        waitFor(() -> { settle(); return pending.get().findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE; });
        assertEquals(0, ((RecyclerView) pending.get().findViewById(R.id.employeesGridView)).getAdapter().getItemCount());
    }

    @Test
    public void belowSixtyPercentExtendsByTheChosenPeriod() throws Exception {
        loginAs("20002", "hod123");
        AddProbationActivity a = evaluateFirst(pendingList().get());
        ((EditText) a.findViewById(R.id.edtDays)).setText("Needs more time");
        score(a, 0, 1);
        // Only two of the four questions are answered here, so the submit is refused.
        assertEquals("There are still some questions to be answered.", submit(a));
        score(a, 2, 2, 2, 2);                                   // 3 x 4 = 12: exactly 60 %
        assertTrue(a.findViewById(R.id.btnConfirmed).isEnabled());
        // 3 + 3 + 3 + 1 = 10 of 20, which is 50 %.
        score(a, 2, 2, 2, 3);                                   // 10: below
        assertFalse(a.findViewById(R.id.btnConfirmed).isEnabled());
        assertTrue(a.findViewById(R.id.btnExtended).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.daysLayout).getVisibility());
        // An extension needs a period. Spinner position 2 is the 30-day choice, as the confirm
        // text shows.
        assertEquals("Select probation extension period.", submit(a));
        ((Spinner) a.findViewById(R.id.daysSpinner)).setSelection(2);
        settle();
        submit(a);
        assertTrue(confirmQuestion().contains("extend Hina Raza probation period for 30 Days?"));
        assertEquals("Success ", post());
        assertTrue(a.isFinishing());

        // The server's probation date for employee 1004, the login 20004 under review, has moved
        // to today plus 30 days.
        try (InputStream in = new URL(server.baseUrl() + "api/hr/hrbase/getEmployeeProbDate?empNo=1004").openStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains(LocalDate.now().plusDays(30) + "T00:00:00"));
        }
    }

    @Test
    public void refusedEvaluationKeepsTheFormOpen() {
        loginAs("20002", "hod123");
        ProbationEmployeeActivity pending = pendingList().get();
        // Calling evaluateFirst twice on the same list opens two forms for the same employee. The
        // second one submits first and succeeds; the first then gets "Error " and stays open.
        AddProbationActivity first = evaluateFirst(pending), second = evaluateFirst(pending);
        for (AddProbationActivity a : new AddProbationActivity[]{first, second}) {
            score(a, 0, 0, 0, 0);
            ((EditText) a.findViewById(R.id.edtDays)).setText("Confirmed");
        }
        submit(second);
        assertEquals("Success ", post());
        submit(first);
        assertEquals("Error ", post());                        // already confirmed: the server refuses
        assertFalse(first.isFinishing());
    }

    @Test
    public void confirmationAnsweredWithoutAResponseTextReportsSuccess() throws Exception {
        loginAs("20002", "hod123");
        // The stand-in's own answer to the evaluation, less its "Response" text.
        Map<String, Object> routes = field(server, "routes");
        String path = "api/hr/user/addProbationPeriodV1";
        Object real = routes.get(path);
        Class<?> handler = Class.forName("stubs.hrserver.HrServer$Handler");
        Method handle = handler.getDeclaredMethods()[0];
        handle.setAccessible(true);
        routes.put(path, Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler}, (proxy, m, args) -> {
            JsonObject answer = (JsonObject) handle.invoke(real, args);
            answer.remove("Response");
            return answer;
        }));
        try {
            AddProbationActivity a = evaluateFirst(pendingList().get());
            score(a, 0, 0, 0, 0);
            ((EditText) a.findViewById(R.id.edtDays)).setText("Confirmed");
            submit(a);
            assertEquals("Success ", post());
        } finally {
            // Restores the real handler even if an assertion fails, so later tests get normal
            // answers from the shared server.
            routes.put(path, real);
        }
    }

    @Test
    public void hodWithNoneDueSeesNoData() {
        loginAs("20006", "hod123");
        // Toasts are cleared so that a null afterwards shows the empty list produced only the
        // no-data label, not a toast.
        ShadowToast.reset();
        ProbationEmployeeActivity pending = pendingList().get();
        waitFor(() -> { settle(); return pending.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE; });
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reboundQuestionRowShowsOnlyItsOwnScore() {
        loginAs("20002", "hod123");
        AddProbationActivity a = evaluateFirst(pendingList().get());
        // A separate adapter over two points, one with 5 earned and one unanswered, is bound twice
        // to a single holder. The box ticked for the first point must be cleared when the holder
        // is rebound to the second.
        ProbationPoint scored = new ProbationPoint();
        scored.setEarnPoint(5);
        ProbationPoint open = new ProbationPoint();
        @SuppressWarnings({"unchecked", "rawtypes"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                (RecyclerView.Adapter) new ProbationPointAdapter(a, new ArrayList<>(Arrays.asList(scored, open)));
        RecyclerView rv = a.findViewById(R.id.pointRecyclerView);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        assertTrue(((CheckBox) holder.itemView.findViewById(R.id.chkOne)).isChecked());
        adapter.bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.chkOne, R.id.chkTwo, R.id.chkThree, R.id.chkFour})
            assertFalse(((CheckBox) holder.itemView.findViewById(id)).isChecked());
    }
}
