/*
 * Exercises the appraisal screens against the local HR server and the app's Room database: the
 * period list, a head of department's employee list with locally saved scores, the scoring screen,
 * reset, submit to the server, HR editing, an employee's read-only view and the HR department
 * view. The helpers build each screen with Robolectric from the intent the previous screen
 * started, so a test walks the same chain of screens a user would. saveLocal seeds local
 * appraisals and stored reads them back, both for the same year and quarter. Answers held on the
 * server are fetched as JSON to confirm what was posted.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreza.attendence.appraisal.AddAppraisalActivity;
import com.valreza.attendence.appraisal.AppraisalPeriodActivity;
import com.valreza.attendence.appraisal.EditAppraisalActivity;
import com.valreza.attendence.appraisal.EmployeeAppraisalActivity;
import com.valreza.attendence.models.AppraisalPeriod;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.UserControl;
import com.valreza.attendence.ui.ViewAppraisalByHRActivity;
import com.valreza.cod.entity.AppraisalDetail;
import com.valreza.cod.entity.AppraisalMaster;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Appraisal: periods, the HOD's list and scoring with the local database, submit, HR edit, own view. */
@Config(qualifiers = "h2000dp")
public class AppraisalTest extends ServerTestBase {

    /** The database object outlives each test's application, so its tables are emptied here. */
    @Before
    public void emptyLocalDatabase() {
        androidx.sqlite.db.SupportSQLiteDatabase db = Volley_Controller.database.getOpenHelper().getWritableDatabase();
        // Both tables are emptied, so that stored() and the detail-list size checked in the reset
        // test start from nothing.
        db.execSQL("DELETE FROM tbl_appraisal_master");
        db.execSQL("DELETE FROM tbl_appraisal_detail");
    }

    private static void settle() {
        // A hundred milliseconds of main-looper time lets posted work such as RecyclerView layout
        // and adapter updates run before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView list, int textId, String text) {
        // Only attached children are searched, so a row that is not laid out is not found and the
        // helper throws with the missing text.
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** A view of an activity, dialog or row. */
    private static View find(Object in, int id) {
        // The lookup is chosen by the container's type; anything that is neither an Activity nor a
        // Dialog is cast to View, so any other type throws ClassCastException.
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    private static void click(Object in, int id) {
        find(in, id).performClick();
    }

    private static void type(Object in, int id, String text) {
        ((EditText) find(in, id)).setText(text);
    }

    private static AppraisalMaster stored(int empNo) {
        return Volley_Controller.database.appraisalMasterDao().getAppraisal(empNo, 2025, 2);
    }

    /** A tap as the user makes it: the score listeners only take pressed boxes. */
    private static void tap(View row, int box) {
        CheckBox b = row.findViewById(box);
        b.setPressed(true);
        b.performClick();
        // The box is released afterwards, so a later tap on any row starts again from an unpressed
        // state.
        b.setPressed(false);
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs from the newest dialog back and returns the first one still showing that
        // holds the view, so an earlier dismissed dialog with the same layout is never picked.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    private static String dialogMessage() {
        Dialog d = dialogWith(R.id.alert_bottomtext);
        // When no alert is showing the result is an empty string rather than null, so callers can
        // compare the message directly.
        return d == null ? "" : text(d, R.id.alert_bottomtext);
    }

    private static void pressDone() {
        // If no showing dialog has a Done button, dialogWith returns null and the click throws,
        // which fails the test at that step.
        click(dialogWith(R.id.btnDone), R.id.btnDone);
    }

    private static JsonObject get(String path) throws Exception {
        // The whole response is read as UTF-8 and must be a JSON object at the top level;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An unsent appraisal of Q2 2025 saved the way EmployeeAppraisalActivity saves one. */
    private static int saveLocal(int empNo, String grade, String remarks, int... scores) {
        AppraisalMaster m = new AppraisalMaster();
        int sum = java.util.Arrays.stream(scores).sum();
        m.setEmpNo(empNo);
        m.setYearID(2025);
        m.setQuaterID(2);
        m.setGrade(grade);
        m.setRemarks(remarks);
        m.setObtained_score(sum);
        // The maximum is 25, five questions at up to five each, and the division is integer
        // division: scores 5, 4, 4, 5, 4 sum to 22, and 22*100/25 gives 88, the "88 %" the list
        // shows.
        m.setPercentage(sum * 100 / 25);
        // The generated master ID becomes each detail's appraisalID, which joins the two tables;
        // question IDs run from 1 in the order the scores are given.
        int id = (int) Volley_Controller.database.appraisalMasterDao().insertAppraisal(m);
        for (int q = 0; q < scores.length; q++) {
            AppraisalDetail d = new AppraisalDetail();
            d.setAppraisalID(id);
            d.setQuestionID(q + 1);
            d.setAnswerScore(scores[q]);
            // The auto score equals the answer score, as if no question had been filled from
            // attendance data.
            d.setAutoScore(scores[q]);
            Volley_Controller.database.appraisalDetailDao().insertAppraisalDetail(d);
        }
        return id;
    }

    /** The intent the period screen sends when Q2 2025 is tapped. */
    private static Intent tapPeriod() {
        AppraisalPeriodActivity periods = Robolectric.buildActivity(AppraisalPeriodActivity.class).setup().get();
        RecyclerView list = periods.findViewById(R.id.periodGridView);
        // The period list fills from the server asynchronously, so the test waits for adapter
        // items before it clicks.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, R.id.txtPeriodName, "Q2 2025").performClick();
        // The intent is returned rather than a built activity, so callers can read or change its
        // extras first.
        return shadowOf(periods).getNextStartedActivity();
    }

    private static EmployeeAppraisalActivity openEmployees(Intent period) {
        EmployeeAppraisalActivity a = Robolectric.buildActivity(EmployeeAppraisalActivity.class, period).setup().get();
        RecyclerView list = a.findViewById(R.id.employeesGridView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return a;
    }

    private static View employeeRow(Activity a, String name) {
        return row(a.findViewById(R.id.employeesGridView), R.id.txtEmployeeName, name);
    }

    private static AddAppraisalActivity openScoring(EmployeeAppraisalActivity list, String name, String loaded) {
        employeeRow(list, name).performClick();
        AddAppraisalActivity add = Robolectric.buildActivity(AddAppraisalActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The earned-points label shows that the server and local scores have loaded; callers pass
        // the text they expect, for example "Obt. : 22" for a saved total of 22.
        waitFor(() -> text(add, R.id.txtEarnPoints).equals(loaded));
        return add;
    }

    private static View question(Activity a, String title) {
        return row(a.findViewById(R.id.pointRecyclerView), R.id.txtTitle, title);
    }

    private static Fragment waitForSheet(AppCompatActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int sheetRows(Fragment sheet) {
        return ((RecyclerView) sheet.requireView().findViewById(R.id.rvAppraisalDetail)).getAdapter().getItemCount();
    }

    private static ActivityController<EditAppraisalActivity> openHrEdit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAppraisalActivity.class)
                .putExtra("isEditEmployeeAppraisal", true);
        // Setting isEditEmployeeAppraisal to true opens the HR edit mode; the employee path
        // checked later receives false.
        return Robolectric.buildActivity(EditAppraisalActivity.class, intent).setup();
    }

    private static void choosePeriod(Activity a, int position) {
        Spinner spinner = a.findViewById(R.id.periodSpinner);
        waitFor(() -> spinner.getAdapter() != null);
        // Position 0 is the placeholder with no period, as the last test shows when it selects it
        // again; position 1 is the first real period.
        spinner.setSelection(position);
        settle();
    }

    // ---- jobs ----

    @Test
    public void periodsListTheOpenPeriodAndATapOpensItsEmployees() {
        loginAs("20002", "hod123");
        Intent next = tapPeriod();
        assertEquals(EmployeeAppraisalActivity.class.getName(), next.getComponent().getClassName());
        // The period travels as a JSON string extra and is decoded with Gson.
        AppraisalPeriod p = new Gson().fromJson(next.getStringExtra("selectedPeriod"), AppraisalPeriod.class);
        assertEquals(2, p.getPeriodID());
        assertEquals(2025, p.getYearId());
        assertEquals("2025-04-01", p.getFromDate());
    }

    @Test
    public void employeesShowTheirLocalAppraisalTheQuotasAndFilterByName() {
        loginAs("20002", "hod123");
        saveLocal(1003, "B", "Safe driving", 5, 4, 4, 5, 4);
        EmployeeAppraisalActivity a = openEmployees(tapPeriod());
        RecyclerView list = a.findViewById(R.id.employeesGridView);
        // The team has three employees, and one of them has the seeded local appraisal at 88 %.
        assertEquals(3, list.getAdapter().getItemCount());
        View usman = employeeRow(a, "Usman Tariq");
        assertEquals("88 %", text(usman, R.id.txtEarnPoints));
        assertEquals("B", text(usman, R.id.txtGrade));
        // All five grade-quota labels read Open in this setup.
        for (int id : new int[]{R.id.txtAGradeCount, R.id.txtBGradeCount, R.id.txtCGradeCount, R.id.txtDGradeCount, R.id.txtEGradeCount})
            assertEquals("Open", text(a, id));
        // The search text is upper case and still matches, so the name filter ignores case.
        type(a, R.id.editTextSearch, "KAM");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        employeeRow(a, "Kamran Ali");
    }

    @Test
    public void scoringLocksAttendanceQuestionsRequiresEveryAnswerAndSavesToRoom() {
        loginAs("20002", "hod123");
        EmployeeAppraisalActivity list = openEmployees(tapPeriod());
        // Nine late check-ins in the period give 4 for punctuality; no leave gives 5 for availability.
        AddAppraisalActivity add = openScoring(list, "Kamran Ali", "Obt. : 9");
        // These checked boxes match the 4 and 5 in the comment above, so chkOne stands for 5 and
        // chkTwo for 4; the two together give the loaded total of 9.
        assertTrue(((CheckBox) question(add, "Punctuality/Attendance").findViewById(R.id.chkTwo)).isChecked());
        assertTrue(((CheckBox) question(add, "Availability").findViewById(R.id.chkOne)).isChecked());
        // A tap on a locked question only shows a toast and leaves the box as it was loaded.
        tap(question(add, "Availability"), R.id.chkFive);
        assertEquals("You cannot change Availability record.", ShadowToast.getTextOfLatestToast());

        View submit = add.findViewById(R.id.btnSubmitProbationPeriod);
        // Submit checks in this order: unanswered questions first, then remarks, then it saves.
        submit.performClick();
        assertEquals("There are still some questions to be answered.", ShadowToast.getTextOfLatestToast());
        tap(question(add, "Job Knowledge"), R.id.chkOne);
        tap(question(add, "Quality of Work"), R.id.chkTwo);
        tap(question(add, "Teamwork"), R.id.chkThree);
        // The total here is 4 + 5 from attendance plus 5, 4 and 3 from the taps, which is 21, and
        // 21*100/25 gives 84 %, which the screen grades C.
        assertEquals("Perc. : 84 %", text(add, R.id.btnPercentage));
        assertEquals("Grade: C", text(add, R.id.btnGrade));
        submit.performClick();
        assertEquals("Please enter your remarks", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtRemarks, "Steady supervisor");
        submit.performClick();
        // Finishing only sets the result intent; the list writes to Room when it receives that
        // result, which the next step delivers by hand.
        assertTrue(add.isFinishing());

        // Robolectric does not deliver activity results on its own, so the request the list
        // started for a result is paired with the scoring screen's result intent.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(add).getResultIntent());
        AppraisalMaster m = stored(1005);
        assertEquals("C", m.getGrade());
        assertEquals(84, m.getPercentage());
        assertEquals(21, m.getObtained_score());
        assertEquals("Steady supervisor", m.getRemarks());
        assertEquals(4, Volley_Controller.database.appraisalDetailDao().getDetailByAppraisalID(m.getAppraisalID(), 3).getAnswerScore());
        assertEquals("84 %", text(employeeRow(list, "Kamran Ali"), R.id.txtEarnPoints));
    }

    @Test
    public void scoreReturnedToTheRecreatedListIsStillSaved() {
        loginAs("20002", "hod123");
        saveLocal(1003, "B", "Safe driving", 5, 4, 4, 5, 4);
        ActivityController<EmployeeAppraisalActivity> list = Robolectric.buildActivity(EmployeeAppraisalActivity.class, tapPeriod()).setup();
        RecyclerView rows = list.get().findViewById(R.id.employeesGridView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // The seeded total is 22; chkOne on Teamwork raises it by one to the 23 expected in
        // storage.
        AddAppraisalActivity add = openScoring(list.get(), "Usman Tariq", "Obt. : 22");
        tap(question(add, "Teamwork"), R.id.chkOne);
        click(add, R.id.btnSubmitProbationPeriod);
        Intent request = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        // Re-created, as on a rotation, while the scoring screen was open.
        list.recreate();
        // The result goes to the new instance that list.get() returns, not to the one that started
        // the request, so the save must work after recreation.
        shadowOf(list.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(23, stored(1003).getObtained_score());
    }

    @Test
    public void previousAppraisalSheetLeavesTheScoresBeingEdited() {
        loginAs("20006", "hod123");
        saveLocal(1007, "B", "Careful", 5, 4, 4, 5, 4);
        AddAppraisalActivity add = openScoring(openEmployees(tapPeriod()), "Omar Farooq", "Obt. : 22");
        // The history sheet opens as a fragment tagged OrderDetailBottomSheet and lists the five
        // saved answers.
        click(add, R.id.btnPreviousAppraisal);
        Fragment sheet = waitForSheet(add, "OrderDetailBottomSheet");
        assertEquals("Omar Farooq", text(sheet.requireView(), R.id.txtEmployeeName));
        assertEquals(5, sheetRows(sheet));
        // The scoring list still holds its five questions after the sheet loads, and an unchanged
        // submit still finishes the screen.
        assertEquals(5, ((RecyclerView) add.findViewById(R.id.pointRecyclerView)).getAdapter().getItemCount());
        click(add, R.id.btnSubmitProbationPeriod);
        assertTrue(add.isFinishing());
    }

    @Test
    public void resetDeletesOneFromItsScreenAndSeveralChosenInTheList() {
        loginAs("20002", "hod123");
        saveLocal(1003, "B", "Safe driving", 5, 4, 4, 5, 4);
        int kamran = saveLocal(1005, "C", "Steady", 4, 4, 4, 4, 4);
        EmployeeAppraisalActivity list = openEmployees(tapPeriod());
        AddAppraisalActivity add = openScoring(list, "Usman Tariq", "Obt. : 22");
        click(add, R.id.btnResetAppraisal);
        // Pressing Done on the confirmation deletes the master row at once, before the list
        // receives any result.
        pressDone();
        assertNull(stored(1003));
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // Once the result arrives, the row's appraisal block is hidden.
        assertEquals(View.GONE, employeeRow(list, "Usman Tariq").findViewById(R.id.appraisalMasterLayout).getVisibility());

        // Selection mode shows a radio button on each row; one row is chosen and reset here.
        click(list, R.id.txtSelectAppraisal);
        View radio = employeeRow(list, "Kamran Ali").findViewById(R.id.btnRadSelect);
        assertEquals(View.VISIBLE, radio.getVisibility());
        radio.performClick();
        click(list, R.id.txtResetAppraisal);
        pressDone();
        assertNull(stored(1005));
        // The detail rows go with the master row; they are checked by the ID that saveLocal
        // returned.
        assertEquals(0, Volley_Controller.database.appraisalDetailDao().getAppraisalDetailList(kamran).size());
        assertEquals(View.GONE, employeeRow(list, "Kamran Ali").findViewById(R.id.appraisalMasterLayout).getVisibility());
    }

    @Test
    public void submitRefusesMissingAppraisalsThenPostsAndMarksThemSent() throws Exception {
        loginAs("20006", "hod123");
        Intent period = tapPeriod();
        EmployeeAppraisalActivity list = openEmployees(period);
        employeeRow(list, "Zara Sheikh").performClick();
        assertEquals("Zara Sheikh is on probation period.Appraisal cannot be added.", dialogMessage());
        // An employee on probation gets an alert, and no scoring screen is started.
        assertNull(shadowOf(list).getNextStartedActivity());
        pressDone();
        click(list, R.id.btnNextSubmitNow);
        // Submit is refused while any employee lacks a local appraisal.
        assertEquals("There are few employees appraisal left to be added.", dialogMessage());
        pressDone();

        saveLocal(1007, "B", "Keeps files in order", 5, 4, 4, 5, 4);
        // The list is opened again so that it reads the newly saved row from Room.
        list = openEmployees(period);
        click(list, R.id.btnNextSubmitNow);
        pressDone();
        // The post runs asynchronously, so the test waits for the synced flag on the stored row
        // before it reads the success message.
        waitFor(() -> stored(1007).getSynced_to_server());
        assertEquals("Appraisal evaluation has been done successfully.", dialogMessage());
        // After a successful submit, Utils records the period as done under this key.
        assertTrue(Utils.getPeriodState("appraisal_period_2_2_2025"));
        // The answers held on the server are read back to confirm that the remarks were posted.
        JsonObject stored = get("api/hr/hrbase/getAppraisalQNAByEMPID?empNO=1007&period_id=2")
                .getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("Keeps files in order", stored.get("remarks").getAsString());
    }

    @Test
    public void hrEditsAStoredAppraisalAndSeesItsHistory() throws Exception {
        loginAs("20007", "hr123");
        ActivityController<EditAppraisalActivity> screen = openHrEdit();
        EditAppraisalActivity edit = screen.get();
        choosePeriod(edit, 1);
        type(edit, R.id.edtEmployeeID, "20005");
        click(edit, R.id.btnFetchDetail);
        waitFor(() -> edit.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kamran Ali", text(edit, R.id.txtEmployeeName));
        // 80 % is the appraisal the server already holds for this employee and period.
        assertEquals("Perc. : 80 %", text(edit, R.id.btnPercentage));
        assertEquals("Keeps the shift on time", text(edit, R.id.edtRemarks));

        click(edit, R.id.btnPreviousAppraisal);
        Fragment sheet = waitForSheet(edit, "OrderDetailBottomSheet");
        assertEquals("Kamran Ali", text(sheet.requireView(), R.id.txtEmployeeName));
        assertEquals(5, sheetRows(sheet));

        // Raising Teamwork to 5 moves the percentage from 80 to 84, since one point out of 25 is 4
        // %, and the grade shown becomes C.
        tap(question(edit, "Teamwork"), R.id.chkOne);
        assertEquals("Grade: C", text(edit, R.id.btnGrade));
        assertEquals("Perc. : 84 %", text(edit, R.id.btnPercentage));
        type(edit, R.id.edtRemarks, "Improved teamwork");
        click(edit, R.id.btnSubmitProbationPeriod);
        pressDone();
        // The update message appears only after the server replies, so the test waits for it.
        waitFor(() -> dialogMessage().equals("Performance evaluation has been successfully updated."));
        JsonObject stored = get("api/hr/hrbase/getAppraisalQNAByEMPID?empNO=1005&period_id=1")
                .getAsJsonArray("Data").get(4).getAsJsonObject();
        assertEquals("Improved teamwork", stored.get("remarks").getAsString());
        assertEquals(5, stored.get("answer_score").getAsInt());
        // Re-created, as on a rotation, the screen shows the history sheet again.
        screen.recreate();
        assertEquals("Kamran Ali", text(waitForSheet(screen.get(), "OrderDetailBottomSheet").requireView(), R.id.txtEmployeeName));
    }

    @Test
    public void employeeSeesOwnAppraisalReadOnlyFromEmployeeControl() {
        loginAs("20003", "emp123");
        UserControl control = Robolectric.buildActivity(UserControl.class).setup().get();
        // The tile text includes the line break exactly as the tile is labelled.
        click(row(control.findViewById(R.id.rvHomeGrid), R.id.txtGrid, "Performance\nAppraisal"), R.id.two_line_item);
        Intent intent = shadowOf(control).getNextStartedActivity();
        // The default is true, so this passes only if the tile's intent explicitly sends false.
        assertFalse(intent.getBooleanExtra("isEditEmployeeAppraisal", true));
        EditAppraisalActivity own = Robolectric.buildActivity(EditAppraisalActivity.class, intent).setup().get();
        // In this mode the employee number is filled in with the logged-in user's ID.
        assertEquals("20003", text(own, R.id.edtEmployeeID));
        choosePeriod(own, 1);
        click(own, R.id.btnFetchDetail);
        waitFor(() -> own.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Usman Tariq", text(own, R.id.txtEmployeeName));
        assertEquals("Grade: B", text(own, R.id.btnGrade));
        // Read-only mode hides submit and makes the score boxes refuse clicks.
        assertEquals(View.GONE, own.findViewById(R.id.btnSubmitProbationPeriod).getVisibility());
        assertFalse(question(own, "Teamwork").findViewById(R.id.chkFive).isClickable());
    }

    @Test
    public void hrDepartmentViewListsAPeriodsAppraisalsWithTheirDetail() {
        loginAs("20007", "hr123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAppraisalByHRActivity.class)
                .putExtra("DepartmentID", "1").putExtra("DepartmentName", "Operations");
        ActivityController<ViewAppraisalByHRActivity> screen = Robolectric.buildActivity(ViewAppraisalByHRActivity.class, intent).setup();
        ViewAppraisalByHRActivity a = screen.get();
        assertEquals("Operations Department", text(a, R.id.tvTitle));
        RecyclerView list = a.findViewById(R.id.employeesGridView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View usman = employeeRow(a, "Usman Tariq");
        assertEquals("88 %", text(usman, R.id.txtEarnPoints));
        usman.performClick();
        // A tap on a row opens the ShowApprHrBottomSheet with that appraisal's grade and five
        // answers.
        Fragment sheet = waitForSheet(a, "ShowApprHrBottomSheet");
        assertEquals("Grade: B", text(sheet.requireView(), R.id.btnGrade));
        assertEquals(5, sheetRows(sheet));
        // Q2 2025 has no appraisal in this department: the list empties.
        choosePeriod(a, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoData).getVisibility());
        // Re-created, as on a rotation, the screen shows the sheet again.
        screen.recreate();
        assertEquals("Grade: B", text(waitForSheet(screen.get(), "ShowApprHrBottomSheet").requireView(), R.id.btnGrade));
    }

    // ---- rules ----

    @Test
    public void quotaRefusalReleasesTheOldGradeOnlyOnceAndFullEGradeAsksWithoutRefusing() {
        loginAs("20002", "hod123");
        saveLocal(1005, "B", "Steady", 5, 4, 4, 5, 4);
        EmployeeAppraisalActivity list = openEmployees(tapPeriod());
        employeeRow(list, "Kamran Ali").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // As for a team of seven: C and E given out, B only to Kamran.
        AppraisalPeriod p = new Gson().fromJson(intent.getStringExtra("selectedPeriod"), AppraisalPeriod.class);
        // The quotas are set by hand on the decoded period and encoded back into the intent, so
        // the scoring screen receives them as if the list had sent them.
        p.setProvidedAGrade(1); p.setProvidedBGrade(1); p.setProvidedCGrade(3); p.setProvidedDGrade(1); p.setProvidedEGrade(1);
        // Provided counts act as limits and calculated counts as grades already given: the C
        // refusal below quotes the provided 3 while the calculated C is also 3.
        p.setCalculatedBGrade(1); p.setCalculatedCGrade(3); p.setCalculatedEGrade(1);
        intent.putExtra("selectedPeriod", new Gson().toJson(p));
        AddAppraisalActivity add = Robolectric.buildActivity(AddAppraisalActivity.class, intent).setup().get();
        waitFor(() -> text(add, R.id.txtEarnPoints).equals("Obt. : 22"));
        type(add, R.id.edtRemarks, "Steady");
        View submit = add.findViewById(R.id.btnSubmitProbationPeriod);

        // Lowering one answer takes this employee from the seeded B down to C, where the quota is
        // full.
        tap(question(add, "Job Knowledge"), R.id.chkFive);
        assertEquals("Grade: C", text(add, R.id.btnGrade));
        submit.performClick();
        // A second submit still gets the C refusal, so the first attempt did not free a slot.
        submit.performClick();
        assertEquals("C grade can be given to 3 employees only as per HR Policy.", ShadowToast.getTextOfLatestToast());

        tap(question(add, "Quality of Work"), R.id.chkFive);
        tap(question(add, "Teamwork"), R.id.chkFive);
        assertEquals("Grade: E", text(add, R.id.btnGrade));
        // For a full E quota a confirmation dialog appears instead of a toast; the unchanged toast
        // count shows that no refusal toast was added.
        int toasts = ShadowToast.shownToastCount();
        submit.performClick();
        assertTrue(dialogMessage().startsWith("E grade can be given to 1 employees only as per HR Policy.Are you sure"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Cancel leaves the screen open for editing without saving anything.
        click(dialogWith(R.id.btnCancel), R.id.btnCancel);

        tap(question(add, "Job Knowledge"), R.id.chkOne);
        tap(question(add, "Quality of Work"), R.id.chkTwo);
        tap(question(add, "Teamwork"), R.id.chkTwo);
        // Back at B, the only calculated B belongs to this employee, so the submit fits the quota
        // and the screen finishes.
        assertEquals("Grade: B", text(add, R.id.btnGrade));
        submit.performClick();
        assertTrue(add.isFinishing());
        AppraisalPeriod back = new Gson().fromJson(shadowOf(add).getResultIntent().getStringExtra("selectedPeriod"), AppraisalPeriod.class);
        // The calculated B count sent back stays 1: the old B is released and the new B is
        // counted.
        assertEquals(1, back.getCalculatedBGrade());
    }

    @Test
    public void editScreenAsksForIdAndPeriodAndDropsTheLastEmployeeWhenNothingIsFound() {
        loginAs("20007", "hr123");
        EditAppraisalActivity edit = openHrEdit().get();
        View fetch = edit.findViewById(R.id.btnFetchDetail);
        fetch.performClick();
        // The fetch checks in this order: the employee ID, then the period.
        assertEquals("Enter Employee ID", dialogMessage());
        pressDone();
        type(edit, R.id.edtEmployeeID, "20003");
        fetch.performClick();
        assertEquals("No appraisal period is selected.", dialogMessage());
        pressDone();
        choosePeriod(edit, 1);
        fetch.performClick();
        waitFor(() -> edit.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE);
        type(edit, R.id.edtEmployeeID, "20004");
        fetch.performClick();
        // When an employee has no appraisal for the period, a toast appears and the detail from
        // the earlier fetch is hidden.
        waitFor(() -> "No data found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, edit.findViewById(R.id.detailLayout).getVisibility());
        // Back on the placeholder no period is chosen any more.
        choosePeriod(edit, 0);
        fetch.performClick();
        assertEquals("No appraisal period is selected.", dialogMessage());
    }
}
