/*
 * Drives the leave screens under Robolectric against the HR server that ServerTestBase runs, and
 * checks the results through that server's own endpoints. The static helpers fall into two groups.
 * call, file, decide, quota, leaveOf and stored reach the server directly to seed requests and
 * read back what the app sent. dialog, pickDate, pickTime, row and the wait helpers press through
 * the latest dialog or lay out a list. Each test logs in first with loginAs, because the screens
 * send their requests as that user, then works a screen and compares the server's record with what
 * was entered.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valreza.attendence.adapters.LeaveRequestAdapterHr;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.MyQuotaActivity;
import com.valreza.attendence.ui.RequestLeaveActivity;
import com.valreza.attendence.ui.ViewLeaveRequest;
import com.valreza.attendence.ui.ViewLeaveRequestAsHr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;


/** Leave requests, quota, the HOD and HR decisions, against the HR stand-in. */
public class LeaveTest extends ServerTestBase {

    // ---- stand-in calls for setting up and checking (the app's own calls go through its screens) ----

    private static JSONObject call(String path, JSONObject body) throws Exception {
        // Each call opens a fresh connection. With a body, setDoOutput makes HttpURLConnection
        // send a JSON POST; with a null body it stays a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and throws on an HTTP error status, so a failed call
        // fails the test instead of returning an empty object. The answer must parse as a JSON
        // object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String ymd(LocalDate d) {
        // BASIC_ISO_DATE writes yyyyMMdd, so 2020-01-06 becomes "20200106", the form that the
        // leave request and the attendance query below take.
        return d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Files a day-based request as the app does; returns its Req_No. */
    private static int file(String empNo, String typeId, LocalDate from, LocalDate to) throws Exception {
        // A day-based request always carries 00:00 for both times. The Req_No is read from the
        // first element of the Data array, so an answer of another shape throws JSONException.
        JSONObject r = call("api/hr/leave/leaveRequest", new JSONObject().put("EmpNo", empNo).put("LeaveTypeID", typeId)
                .put("LeaveFrom", ymd(from)).put("LeaveTo", ymd(to)).put("TimeFrom", "00:00").put("TimeTo", "00:00")
                .put("LeaveDesc", "Test leave"));
        return r.getJSONArray("Data").getJSONObject(0).getInt("Req_No");
    }

    /**
     * Posts an approver's decision straight to the server, so a test can start from a request
     * already past the HOD step. The answer is ignored, but an HTTP error still throws from call.
     */
    private static void decide(String leaveNo, String approver, String status) throws Exception {
        call("api/hr/leave/leaveApprovalHOD", new JSONObject().put("LeaveNo", leaveNo).put("HodNo", approver)
                .put("Status", status).put("Remarks", "test"));
    }

    private static JSONObject quota(String empNo) throws Exception {
        // One answer carries both the LeaveQuota counters and the employee's Leaves list, which
        // leaveOf searches.
        return call("api/hr/leave/getEmployeeLeaveQuota?empNo=" + empNo, null);
    }

    /** The employee's request as the quota call lists it, or null. */
    private static JSONObject leaveOf(String empNo, String match) throws Exception {
        // match is compared with both the request number and the description, so a test can look a
        // request up by whichever it knows. The first entry that matches is returned, so two
        // requests with the same description would always yield the earlier one.
        JSONArray a = quota(empNo).getJSONArray("Leaves");
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getString("Req_No").equals(match) || a.getJSONObject(i).getString("LeaveDesc").equals(match))
                return a.getJSONObject(i);
        return null;
    }

    /** What the stand-in stored for a request (remarks are not in any answer). */
    private static JsonObject stored(int id) throws Exception {
        // Reads the server's private db field through field() and scans its leaves array by id.
        // This is the only way the tests reach fields such as hodRemarks and hrRemarks.
        for (var e : ((JsonObject) field(server, "db")).getAsJsonArray("leaves"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    // ---- screen helpers ----

    private static Dialog dialog() {
        // Robolectric returns the most recently shown dialog. When a picker's OK opens the next
        // picker, a fresh call therefore reaches the new one, which is why the helpers call
        // dialog() again each time instead of holding one reference.
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * DatePicker months are zero-based, so March (month 3) goes in as 2. In the range flow,
     * pressing OK here makes the screen open its To-date picker, as the first test asserts.
     */
    private static void pickDate(LocalDate d) {
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog().findViewById(R.id.btnOK).performClick();
    }

    /**
     * OK is pressed even when the screen will refuse the time. The short-leave test shows that a
     * refused time leaves the picker open, so pickTime can simply be called again.
     */
    private static void pickTime(int hour, int minute) {
        TimePicker p = dialog().findViewById(R.id.timePicker);
        p.setHour(hour);
        p.setMinute(minute);
        dialog().findViewById(R.id.btnOK).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns the row whose request number is no, or null. */
    private static View row(RecyclerView rv, Object no) {
        // A RecyclerView has children only after measure and layout. The 20000-pixel height lets
        // every row of the test data lay out at once, so the search sees them all and not just the
        // first screenful.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), R.id.txtRequestNo).equals("Req. No. " + no)) return rv.getChildAt(i);
        return null;
    }

    private static AlertDialog waitForAlert() {
        // The answer arrives asynchronously, so this waits. isShowing is checked because the
        // latest dialog may be one that an earlier step already closed.
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        return (AlertDialog) dialog();
    }

    private static void waitForToast(String text) {
        // Only the most recent toast is compared, so a later toast with other text hides an
        // earlier match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RequestLeaveActivity openRequestLeave(int typePosition) {
        // The spinner gets its adapter only after the leave types arrive, so the selection waits
        // for it. typePosition is an index into the list in the order the server sends it.
        RequestLeaveActivity a = Robolectric.buildActivity(RequestLeaveActivity.class).setup().get();
        Spinner types = a.findViewById(R.id.leaveTypeSpinner);
        waitFor(() -> types.getAdapter() != null);
        types.setSelection(typePosition);
        // Waits until the spinner reports the new position before the test touches the form.
        waitFor(() -> types.getSelectedItemPosition() == typePosition);
        return a;
    }

    // ---- jobs ----

    @Test
    public void requestLeaveSendsTheRangeAndTheSuccessDialogClosesTheScreen() throws Exception {
        // The From-date picker's OK immediately opens the To-date picker. The day count includes
        // both ends, so a range from one day to the next shows as a 2-Day request. Closing the
        // success dialog finishes the screen.
        loginAs("20005", "emp123");
        RequestLeaveActivity a = openRequestLeave(3); // Annual Leave
        LocalDate from = LocalDate.now().plusDays(30);
        a.findViewById(R.id.btnFromDate).performClick();
        assertEquals("Choose From date ? ", title(dialog()));
        pickDate(from);
        assertEquals("Choose To date ? ", title(dialog()));
        pickDate(from.plusDays(1));
        assertEquals("2-Day Leave Request", text(a.getWindow().getDecorView(), R.id.txtTotalDays));
        ((EditText) a.findViewById(R.id.txtReason)).setText("Wedding in the family");
        a.findViewById(R.id.btnSubmit).performClick();

        AlertDialog done = waitForAlert();
        assertEquals("Your leave request has been sent.", text(done.getWindow().getDecorView(), android.R.id.message));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        // A request filed under login 20005 is listed under employee number 1005. The server
        // returns dates as ISO text with a midnight time, which is why LocalDate.toString plus
        // "T00:00:00" is compared.
        JSONObject sent = leaveOf("1005", "Wedding in the family");
        assertEquals("Pending", sent.getString("leave_status_desc"));
        assertEquals(from + "T00:00:00", sent.getString("LeaveFrom"));
        assertEquals(from.plusDays(1) + "T00:00:00", sent.getString("LeaveTo"));
        assertEquals("2", sent.getString("LeaveCount"));
    }

    @Test
    public void shortLeaveTakesOneDateAndAnEndAfterItsStart() throws Exception {
        // Short leave shows its own date field and starts with a 09:00 to 11:00 window.
        loginAs("20005", "emp123");
        RequestLeaveActivity a = openRequestLeave(4); // Short leave
        View screen = a.getWindow().getDecorView();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtShortLeaveDate).getVisibility());
        assertEquals("09:00 AM", text(screen, R.id.txtFromDate));
        assertEquals("11:00 AM", text(screen, R.id.txtToDate));

        a.findViewById(R.id.btnToDate).performClick();
        assertEquals("Choose End time ? ", title(dialog()));
        // 08:30 comes before the 09:00 start, so it is refused with a toast while the picker stays
        // open.
        pickTime(8, 30);
        assertEquals("You choose wrong time for leave.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        pickTime(10, 5);
        assertEquals("10:05 AM", text(screen, R.id.txtToDate));
        // The span from 09:00 to 10:05 shows as "1.05": whole hours, then the minutes after the
        // point, not a decimal fraction of an hour.
        assertEquals("1.05 - Hours Leave Request", text(screen, R.id.txtTotalDays));

        LocalDate day = LocalDate.now().plusDays(45);
        a.findViewById(R.id.txtShortLeaveDate).performClick();
        pickDate(day);
        ((EditText) a.findViewById(R.id.txtReason)).setText("Bank visit");
        a.findViewById(R.id.btnSubmit).performClick();
        waitForAlert();
        JSONObject sent = leaveOf("1005", "Bank visit");
        // The single chosen day is sent as both From and To, and the times are sent in 24-hour
        // HH:mm.
        assertEquals(day + "T00:00:00", sent.getString("LeaveFrom"));
        assertEquals(day + "T00:00:00", sent.getString("LeaveTo"));
        assertEquals("09:00", sent.getString("TimeFrom"));
        assertEquals("10:05", sent.getString("TimeTo"));
    }

    @Test
    public void aMissingReasonStopsTheRequestAndARefusalShowsTheServersMessage() throws Exception {
        loginAs("20005", "emp123");
        RequestLeaveActivity a = openRequestLeave(2); // Sick Leave, 8 days a year
        LocalDate from = LocalDate.now().plusDays(60);
        a.findViewById(R.id.btnFromDate).performClick();
        pickDate(from);
        // Cancelling closes the To-date picker that the From-date OK opened, so the To date is
        // then chosen through its own button.
        dialog().findViewById(R.id.btnOnCancel).performClick();
        a.findViewById(R.id.btnToDate).performClick();
        assertEquals("Choose To date ? ", title(dialog()));
        pickDate(from.plusDays(8));
        // Day 60 through day 68 inclusive is 9 days.
        assertEquals("9-Day Leave Request", text(a.getWindow().getDecorView(), R.id.txtTotalDays));

        a.findViewById(R.id.btnSubmit).performClick();
        // The missing reason is caught on the device: the toast is there at once, with no wait for
        // the server.
        assertEquals("Add leave request reason.", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.txtReason)).setText("Surgery");
        a.findViewById(R.id.btnSubmit).performClick();
        AlertDialog refused = waitForAlert();
        // The server refuses 9 days against the 8 left, and its message is shown unchanged.
        // Dismissing it keeps the screen open, and nothing is stored under that reason.
        assertEquals("You have only 8 day(s) of Sick Leave left.", text(refused.getWindow().getDecorView(), android.R.id.message));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !refused.isShowing());
        assertFalse(a.isFinishing());
        assertNull(leaveOf("1005", "Surgery"));
    }

    @Test
    public void quotaShowsAllocatedConsumedThePeriodAndOwnRequests() throws Exception {
        loginAs("20003", "emp123");
        MyQuotaActivity a = Robolectric.buildActivity(MyQuotaActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.myLeavesGridView);
        waitFor(() -> list.getAdapter() != null);
        View screen = a.getWindow().getDecorView();
        LocalDate today = LocalDate.now();
        // These are the seeded allocations for login 20003.
        assertEquals("10", text(screen, R.id.txtCasualAllocated));
        assertEquals("8", text(screen, R.id.txtSickAllocated));
        assertEquals("14", text(screen, R.id.txtAnnualAllocated));
        // the seed's approved casual day, six days ago, counts when it falls in this quota year
        assertEquals(today.minusDays(6).getYear() == today.getYear() ? "1" : "0", text(screen, R.id.txtCasualConsumed));
        assertEquals("0", text(screen, R.id.txtSickConsumed));
        // The quota period shown is the current calendar year.
        assertEquals("From " + today.getYear() + "-01-01 To " + today.getYear() + "-12-31", text(screen, R.id.txtDate));

        // 5001 is a seeded approved request. Tapping its row opens a detail dialog, and the "no"
        // button closes it.
        View row = row(list, 5001);
        assertEquals("Approved", text(row, R.id.txtStatus));
        row.findViewById(R.id.two_line_item).performClick();
        Dialog detail = dialog();
        assertEquals("Req. No. 5001", text(detail.getWindow().getDecorView(), R.id.txtRequestNo));
        assertEquals("Casual Leave", text(detail.getWindow().getDecorView(), R.id.txtType));
        detail.findViewById(R.id.no).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void hodApprovalMovesTheRequestOnAndQuotaAndAttendanceFollow() throws Exception {
        LocalDate today = LocalDate.now();
        // Files a one-day request of type "1" for today and records the consumed casual count
        // first, so the later check is relative to whatever the seed holds.
        int no = file("1008", "1", today, today);
        int consumed = quota("1008").getJSONArray("LeaveQuota").getJSONObject(0).getInt("CasualLeave_Consumed");
        loginAs("20006", "hod123");
        ViewLeaveRequest a = Robolectric.buildActivity(ViewLeaveRequest.class).setup().get();
        RecyclerView list = a.findViewById(R.id.leavesGridView);
        waitFor(() -> list.getAdapter() != null);
        row(list, no).findViewById(R.id.two_line_item).performClick();
        AlertDialog form = waitForAlert();
        ((EditText) form.findViewById(R.id.txtRemarks)).setText("Enjoy the day");
        // Stores a comma-separated list holding no, "1" and the number with a 1 appended. For
        // example, with no 5010 it stores "5010,1,50101", and after approval it becomes "1,50101":
        // only the whole matching entry is removed, not substrings.
        Utils.SaveLeaveRequestIDs(no + ",1," + no + "1"); // the notified pending IDs
        form.findViewById(R.id.txtOK).performClick();

        // A HOD approval forwards the request to HR. The row leaves the HOD list and the zone
        // becomes ACCEPTED_ZONE_1.
        waitForToast("Leave Sent to HR for Approval.");
        assertNull(row(list, no));
        assertEquals("1," + no + "1", Utils.getLeaveRequestIDs());
        assertEquals("ACCEPTED_ZONE_1", leaveOf("1008", "" + no).getString("LeaveZone"));
        assertEquals("Enjoy the day", stored(no).get("hodRemarks").getAsString());
        // The consumed count rises by the one day as soon as the HOD approves, and the day's
        // attendance entry shows type "L".
        assertEquals(consumed + 1, quota("1008").getJSONArray("LeaveQuota").getJSONObject(0).getInt("CasualLeave_Consumed"));
        String day = "api/hr/hrbase/getEmployeeAttendanceV2?empNO=1008&fromDate=" + ymd(today) + "&toDate=" + ymd(today);
        assertEquals("L", call(day, null).getJSONArray("Resposne").getJSONObject(0).getString("AType"));
    }

    @Test
    public void hodRejectionShowsTheServersWordAndDropsTheRow() throws Exception {
        // A request dated in 2020 still appears in the HOD list, so that list is not limited by
        // date.
        int no = file("1004", "1", LocalDate.of(2020, 1, 6), LocalDate.of(2020, 1, 6));
        loginAs("20002", "hod123");
        ViewLeaveRequest a = Robolectric.buildActivity(ViewLeaveRequest.class).setup().get();
        RecyclerView list = a.findViewById(R.id.leavesGridView);
        waitFor(() -> list.getAdapter() != null);
        row(list, no).findViewById(R.id.two_line_item).performClick();
        AlertDialog form = waitForAlert();
        ((EditText) form.findViewById(R.id.txtRemarks)).setText("Short staffed");
        // txtCancel on this form rejects the request rather than just closing it. The toast, the
        // zone and the stored remarks all show the rejection.
        form.findViewById(R.id.txtCancel).performClick();

        waitForToast("Leave rejected.");
        assertNull(row(list, no));
        assertEquals("REJECTED_ZONE_1", leaveOf("1004", "" + no).getString("LeaveZone"));
        assertEquals("Short staffed", stored(no).get("hodRemarks").getAsString());
    }

    @Test
    public void hrSeesTheTabsAndARowOpensTheDecisionThatNeedsRemarks() throws Exception {
        // Files a two-day request and passes it through the HOD step with status "3". After that
        // it appears under HR's accepted tab.
        int no = file("1004", "1", LocalDate.of(2020, 2, 3), LocalDate.of(2020, 2, 4));
        decide("" + no, "1002", "3");
        loginAs("20007", "hr123");
        ViewLeaveRequestAsHr a = Robolectric.buildActivity(ViewLeaveRequestAsHr.class).setup().get();
        RecyclerView list = a.findViewById(R.id.leavesGridView);
        waitFor(() -> list.getAdapter() != null);
        // The HR screen opens on the tab where the seeded request 5004 appears. txtAccepted swaps
        // the contents of the same RecyclerView, so rows are searched again after the switch.
        assertNotNull(row(list, 5004)); // first shown: the rejected ones
        assertNull(row(list, no));
        a.findViewById(R.id.txtAccepted).performClick();
        assertNull(row(list, 5004));
        row(list, no).findViewById(R.id.two_line_item).performClick();
        Dialog form = dialog();
        // The HR form is the adapter's CustomDialogClass, not an AlertDialog, so it is taken from
        // dialog() directly rather than through waitForAlert.
        assertTrue(form instanceof LeaveRequestAdapterHr.CustomDialogClass);
        form.findViewById(R.id.txtOK).performClick();
        // Empty remarks are refused on the device: a toast appears and the dialog stays open.
        assertEquals("Add some remarks", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.txtRemarks)).setText("Approved by HR");
        form.findViewById(R.id.txtOK).performClick();

        waitForToast("Leave approved.");
        assertNull(row(list, no));
        // HR approval moves the zone on to ACCEPTED_ZONE_2 and stores the remarks as hrRemarks.
        assertEquals("ACCEPTED_ZONE_2", leaveOf("1004", "" + no).getString("LeaveZone"));
        assertEquals("Approved by HR", stored(no).get("hrRemarks").getAsString());
    }
}
