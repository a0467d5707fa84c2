/*
 * Drives the attendance screens against the local HR server: check-in and check-out from simulated
 * GPS fixes on two versions of the mark screen, an employee's own range of days with filters,
 * another employee's attendance opened from a list, and the one-day department, HOD and CEO views.
 * Screens are reached as a user reaches them, by logging in, clicking a dashboard tile and
 * building the started activity. Each list row is flattened into a pipe-joined string, so a test
 * compares whole rows at once. Expected rows are worked out from today's date with weekends off,
 * and several tests check that an answer for an earlier date cannot replace a later choice.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valreza.attendence.models.HomeItem;
import com.valreza.attendence.ui.AttendanceActivity;
import com.valreza.attendence.ui.DashBoardActivity;
import com.valreza.attendence.ui.EmployeeActivity;
import com.valreza.attendence.ui.MarkAttendance;
import com.valreza.attendence.ui.TodayAttendenceActivity;
import com.valreza.attendence.ui.UserControl;
import com.valreza.attendence.ui.ViewAttendanceAsCeo;
import com.valreza.attendence.ui.ViewAttendanceOfHOD;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AttendanceTest extends ServerTestBase {
    /**
     * Every expected date in these tests is an offset from this one value.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Before
    public void soundPlays() {
        // Giving every media source an empty MediaInfo lets the check-in sound be prepared and
        // started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    // ---- mark attendance ----

    @Test
    public void checkInWithinTheOfficeIsMarkedWithItsSoundAndOpensTheAttendance() {
        MarkAttendance screen = markScreen("20007", "hr123");
        // Before any fix arrives, the distance label shows the verifying text.
        assertEquals("Verifying Location...", text(screen, R.id.distance));
        fix(31.5498, 74.3437, false);
        waitFor(() -> screen.findViewById(R.id.marks).getVisibility() == View.VISIBLE);
        // The distance keeps two decimals and is followed by two spaces before "Meters".
        assertEquals("Distance 14.61  Meters", text(screen, R.id.distance));
        assertEquals(View.GONE, screen.findViewById(R.id.disable).getVisibility());

        ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of the player the screen makes during the click,
        // so its state can be read afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
        screen.findViewById(R.id.marks).performClick();
        assertEquals(AttendanceActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Check-in marked at "));
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        // The mark screen closes itself after it starts AttendanceActivity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void outOfRangeShowsTheCardSyncVerifiesAgainAndASecondCheckOutIsRefused() {
        MarkAttendance screen = markScreen("20008", "emp123");
        // no fix yet: sync sends 0,0, far from the office
        screen.findViewById(R.id.sync).performClick();
        // Coordinates of 0,0 are out of range, which shows the disabled card and hides the mark
        // button.
        waitFor(() -> text(screen, R.id.distance).endsWith("Out 0f range..."));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.disable).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.marks).getVisibility());

        fix(31.5204, 74.3587, false);
        // This second fix is 3558.46 m away, still out of range.
        waitFor(() -> text(screen, R.id.distance).equals("Distance 3558.46  Meters  Out 0f range..."));
        // the screen asks for a fix at most every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After the wait, a fix at 0.0 m is accepted and marking is enabled.
        fix(31.5497, 74.3436, false);
        waitFor(() -> screen.findViewById(R.id.marks).getVisibility() == View.VISIBLE);
        assertEquals("Distance 0.0  Meters", text(screen, R.id.distance));

        // Check-out mode is chosen before marking.
        screen.findViewById(R.id.btnCheckout).performClick();
        screen.findViewById(R.id.marks).performClick();
        waitForStart(screen);
        String first = ShadowToast.getTextOfLatestToast();
        assertTrue(first, first.startsWith("Check-out marked at "));

        MarkAttendance again = markScreen("20008", "emp123");
        fix(31.5497, 74.3436, false);
        waitFor(() -> again.findViewById(R.id.marks).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.btnCheckout).performClick();
        again.findViewById(R.id.marks).performClick();
        assertEquals(AttendanceActivity.class.getName(), waitForStart(again).getComponent().getClassName());
        // The first toast's time follows its 20-character "Check-out marked at " prefix, so
        // substring(20) is the time that the refusal must quote.
        assertEquals("Check-out is already marked today at " + first.substring(20), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFixWithoutCoordinatesAsksToWaitAndAMockFixIsRefusedWithItsWarning() {
        MarkAttendance screen = markScreen("20005", "emp123");
        // A fix at 0,0 is treated as having no coordinates and brings up a toast asking the user
        // to wait.
        fix(0, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Wait We are verifying your location.", ShadowToast.getTextOfLatestToast());
        // Eleven seconds pass so that the next fix falls outside the 10 s limit and is not
        // skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        fix(31.5205, 74.3588, true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView warning = screen.findViewById(R.id.txtMockUpLocation);
        // A mock fix shows the warning both on screen and as a toast, keeps the mark button hidden
        // and leaves the distance text unchanged.
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertTrue(warning.getText().toString().startsWith("Warning.\n On the usage of fake/mockup location/gps"));
        assertEquals(warning.getText().toString(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.marks).getVisibility());
        assertEquals("Verifying Location...", text(screen, R.id.distance));
    }

    @Test
    public void aCommaDecimalLocaleStillShowsTheDistanceInRange() {
        MarkAttendance screen = markScreen("20007", "hr123");
        Locale locale = Locale.getDefault();
        // The German locale formats decimals with a comma; the label must still read 14.61 and the
        // range check must still pass, and finally restores the default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            fix(31.5498, 74.3437, false);
            waitFor(() -> screen.findViewById(R.id.marks).getVisibility() == View.VISIBLE);
            assertEquals("Distance 14.61  Meters", text(screen, R.id.distance));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aPunchTheServerFailsIsReportedAndTheScreenKeepsOneScreenReceiver() {
        // Location permissions are granted by hand, as markScreen does, because this test builds
        // the controller itself so it can pause and resume it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MarkAttendance> c = Robolectric.buildActivity(MarkAttendance.class,
                fromTile("20007", "hr123", "Mark\nAttendance")).setup();
        // A pause and resume must not register a second screen on/off receiver.
        c.pause().resume();
        assertEquals(1, screenReceivers());
        fix(31.5498, 74.3437, false);
        waitFor(() -> c.get().findViewById(R.id.marks).getVisibility() == View.VISIBLE);
        employee("1007").addProperty("radius", "none");  // the stand-in then fails on the punch
        waitForAnswers();  // the dashboard's welcome toast comes before the reset
        ShadowToast.reset();
        c.get().findViewById(R.id.marks).performClick();
        // The failed punch is reported through a toast.
        assertEquals("Unable to mark attendance.Please try again", waitForToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The progress HUD, read from the private hud field, is hidden again after the failure.
        assertFalse(((KProgressHUD) field(c.get(), "hud")).isShowing());
        c.pause().stop().destroy();
        // Destroying the screen unregisters its receiver, so none remain.
        assertEquals(0, screenReceivers());
    }

    @Test
    public void theOlderScreenRefusesAMockFixReportsAFailedPunchAndKeepsOneScreenReceiver() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The older screen is built without an intent, so the dashboard is opened first to log in,
        // and its answers are awaited.
        dashboard("20007", "hr123");
        waitForAnswers();
        ActivityController<com.valreza.attendence.Activities.MarkAttendance> c =
                Robolectric.buildActivity(com.valreza.attendence.Activities.MarkAttendance.class).setup();
        View mark = c.get().findViewById(R.id.btnCheckOwnAttendance);
        c.pause().resume();
        assertEquals(1, screenReceivers());
        fix(31.5498, 74.3437, true);
        shadowOf(Looper.getMainLooper()).idle();
        waitForAnswers();
        // A mock fix hides the mark button and shows a warning toast.
        assertEquals(View.GONE, mark.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Warning!!!."));

        // The test waits past the 10 s limit before it sends a real fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        fix(31.5498, 74.3437, false);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        employee("1007").addProperty("radius", "none");
        ShadowToast.reset();
        mark.performClick();
        assertEquals("Unable to mark attendance.Please try again", waitForToast());
        c.pause().stop().destroy();
        assertEquals(0, screenReceivers());
    }

    // ---- own and other employees' attendance ----

    @Test
    public void ownAttendanceShowsTheMonthSoFar() {
        loginAs("20003", "emp123");
        UserControl control = Robolectric.buildActivity(UserControl.class).setup().get();
        // The tile is clicked by calling onItemClick directly with a HomeItem carrying the tile's
        // text.
        control.onItemClick(new HomeItem("View\nAttendance"));
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();
        assertEquals("Usman Tariq", text(screen, R.id.tvTitle));
        // The default range starts on the 1st of the current month, written as an ordinal with the
        // month and year.
        assertTrue(text(screen, R.id.txtTimeDuration).startsWith("1st " + fmt(TODAY, "MMM, yyyy") + " - "));
        // There is one row for each day from the 1st up to today.
        waitFor(() -> rows(screen).size() == TODAY.getDayOfMonth());
        assertTrue(rows(screen).get(0).startsWith(fmt(TODAY.withDayOfMonth(1), "dd MMM yyyy") + "|"));
    }

    @Test
    public void rangeDialogsRefetchAndRowsAndFiltersFollowPunchesLeavesAndCalendar() {
        loginAs("20003", "emp123");
        // EmpNo is empty, and the rows that come back are the logged-in user's; the title is the
        // Name extra.
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent(app(), AttendanceActivity.class).putExtra("EmpNo", "").putExtra("Name", "Usman Tariq")).setup().get();
        // The start and end pickers open one after the other; nine days back through yesterday
        // gives nine rows.
        pickRange(screen, TODAY.minusDays(9), TODAY.minusDays(1));
        waitFor(() -> rows(screen).size() == 9);
        // The start date is written as an ordinal, for example day 22 becomes "22nd", followed by
        // the month and year.
        assertEquals(fmt(TODAY.minusDays(9), "d") + suffix(TODAY.minusDays(9)) + fmt(TODAY.minusDays(9), " MMM, yyyy"),
                text(screen, R.id.txtTimeDuration).split(" - ")[0]);
        List<String> expected = new ArrayList<>(), absent = new ArrayList<>();
        // Days back are mapped to a remark and status letter from the server's data; any other day
        // is Absent with A on a weekday, or Weekend with W.
        Map<Integer, String> known = Map.of(9, "Company Day|G", 6, "Casual Leave|L", 4, "Over Time|N", 3, "On Time|N",
                2, "Late|N", 1, "On Time|N");
        for (int back = 9; back >= 1; back--) {
            LocalDate d = TODAY.minusDays(back);
            expected.add(known.getOrDefault(back, weekend(d) ? "Weekend|W" : "Absent|A"));
            if (!known.containsKey(back) && !weekend(d)) absent.add(fmt(d, "dd MMM yyyy"));
        }
        List<String> got = new ArrayList<>();
        // Only remark and status are kept, cut at the second-to-last pipe: "d|09:31|18:40|Late|N"
        // leaves "Late|N".
        for (String r : rows(screen)) got.add(r.substring(r.lastIndexOf('|', r.lastIndexOf('|') - 1) + 1));
        assertEquals(expected, got);
        String late = fmt(TODAY.minusDays(2), "dd MMM yyyy");
        // Index 7 is two days back, the eighth of nine rows counted from the oldest; each time
        // shows its date in brackets on a second line.
        assertEquals(late + "|09:31\n(" + late + ")|18:40\n(" + late + ")|Late|N", rows(screen).get(7));

        // The leaves filter keeps only the leave day, with Leave in both time columns.
        filter(screen, R.id.txtLeaves);
        assertEquals(List.of(fmt(TODAY.minusDays(6), "dd MMM yyyy") + "|Leave|Leave|Casual Leave|L"), rows(screen));
        filter(screen, R.id.txtAbsentees);
        List<String> absentDays = new ArrayList<>();
        for (String r : rows(screen)) absentDays.add(r.substring(0, r.indexOf('|')));
        // The absentee rows must be exactly the weekdays with no data, in date order.
        assertEquals(absent, absentDays);
        filter(screen, R.id.txtAllDays);
        assertEquals(9, rows(screen).size());

        // an end before the start: the server has no day in it, and no old row stays
        pickRange(screen, TODAY.minusDays(1), TODAY.minusDays(9));
        // waitForAnswers is used rather than waitFor, because an empty list could already be true
        // before the answer arrives.
        waitForAnswers();
        assertEquals(List.of(), rows(screen));
    }

    @Test
    public void anotherEmployeesAttendanceOpensFromTheEmployeeList() {
        EmployeeActivity list = (EmployeeActivity) open(fromTile("20002", "hod123", "Employee\nList"));
        RecyclerView employees = list.findViewById(R.id.employeesGridView);
        waitFor(() -> employees.getAdapter() != null);
        // Every adapter position is checked, and names are compared without regard to case.
        for (int i = 0; i < employees.getAdapter().getItemCount(); i++) {
            View row = rowAt(employees, i);
            if (((TextView) row.findViewById(R.id.txtEmployeeName)).getText().toString().equalsIgnoreCase("Usman Tariq"))
                row.findViewById(R.id.two_line_item).performClick();
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        // The attendance screen receives the chosen row's employee number in EmpNo.
        assertEquals("1003", next.getStringExtra("EmpNo"));
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class, next).setup().get();
        assertEquals("Usman Tariq", text(screen, R.id.tvTitle));
        // Picking the same date twice gives a one-day range.
        pickRange(screen, TODAY.minusDays(2), TODAY.minusDays(2));
        waitFor(() -> rows(screen).size() == 1 && rows(screen).get(0).endsWith("|Late|N"));
    }

    // ---- one day: department, HOD, attendance detail ----

    @Test
    public void departmentAttendanceForOneDayWithDateAndFilter() {
        Activity screen = open(fromTile("20002", "hod123", "Department\nAttendance"));
        assertTrue(screen instanceof TodayAttendenceActivity);
        assertEquals("Operations", text(screen, R.id.tvTitle));
        // The department has four members on today's list.
        waitFor(() -> rows(screen).size() == 4);
        screen.findViewById(R.id.fabChangeTime).performClick();
        pick(TODAY.minusDays(6));
        // On a weekend day the time columns and the remark all read Weekend; on a weekday they all
        // read Absent.
        String offDay = weekend(TODAY.minusDays(6)) ? "Weekend|Weekend|Weekend|W" : "Absent|Absent|Absent|A";
        waitFor(() -> rows(screen).contains("Hina Raza|09:40|17:00|Late|N"));
        assertEquals(List.of("Bilal Ahmed|" + offDay, "Usman Tariq|Leave|Leave|Casual Leave|L", "Hina Raza|09:40|17:00|Late|N",
                "Kamran Ali|" + offDay), rows(screen));
        filter(screen, R.id.txtLeaves);
        assertEquals(List.of("Usman Tariq|Leave|Leave|Casual Leave|L"), rows(screen));
        filter(screen, R.id.txtAllDays);
        assertEquals(4, rows(screen).size());
    }

    @Test
    public void departmentAttendanceShowsOnlyTheLastDatePickedWhileAnEarlierWasLoading() {
        Activity screen = open(fromTile("20002", "hod123", "Department\nAttendance"));
        screen.findViewById(R.id.fabChangeTime).performClick();
        pick(TODAY.minusDays(5));
        screen.findViewById(R.id.fabChangeTime).performClick();
        // The second date is picked without waiting, so the first date's answer may arrive after
        // it; only the later date's four rows, including the late row, may remain.
        pickBeforeAnswers(TODAY.minusDays(6));
        waitForAnswers();
        assertEquals(4, rows(screen).size());
        assertTrue(rows(screen).contains("Hina Raza|09:40|17:00|Late|N"));
    }

    @Test
    public void hodSeesLateAbsentAndLeaveRowsOfTheTeamForADay() {
        Activity screen = open(fromTile("20002", "hod123", "HOD/Subordinate\nAttendance"));
        assertTrue(screen instanceof ViewAttendanceOfHOD);
        // today nobody of the team is late, absent or on leave
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.leavesGridView)).getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(List.of(), rows(screen));
        // This filter button switches the list to all three rows.
        screen.findViewById(R.id.fabFilter).performClick();
        assertEquals(3, rows(screen).size());
        assertEquals(View.GONE, screen.findViewById(R.id.txtNoData).getVisibility());

        screen.findViewById(R.id.fabChangeTime).performClick();
        pick(TODAY.minusDays(6));
        // The heading gives the picked date as an ordinal with the month and year.
        assertEquals("Attendance for " + fmt(TODAY.minusDays(6), "d") + suffix(TODAY.minusDays(6)) + fmt(TODAY.minusDays(6), " MMM, yyyy"),
                text(screen, R.id.txtDate));
        List<String> expected = new ArrayList<>(List.of("Hina Raza|09:40|17:00|Late|N"));
        // The absent row exists only when that day is a weekday.
        if (!weekend(TODAY.minusDays(6))) expected.add("Kamran Ali|Absent|Absent|Absent|A");
        expected.add("Usman Tariq|Leave|Leave|Casual Leave|L");
        waitFor(() -> rows(screen).equals(expected));
        // The defaulter button narrows the list to the leave row.
        screen.findViewById(R.id.fabDefaulter).performClick();
        assertEquals(List.of("Usman Tariq|Leave|Leave|Casual Leave|L"), rows(screen));
    }

    @Test
    public void hodAnswerForAnEarlierDateNeitherFillsTheListNorClosesTheNextDatesSpinner() throws Exception {
        Activity screen = open(fromTile("20002", "hod123", "HOD/Subordinate\nAttendance"));
        screen.findViewById(R.id.fabChangeTime).performClick();
        pick(TODAY.minusDays(6));
        // Volley's in-flight request set is read through private fields; the network threads share
        // it, so every access below is synchronized on it.
        Set<Request<?>> pending = field(field(Volley_Controller.getInstance(), "mRequestQueue"), "mCurrentRequests");
        Request<?> first;
        // The HOD request for the earlier date is found by its URL.
        synchronized (pending) { first = pending.stream().filter(r -> r.getUrl().contains("ForHOD01")).findFirst().get(); }
        long end = System.currentTimeMillis() + 15000;
        while (!first.hasHadResponseDelivered() && System.currentTimeMillis() < end) Thread.sleep(10); // its answer now waits on the main thread
        screen.findViewById(R.id.fabChangeTime).performClick();
        pickBeforeAnswers(TODAY);
        while (System.currentTimeMillis() < end) { // only up to that answer, not the next date's
            synchronized (pending) { if (!pending.contains(first)) break; }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The HUD still shows because the request for today is pending, and the earlier answer has
        // not filled the list.
        assertTrue(((KProgressHUD) field(screen, "pDialog")).isShowing());
        assertEquals(List.of(), rows(screen));
        waitForAnswers();
        // Today nobody in the team is late, absent or on leave, so the no-data label shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(List.of(), rows(screen));
    }

    @Test
    public void attendanceDetailHasLateAbsentAndLeaveTabsAndADepartmentChooser() {
        Activity screen = open(fromTile("20001", "ceo123", "Attendance\nDetail"));
        assertTrue(screen instanceof ViewAttendanceAsCeo);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.leavesGridView)).getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoData).getVisibility());

        // Here cItem opens the date picker.
        screen.findViewById(R.id.cItem).performClick();
        pick(TODAY.minusDays(6));
        // The late rows are shown by default.
        waitFor(() -> rows(screen).equals(List.of("Hina Raza|09:40|17:00|Late|N")));
        screen.findViewById(R.id.txtLeaves).performClick();
        assertEquals(List.of("Usman Tariq|Leave|Leave|Casual Leave|L"), rows(screen));
        screen.findViewById(R.id.txtAbsentees).performClick();
        // Absentees appear only when the picked day is a weekday.
        assertEquals(!weekend(TODAY.minusDays(6))
                ? List.of("Bilal Ahmed|Absent|Absent|Absent|A", "Kamran Ali|Absent|Absent|Absent|A") : List.of(), rows(screen));

        screen.findViewById(R.id.eItem).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label at position 1 is checked before that department is chosen.
        assertEquals("Human Resources", choose.getListView().getAdapter().getItem(1));
        choose.getListView().performItemClick(null, 1, 1);
        waitFor(() -> rows(screen).equals(List.of("Omar Farooq|09:50|17:00|Late|N")));
    }

    @Test
    public void attendanceDetailKeepsOneDepartmentListWhenADateIsPickedWhileAnotherLoads() {
        Activity screen = open(fromTile("20001", "ceo123", "Attendance\nDetail"));
        screen.findViewById(R.id.cItem).performClick();
        pick(TODAY.minusDays(5));
        screen.findViewById(R.id.cItem).performClick();
        pickBeforeAnswers(TODAY.minusDays(6));
        waitForAnswers();
        assertEquals(List.of("Hina Raza|09:40|17:00|Late|N"), rows(screen));
        screen.findViewById(R.id.eItem).performClick();
        // After two overlapping date loads, the department chooser still lists three entries
        // rather than a repeated list.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    @Test
    public void aUserWithoutATeamGetsNoRecord() {
        // This user has no team, so the HOD view shows a toast and the no-data label.
        Activity hod = open(fromTile("20007", "hr123", "HOD/Subordinate\nAttendance"));
        waitFor(() -> ShadowToast.showedToast("No Attendance record found."));
        assertEquals(View.VISIBLE, hod.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(List.of(), rows(hod));
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Receivers registered on the application for screen on/off. */
    private static long screenReceivers() {
        // Receivers are counted when their filter includes SCREEN_OFF.
        return shadowOf(app()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).count();
    }

    private static DashBoardActivity dashboard(String id, String password) {
        // loginAs returns the intent that the dashboard is built with.
        return Robolectric.buildActivity(DashBoardActivity.class, loginAs(id, password)).setup().get();
    }

    private static Intent fromTile(String id, String password, String tile) {
        DashBoardActivity dash = dashboard(id, password);
        // Tiles are matched by their text, line break included; the dashboard's next started
        // activity is the tile's target.
        dash.onItemClick(new HomeItem(tile));
        return shadowOf(dash).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The class named in the intent is cast without a check; one that is not an Activity
            // would fail when it is built.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static MarkAttendance markScreen(String id, String password) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (MarkAttendance) open(fromTile(id, password, "Mark\nAttendance"));
    }

    private static void fix(double lat, double lng, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Current wall time and elapsed time give the fix a fresh timestamp.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The mock flag is what the screens test to refuse a fix.
        l.setMock(mock);
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String fmt(LocalDate d, String pattern) {
        // The English locale keeps month names in English whatever the default locale is.
        return d.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /** The stand-in's data has Saturday and Sunday off. */
    private static boolean weekend(LocalDate d) {
        // ISO day numbers run from 1 on Monday, so 6 and 7 are Saturday and Sunday.
        return d.getDayOfWeek().getValue() >= 6;
    }

    private static String suffix(LocalDate d) {
        int n = d.getDayOfMonth();
        // 11, 12 and 13 fall through to "th", because only 1, 21 and 31, then 2 and 22, then 3 and
        // 23 are matched.
        return n == 1 || n == 21 || n == 31 ? "st" : n == 2 || n == 22 ? "nd" : n == 3 || n == 23 ? "rd" : "th";
    }

    private static void pick(LocalDate d) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is captured before waiting, so it is the picker that was just opened;
        // DatePicker months are zero-based, hence the minus one below.
        waitForAnswers();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.findViewById(R.id.btnOK).performClick();
    }

    /** Picks a date at once, while earlier requests may still be unanswered. */
    private static void pickBeforeAnswers(LocalDate d) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.findViewById(R.id.btnOK).performClick();
    }

    private static void pickRange(Activity screen, LocalDate from, LocalDate to) {
        // The change button opens the start picker, and its OK opens the end picker, so pick is
        // called twice.
        screen.findViewById(R.id.fabChangeTime).performClick();
        pick(from);
        pick(to);
    }

    private static void filter(Activity screen, int choice) {
        screen.findViewById(R.id.fabFilter).performClick();
        // The latest dialog is the filter menu that was just opened.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** The rows on screen: date or name, time in, time out, remark and status letter. */
    private static List<String> rows(Activity screen) {
        // The own and department screens use attendanceGridView; the HOD and CEO views use
        // leavesGridView.
        RecyclerView list = screen.findViewById(screen instanceof AttendanceActivity || screen instanceof TodayAttendenceActivity
                ? R.id.attendanceGridView : R.id.leavesGridView);
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list rather than an error.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            StringBuilder s = new StringBuilder();
            // Five fields are joined by pipes; the status icon is read as a TextView, and its text
            // is the status letter.
            for (int id : new int[]{R.id.txtDate, R.id.txtTimeIn, R.id.txtTimeOut, R.id.txtRemarks, R.id.statusIcon})
                s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
            rows.add(s.toString());
        }
        return rows;
    }
}
