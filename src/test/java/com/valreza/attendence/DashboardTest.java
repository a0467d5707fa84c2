/*
 * Robolectric tests that log in through a server fixture kept by the base class, open
 * DashBoardActivity, and check what follows: device binding, profile filling, notices, tiles per
 * role, location permissions, leave and probation badges and notifications, the daily reminder
 * alarm, certificate upload and scanning, logout and the back-press exit. Each test logs in with
 * loginAs, opens the dashboard through show or dashboard, and then idles the main looper or waits
 * for a condition. It then reads views, toasts, dialogs, started intents or the server's recorded
 * maps, which are reached by reflection through field. Tests edit db, devices or an employee
 * record before the dashboard asks for them, so the edited data flows into the screen. The private
 * helpers at the end turn tile titles into grid positions and clicks, and pick dialogs and
 * notifications out of the shadows.
 */
package com.valreza.attendence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScanner;
import com.fxn.pix.PixActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreza.attendence.appraisal.AppraisalPeriodActivity;
import com.valreza.attendence.appraisal.EditAppraisalActivity;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.HomeItem;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

public class DashboardTest extends ServerTestBase {
    /**
     * Tile titles exactly as the dashboard grid holds them, newline included; titles, tile and
     * open compare against these strings, so a changed label on the dashboard must be changed here
     * as well.
     */
    private static final String LEAVES = "View\nLeave Requests", LIST = "Employee\nList", PROBATION = "Employee\nProbation",
            APPRAISAL = "Employee\nAppraisal", DEPT_ATT = "Department\nAttendance", HOD_ATT = "HOD/Subordinate\nAttendance",
            DEPTS = "Departments", DETAIL = "Attendance\nDetail";

    @Test
    public void deviceIsBoundOnFirstOpenAndAnotherDeviceIsLoggedOut() {
        // The first open binds employee 1005 to the current device id, which is what the devices
        // map records.
        dashboard("20005", "emp123");
        assertEquals(DEVICE, devices().get("1005"));
        // Changing ANDROID_ID makes the next login report a different device for the same
        // employee.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0a0b0c0d0e0f0102");
        // Logging out first makes the next build go through a fresh login rather than reuse the
        // session.
        Utils.setUserLogout();
        DashBoardActivity other = Robolectric.buildActivity(DashBoardActivity.class, loginAs("20005", "emp123")).setup().get();
        // A refused device ends on LoginActivity with a toast, the dashboard finishing and
        // registration state 0, while the binding for 1005 keeps the first device.
        is(LoginActivity.class, waitForStart(other));
        assertEquals("Your account is registered on another device. Please contact HR.", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
        assertEquals(0, Utils.GetRegistrationState());
        assertEquals(DEVICE, devices().get("1005"));
    }

    @Test
    public void everyEmployeeNumberIsBoundToItsOwnDevice() {
        Intent next = loginAs("20003", "emp123");
        // The stored EmpId is overwritten before the dashboard opens, yet the binding still lands
        // under 1003, so the device is tied to the employee from the login answer.
        Volley_Controller.appSharedPrefs.edit().putString(Config.EmpId, "13273").commit();
        show(next);
        assertEquals(DEVICE, Utils.GetDeviceId());
        assertEquals(DEVICE, devices().get("1003"));
    }

    @Test
    public void verificationFillsTheProfileAndStoresIt() {
        Intent next = loginAs("20004", "emp123");
        // Fields are added to the server's record before the dashboard requests it; only the first
        // dose being injected yields "Partially Vaccinated".
        employee("1004").addProperty("TradeDesc", "Senior Clerk");
        employee("1004").add("vacc", JsonParser.parseString("{\"IsDose1Injected\": true}"));
        DashBoardActivity d = show(next);
        assertEquals(List.of("Hina Raza", "Operations", "Bilal Ahmed", "20004", "03001110004", "Senior Clerk",
                "Partially Vaccinated"), texts(d, R.id.tvTitle, R.id.tvdepar, R.id.hod, R.id.id,
                R.id.tvmobile, R.id.tvtrade, R.id.txtVaccinationInfo));
        assertTrue(text(d, R.id.txtEmployeeProbation).startsWith("Dear Hina Raza Your probation evaluation is due on "));
        // Besides the views, the HOD, trade and date of birth are also saved, through Utils and
        // the shared preferences.
        assertEquals(List.of("Bilal Ahmed", "Senior Clerk", "1996-11-20T00:00:00"),
                List.of(Utils.GetHod(), Volley_Controller.appSharedPrefs.getString(Config.TradeDesc, ""), Utils.getEmployeeDateOfBirth()));
    }

    @Test
    public void officeTimesAreSavedAndOnlyANewerServerVersionOffersTheUpdate() {
        Intent next = loginAs("20003", "emp123");
        // A start time different from the fixture's default lets the wait below tell when the
        // office answer has been stored.
        office().addProperty("HOStartTime", "08:40:00");
        show(next);
        waitFor(() -> "08:40:00".equals(Utils.GetOnStartTime()));
        // With the installed version name, no update dialog appears.
        assertNull(updateDialog());
        // the server's 4.13 is newer than 4.9 (as decimals it is not)
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "4.9";
        DashBoardActivity older = show(next);
        waitFor(() -> updateDialog() != null);
        // Done on the update dialog starts an ACTION_VIEW intent for the download address the
        // server gives.
        updateDialog().findViewById(R.id.btnDone).performClick();
        Intent view = shadowOf(older).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://hr.example/app/download", view.getDataString());
    }

    @Test
    public void noticesPopUpAndTheBellListsThemOrSaysThereAreNone() {
        DashBoardActivity d = dashboard("20003", "emp123");
        // The notice board is the shown dialog that has a txtCounter view; it pops up on its own
        // when notices exist.
        Dialog board = ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.txtCounter) != null).findFirst().get();
        assertEquals("1  of  2", text(board, R.id.txtCounter));
        // Two taps to the right from 1 of 2 still read 2 of 2, so the slider stops at the last
        // notice.
        board.findViewById(R.id.mSlideRight).performClick();
        board.findViewById(R.id.mSlideRight).performClick();
        assertEquals("2  of  2", text(board, R.id.txtCounter));
        board.findViewById(R.id.mSliderLeft).performClick();
        assertEquals("1  of  2", text(board, R.id.txtCounter));
        board.findViewById(R.id.tv_cancel).performClick();
        assertFalse(board.isShowing());

        d.findViewById(R.id.btnNotification).performClick();
        // The notification list is built from the intent the bell started, so it shows what the
        // dashboard passed along.
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ListView rows = notices.findViewById(R.id.notificationList);
        assertEquals(2, rows.getAdapter().getCount());
        // Detail on row 1 opens the second notice, whose title and description are checked.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkDetail).performClick();
        NoficationDetail detail = Robolectric.buildActivity(NoficationDetail.class, shadowOf(notices).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Annual appraisal", "Heads of department, please complete the open appraisal period."),
                texts(detail, R.id.txtNoticeTitle, R.id.txtNoticeDescription));

        // none: no pop-up, and the bell says so
        db().add("notices", new JsonArray());
        // Dialogs from the first dashboard are cleared so the check below sees only the second
        // dashboard's dialogs.
        ShadowDialog.reset();
        d = dashboard("20003", "emp123");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(x -> x.findViewById(R.id.txtCounter) != null));
        d.findViewById(R.id.btnNotification).performClick();
        assertEquals("No notification yet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void eachRoleGetsItsTilesAndEachTileOpensItsScreen() {
        DashBoardActivity d = dashboard("20003", "emp123");
        // A plain employee gets only the four base tiles from tiles().
        assertEquals(tiles(), titles(d));
        is(UserControl.class, open(d, "Employee\nControl"));
        is(RequestLeaveActivity.class, open(d, "Request\nLeave"));
        is(MyQuotaActivity.class, open(d, "Leave\nQuota"));

        d = dashboard("20002", "hod123");
        // An HOD gets six more tiles after the base four, in this order.
        assertEquals(tiles(LEAVES, LIST, PROBATION, APPRAISAL, DEPT_ATT, HOD_ATT), titles(d));
        is(ViewLeaveRequest.class, open(d, LEAVES));
        Intent employees = is(EmployeeActivity.class, open(d, LIST));
        // The employee list opens for the HOD's own department, with an empty DepartmentID, the
        // name Operations and isMyDepartment set.
        assertEquals(List.of("", "Operations", true), List.of(employees.getStringExtra("DepartmentID"),
                employees.getStringExtra("DepartmentName"), employees.getBooleanExtra("isMyDepartment", false)));
        is(ProbationEmployeeActivity.class, open(d, PROBATION));
        is(AppraisalPeriodActivity.class, open(d, APPRAISAL));
        Intent department = is(TodayAttendenceActivity.class, open(d, DEPT_ATT));
        assertEquals(List.of("", "Operations"), List.of(department.getStringExtra("DepartmentID"), department.getStringExtra("DepartmentName")));
        is(ViewAttendanceOfHOD.class, open(d, HOD_ATT));

        d = dashboard("20007", "hr123");
        // HR's order differs from the HOD's: Departments comes before Appraisal, and Appraisal is
        // last.
        assertEquals(tiles(LEAVES, LIST, DEPT_ATT, HOD_ATT, DEPTS, APPRAISAL), titles(d));
        is(ViewLeaveRequestAsHr.class, open(d, LEAVES));
        is(DepartmentActivity.class, open(d, DEPTS));
        // HR's Appraisal tile goes straight to editing, with isEditEmployeeAppraisal true.
        assertTrue(is(EditAppraisalActivity.class, open(d, APPRAISAL)).getBooleanExtra("isEditEmployeeAppraisal", false));

        d = dashboard("20001", "ceo123");
        // The CEO gets all eight extra tiles, plus Attendance Detail for the CEO's own attendance
        // screen.
        assertEquals(tiles(LEAVES, LIST, PROBATION, APPRAISAL, DEPT_ATT, HOD_ATT, DEPTS, DETAIL), titles(d));
        is(ViewAttendanceAsCeo.class, open(d, DETAIL));
        // For the CEO, the Leave and Appraisal tiles ask first; item 0 gives the HR screen or the
        // period list, and item 1 gives the HOD view or editing.
        is(ViewLeaveRequestAsHr.class, choose(d, LEAVES, 0));
        is(ViewLeaveRequest.class, choose(d, LEAVES, 1));
        is(AppraisalPeriodActivity.class, choose(d, APPRAISAL, 0));
        assertTrue(is(EditAppraisalActivity.class, choose(d, APPRAISAL, 1)).getBooleanExtra("isEditEmployeeAppraisal", false));
    }

    @Test
    public void markAttendanceOpensOnlyWithBothLocationPermissions() {
        DashBoardActivity d = dashboard("20003", "emp123");
        // The order matters: assertArrayEquals expects coarse then fine, the same order the
        // dashboard asks in.
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        int granted = PackageManager.PERMISSION_GRANTED;
        open(d, "Mark\nAttendance");
        assertArrayEquals(location, shadowOf(d).getLastRequestedPermission().requestedPermissions);
        // Request code 101 with fine location denied starts nothing and only shows a toast.
        d.onRequestPermissionsResult(101, location, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());
        // Both permissions granted under the same code start MarkAttendance.
        d.onRequestPermissionsResult(101, location, new int[]{granted, granted});
        is(MarkAttendance.class, shadowOf(d).getNextStartedActivity());
        // Once both permissions are already held, the tile opens MarkAttendance without asking.
        shadowOf(app()).grantPermissions(location);
        is(MarkAttendance.class, open(d, "Mark\nAttendance"));
    }

    @Test
    public void olderDashboardsLocationAskAfterVerificationOpensNoAttendance() {
        loginAs("20003", "emp123");
        // This is the DashBoardActivity in the Activities package, a different class from the one
        // the other tests use.
        com.valreza.attendence.Activities.DashBoardActivity d =
                Robolectric.buildActivity(com.valreza.attendence.Activities.DashBoardActivity.class).setup().get();
        // Its location request comes only after verification, so the test waits for it to appear.
        waitFor(() -> shadowOf(d).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        int granted = PackageManager.PERMISSION_GRANTED;
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, granted});
        // Idling lets anything the grant starts reach the started-activity queue before the queue
        // is drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Every started intent is drained, and none may be MarkAttendance from the same package.
        for (Intent i; (i = shadowOf(d).getNextStartedActivity()) != null; )
            assertNotEquals(new ComponentName(app(), com.valreza.attendence.Activities.MarkAttendance.class), i.getComponent());
    }

    @Test
    public void hodGetsPendingLeaveBadgesAndOneNotificationPerNewRequest() {
        // Registering a resolver for the BADGE_COUNT_UPDATE action gives the badge broadcast a
        // receiving package, "launcher", to address.
        ResolveInfo launcher = new ResolveInfo();  // a launcher that shows badge counts
        launcher.activityInfo = new ActivityInfo();
        launcher.resolvePackageName = "launcher";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        DashBoardActivity d = dashboard("20002", "hod123");
        // Idling 1.5 s lets posted work due within that time run, including the pending-leave
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> notifications("Leave Request").size() == 1 && "1".equals(tileBadge(d, LEAVES)));
        assertEquals(1, Utils.GetLeaveRequestCount());
        // The last broadcast addressed to "launcher" carries badge_count 1, the same count as the
        // tile badge and the saved leave count.
        assertEquals(1, shadowOf(app()).getBroadcastIntents().stream().filter(i -> "launcher".equals(i.getPackage()))
                .reduce((a, b) -> b).get().getIntExtra("badge_count", -1));
        Notification first = notifications("Leave Request").get(0);
        // The text names the requester, the leave type, the two dates as single tokens and the
        // reason on a second line.
        assertTrue(textOf(first).matches("Hina Raza is requesting Sick Leave from \\S+ to \\S+\\.\\nReason: Medical checkup"));

        // a later check notifies only the request that is new
        db().getAsJsonArray("leaves").add(JsonParser.parseString(
                "{\"id\": 5100, \"EmpNo\": \"1005\", \"TypeID\": \"1\", \"LeaveFrom\": 9, \"LeaveTo\": 9, \"LeaveDesc\": \"Wedding\", \"zone\": \"PENDING\"}"));
        // Calling the check again is enough to pick up the added record without another login.
        d.getLeaveRequest();
        waitFor(() -> notifications("Leave Request").size() == 2);
        assertTrue(notifications("Leave Request").stream().anyMatch(n -> textOf(n).startsWith("Kamran Ali is requesting Casual Leave")));

        // tapping the first opens ViewLeaveRequest on that request
        assertEquals("5002", is(ViewLeaveRequest.class, shadowOf(first.contentIntent).getSavedIntent()).getStringExtra("notificationRequestNo"));
    }

    @Test
    public void hodSeesPendingProbationsAndAppraisalsWithOneNotificationADay() {
        DashBoardActivity d = dashboard("20002", "hod123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // One pending probation shows up both as a notification and as badge 1 on the Probation
        // tile.
        waitFor(() -> notifications("Pending Probation Confirmation").size() == 1 && "1".equals(tileBadge(d, PROBATION)));
        assertEquals("Dear Bilal Ahmed, 1 employee probation confirmation is pending.", text(d, R.id.txtEmployeeProbation));
        Notification n = notifications("Pending Probation Confirmation").get(0);
        // Tapping the probation notification opens ProbationEmployeeActivity.
        is(ProbationEmployeeActivity.class, shadowOf(n.contentIntent).getSavedIntent());

        // a second employee falls due the same day: banner and badge follow, no second notification
        employee("1005").addProperty("Prob_Status", "1");
        employee("1005").addProperty("probation_complete_date", 0);
        d.getProbationEmployees();
        waitFor(() -> text(d, R.id.txtEmployeeProbation).contains("2 employees"));
        assertEquals("2", tileBadge(d, PROBATION));
        // The notification text is unchanged after the second check, so no new one replaced it
        // that day.
        assertEquals(textOf(n), textOf(notifications("Pending Probation Confirmation").get(0)));

        // the open appraisal period with no appraisals yet
        waitFor(() -> notifications("Employee Appraisal Pending").size() == 1);
        n = notifications("Employee Appraisal Pending").get(0);
        assertTrue(textOf(n).contains("pending for Q2 2025 period."));
        // The appraisal notification opens the appraisal period list.
        is(AppraisalPeriodActivity.class, shadowOf(n.contentIntent).getSavedIntent());
    }

    @Test
    public void reminderAlarmRingsAtOfficeStartAndLeadsToMarkAttendance() {
        Intent next = loginAs("20003", "emp123");
        office().addProperty("HOStartTime", "08:40:00");
        show(next);
        waitFor(() -> "08:40:00".equals(Utils.GetOnStartTime()));
        // Saving the office times starts MyService once.
        Intent service = is(MyService.class, shadowOf(app()).getNextStartedService());
        // Running the service's start command, with flags 0 and start id 1, is what schedules the
        // reminder.
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm fires at 08:40 local time, repeats daily and is registered under request code
        // 280192.
        assertEquals(List.of("08:40", AlarmManager.INTERVAL_DAY, 280192), List.of(new SimpleDateFormat("HH:mm")
                .format(alarm.triggerAtTime), alarm.interval, shadowOf(alarm.operation).getRequestCode()));

        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());  // an alarm sound to ring
        // The alarm's saved intent is handed straight to the receiver, as if the alarm had fired.
        new MyBroadcastReceiver().onReceive(app(), shadowOf(alarm.operation).getSavedIntent());
        Intent prompt = is(MyAlertDialog.class, shadowOf(app()).getNextStartedActivity());
        MyAlertDialog a = Robolectric.buildActivity(MyAlertDialog.class, prompt).setup().get();
        // The positive button of the prompt's alert is the path to marking attendance.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After that button the reminder alarm is no longer scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        is(MarkAttendance.class, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void employeeUploadsACertificatePicture() {
        // Granting the camera beforehand keeps the upload from asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        DashBoardActivity d = dashboard("20003", "emp123");
        d.findViewById(R.id.btnGetVaccinated).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        // The picker is started for a result under request code 100.
        assertEquals(100, pick.requestCode);
        // PixActivity is only created so that its result code and intent can be fed back to the
        // dashboard.
        PixActivity pix = Robolectric.buildActivity(PixActivity.class, pick.intent).create().get();
        // The toast is cleared so that waitForToast returns the upload's answer and not the
        // earlier welcome.
        ShadowToast.reset();
        shadowOf(d).receiveResult(pick.intent, shadowOf(pix).getResultCode(), shadowOf(pix).getResultIntent());
        assertEquals("Certificate has been successfully uploaded.", waitForToast());
        // Bytes 1 to 3 of a PNG file read "PNG", so this checks that the server stored the
        // uploaded image for 1003.
        assertEquals("PNG", new String(((Map<String, byte[]>) field(server, "certificates")).get("1003"), 1, 3));
    }

    @Test
    public void otherRolesChooseFirstThenScanACertificate() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        DashBoardActivity d = dashboard("20002", "hod123");
        // For roles other than a plain employee, the vaccination button asks first: item 1 opens
        // the scanner at once, and item 0 shows the dialog with btnScan.
        d.findViewById(R.id.btnGetVaccinated).performClick();
        is(ScanCovidActivity.class, pick(1));
        d.findViewById(R.id.btnGetVaccinated).performClick();
        pick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnScan).performClick();
        ScanCovidActivity scanner = Robolectric.buildActivity(ScanCovidActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ((CodeScanner) field(scanner, "codeScanner")).decode("VAX-CERT-1002");
        // The answer arrives as an AlertDialog once the server has replied to the decoded code.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Vaccination information has been updated.", text(done, android.R.id.message));
        // The server records the scanned text under employee 1002.
        assertEquals("VAX-CERT-1002", ((Map<?, ?>) field(server, "scannedCodes")).get("1002"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the answer closes the scanner screen.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scanAnsweredAfterItsScreenIsGoneShowsNothing() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        loginAs("20002", "hod123");
        ActivityController<ScanCovidActivity> scan = Robolectric.buildActivity(ScanCovidActivity.class).setup();
        ((CodeScanner) field(scan.get(), "codeScanner")).decode("VAX-CERT-1002");
        // The scanner is destroyed before the server's reply arrives, so the reply finds no screen
        // to show on.
        scan.pause().stop().destroy();
        waitForAnswers();
        assertEquals("VAX-CERT-1002", ((Map<?, ?>) field(server, "scannedCodes")).get("1002"));
        // The server still records the code, but no answer dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutAsksThenClearsTheSessionStopsTheReminderAndOpensLogin() {
        loginAs("20003", "emp123");
        Utils.SaveDeviceId(DEVICE);  // a returning session on its bound device
        devices().put("1003", DEVICE);
        office().addProperty("HOStartTime", "08:40:00");
        // no looper idling until logged out, so the server's answers come after it
        DashBoardActivity d = Robolectric.buildActivity(DashBoardActivity.class).create().start().resume().get();
        d.findViewById(R.id.txtLogout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel closes the question and leaves the session logged in, with registration state 1
        // and no screen started.
        ask.findViewById(R.id.btnCancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1, Utils.GetRegistrationState());
        assertNull(shadowOf(d).getNextStartedActivity());
        d.findViewById(R.id.txtLogout).performClick();
        // Done logs out: registration state goes to 0, the reminder service is stopped and login
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        assertEquals(0, Utils.GetRegistrationState());
        is(MyService.class, shadowOf(app()).getNextStoppedService());
        is(LoginActivity.class, shadowOf(d).getNextStartedActivity());
        assertTrue(d.isFinishing());
        // office times answered after the logout do not log back in
        waitFor(() -> "08:40:00".equals(Utils.GetOnStartTime()));
        assertEquals(0, Utils.GetRegistrationState());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesOnceShowsTheHint() {
        DashBoardActivity d = dashboard("20003", "emp123");
        // The first press only shows the hint and keeps the dashboard open.
        d.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        // After 2000 ms the window has passed, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        d.onBackPressed();
        assertFalse(d.isFinishing());
        // A press inside the window finishes the dashboard.
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs out whoever was in, logs in and opens the dashboard. */
    private static DashBoardActivity dashboard(String id, String password) {
        Utils.setUserLogout();
        return show(loginAs(id, password));
    }

    /** Opens the dashboard as login does and waits for the device check's welcome. */
    private static DashBoardActivity show(Intent fromLogin) {
        ShadowToast.reset();
        DashBoardActivity d = Robolectric.buildActivity(DashBoardActivity.class, fromLogin).setup().get();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Welcome"));
        return d;
    }

    private static Intent is(Class<?> screen, Intent intent) {
        // Compares class names only; the intent must not be null.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Object screen, int id) {
        // The same view lookup serves dialogs and activities, and the view must be a TextView.
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static List<String> texts(Activity screen, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(screen, id)).collect(Collectors.toList());
    }

    private static List<String> tiles(String... more) {
        // Base tiles every role shows first, in grid order; a role's extra titles are appended
        // after them.
        List<String> all = new ArrayList<>(List.of("Mark\nAttendance", "Employee\nControl", "Request\nLeave", "Leave\nQuota"));
        all.addAll(Arrays.asList(more));
        return all;
    }

    private static List<String> titles(DashBoardActivity d) {
        // The titles come from the activity's own grid items, so they match the order of the
        // adapter positions.
        return d.getMGridItems().stream().map(HomeItem::getTitle).collect(Collectors.toList());
    }

    private static View tile(DashBoardActivity d, String title) {
        RecyclerView grid = d.findViewById(R.id.rvHomeGrid);
        // The title must be in the grid, and its holder must be laid out at that position for
        // itemView to exist.
        return grid.findViewHolderForAdapterPosition(titles(d).indexOf(title)).itemView;
    }

    private static String tileBadge(DashBoardActivity d, String title) {
        // A short idle lets posted badge updates reach the grid before the badge is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View t = tile(d, title);
        // An empty string means the badge layout is hidden, so a badge showing "0" is still told
        // apart from no badge.
        return t.findViewById(R.id.badgeCountLayout).getVisibility() == View.VISIBLE
                ? ((TextView) t.findViewById(R.id.txtLeaveCounter)).getText().toString() : "";
    }

    /** Taps a tile; returns the screen it opens, if any. */
    private static Intent open(DashBoardActivity d, String title) {
        // The click goes to the inner two_line_item view, which holds the tile's listener.
        tile(d, title).findViewById(R.id.two_line_item).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    /** Taps a tile that asks first, then picks the item. */
    private static Intent choose(DashBoardActivity d, String title, int item) {
        // Asserting that nothing started proves the tile showed a choice instead of opening a
        // screen.
        assertNull(open(d, title));
        return pick(item);
    }

    private static Intent pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // The chosen screen is read from the application's started activities, not from any one
        // activity.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Dialog updateDialog() {
        // Only a showing dialog with a txtTitle reading "Update Available" counts, so other
        // dialogs with a title view are skipped.
        return ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing() && x.findViewById(R.id.txtTitle) != null
                && "Update Available".equals(text(x, R.id.txtTitle))).findFirst().orElse(null);
    }

    private static List<Notification> notifications(String title) {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                .collect(Collectors.toList());
    }

    private static String textOf(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static JsonObject office() {
        return db().getAsJsonObject("office");
    }

    /** The HR stand-in's data. */
    private static JsonObject db() {
        return field(server, "db");
    }

    /** The HR stand-in's bound devices: EmpNo to device id. */
    private static Map<String, String> devices() {
        return field(server, "devices");
    }
}
