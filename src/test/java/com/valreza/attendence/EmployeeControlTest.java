/*
 * Drives the Employee Control grid and each screen it opens, all under Robolectric, after logging
 * in as a test user. The screens are travel kilometres, provident fund, roster, salary slip, trip
 * charges and survey. Small helpers read TextViews from views, activities and dialogs, set date
 * and time pickers, and wait for progress or alert dialogs. fetch and page make real HTTP requests
 * to the URLs the app hands to its WebView or download manager, because neither of those loads
 * anything here. The Before and After pair turns the real spinner-selection mode on for every test
 * and off afterwards, so each activity built inside a test sees that mode.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.ui.FillSurveyActivity;
import com.valreza.attendence.ui.KiloMeterActivity;
import com.valreza.attendence.ui.PaySlipActivity;
import com.valreza.attendence.ui.ProvidentFundActivity;
import com.valreza.attendence.ui.RosterActivity;
import com.valreza.attendence.ui.TripChargesActivity;
import com.valreza.attendence.ui.UserControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The Employee Control grid and its screens against the HR stand-in (and its trip-charges part). */
public class EmployeeControlTest extends ServerTestBase {

    /** Spinners select as on a device: laid out, then the listener gets the selected row's view. */
    @Before
    public void realSpinnerSelection() {
        // Set before each test body runs, so the activity built in the test picks up this mode.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Cleared afterwards, so other test classes keep the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start and resume, so it has already sent its
        // first requests when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    private static boolean hudShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so a progress dialog hidden behind a newer
        // dialog counts as not showing.
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static AlertDialog waitForAlert() {
        // Waits for both the type and isShowing, because until the reply arrives the latest dialog
        // can be a form or a progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so for example -40 days lands
        // correctly in an earlier month.
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /**
     * DatePicker.updateDate also takes a zero-based month, so the Calendar value is passed through
     * unchanged.
     */
    private static void pick(Dialog d, Calendar c) {
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps a time button of the roster form and sets the time in the picker it opens. */
    private static void pickTime(Dialog form, int button, int hour, int minute) {
        form.findViewById(button).performClick();
        // The button click shows the picker at once, so the latest dialog is that picker; pressing
        // its positive button sends the time back to the form.
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(hour, minute);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A roster row as date|start|end|shift. */
    private static String roster(RecyclerView list, int i) {
        View r = rowAt(list, i);
        // For example: "dd MMM |09:00|17:00|Morning" for the first roster row.
        return text(r, R.id.txtDate) + "|" + text(r, R.id.txtTimeIn) + "|" + text(r, R.id.txtTimeOut) + "|" + text(r, R.id.txtRemarks);
    }

    private static List<String> tiles(UserControl grid) {
        RecyclerView list = grid.findViewById(R.id.rvHomeGrid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(text(rowAt(list, i), R.id.txtGrid));
        return titles;
    }

    private static byte[] fetch(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null form sends a GET request; otherwise setDoOutput switches HttpURLConnection to
        // POST and the body is written as URL-encoded UTF-8.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
        }
        // getInputStream throws IOException on an error status, so a failed page fails the test.
        try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
    }

    private static String page(String url) throws IOException {
        return new String(fetch(url, null), StandardCharsets.UTF_8);
    }

    @Test
    public void gridShowsItsTilesAndEachOpensItsScreen() {
        loginAs("20003", "emp123");
        UserControl grid = open(UserControl.class);
        RecyclerView list = grid.findViewById(R.id.rvHomeGrid);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The click goes to the two_line_item inside each row, and getNextStartedActivity
            // consumes each started intent in order.
            rowAt(list, i).findViewById(R.id.two_line_item).performClick();
            String screen = shadowOf(grid).getNextStartedActivity().getComponent().getClassName();
            // Keeps only the simple class name, for example "RosterActivity".
            opened.add(screen.substring(screen.lastIndexOf('.') + 1));
        }
        // Tile titles include a line break between their two words.
        assertEquals(Arrays.asList("View\nAttendance", "Manage\nRoster", "Travelling\nInformation", "Salary\nSlip",
                "Provident\nFund", "Performance\nAppraisal", "Trip\nCharges", "Fill\nSurvey"), tiles(grid));
        assertEquals(Arrays.asList("AttendanceActivity", "RosterActivity", "KiloMeterActivity", "PaySlipActivity",
                "ProvidentFundActivity", "EditAppraisalActivity", "TripChargesActivity", "FillSurveyActivity"), opened);
    }

    @Test
    public void tripChargesTileOnlyForListedTradesOrTheNamedEmployeeNumber() {
        loginAs("20005", "emp123");
        // User 20005 gets no Trip Charges tile. Overwriting the stored EmpId and building a new
        // grid shows the tile, so the check reads the preferences each time the grid is created.
        assertFalse(tiles(open(UserControl.class)).contains("Trip\nCharges"));
        Volley_Controller.appSharedPrefs.edit().putString(Config.EmpId, "13273").commit();
        assertTrue(tiles(open(UserControl.class)).contains("Trip\nCharges"));
    }

    @Test
    public void travellingInformationShowsTheBalanceLastUsedKilometresAndUsedHistory() {
        loginAs("20003", "emp123");
        KiloMeterActivity km = open(KiloMeterActivity.class);
        RecyclerView list = km.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("1360 KMs", text(km, R.id.balance));
        // The history ends with an ADDED row; the line shows the last USED one.
        assertEquals("260 KMs", text(km, R.id.km));
        // Only the used entries appear as rows; the added entry that ends the history does not.
        assertEquals(2, list.getAdapter().getItemCount());
        SimpleDateFormat dmy = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        View first = rowAt(list, 0);
        // Row dates use the English "dd MMM yyyy" format and are relative to today, in this case
        // 25 days ago.
        assertEquals("Used against TK-7002 on " + dmy.format(day(-25).getTime()), text(first, R.id.txtDate));
        assertEquals("380", text(first, R.id.txtRemarks));
        assertEquals("Used against TK-7003 on " + dmy.format(day(-5).getTime()), text(rowAt(list, 1), R.id.txtDate));
        assertFalse(hudShowing());
    }

    @Test
    public void travellingInformationShowsTheEmployeeItIsOpenedFor() {
        loginAs("20003", "emp123");
        // The EmpNo extra makes the screen load employee 1002 instead of the logged-in user.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), KiloMeterActivity.class).putExtra(Config.EmpNo, "1002");
        KiloMeterActivity km = Robolectric.buildActivity(KiloMeterActivity.class, other).setup().get();
        waitFor(() -> km.<RecyclerView>findViewById(R.id.recyclerview).getAdapter() != null);
        assertEquals("1460 KMs", text(km, R.id.balance));
        assertEquals("540 KMs", text(km, R.id.km));
    }

    @Test
    public void providentFundShowsTheBalanceAndEntries() {
        loginAs("20003", "emp123");
        ProvidentFundActivity pf = open(ProvidentFundActivity.class);
        RecyclerView list = pf.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // The balance is the sum of the entries: 48,000 + 48,000 - 20,000 + 5,200 = 81,200, shown
        // with grouping commas and a " .PKR" suffix.
        assertEquals("81,200 .PKR", text(pf, R.id.txtBalance));
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = rowAt(list, i);
            entries.add(text(r, R.id.txtDate) + " " + text(r, R.id.txtRemarks));
        }
        assertEquals(Arrays.asList("Employee Contribution 48,000", "Employer Contribution 48,000", "Withdrawal 20,000",
                "Profit 5,200"), entries);
    }

    @Test
    public void rosterListsTheShiftsAddsAndEditsFutureRosters() {
        loginAs("20003", "emp123");
        RosterActivity roster = open(RosterActivity.class);
        RecyclerView list = roster.findViewById(R.id.listview);
        // Also waits for the shift names, because the add form's spinner is filled from them.
        waitFor(() -> list.getAdapter() != null && roster.getShiftNameList() != null);
        SimpleDateFormat dm = new SimpleDateFormat("dd MMM ", Locale.ENGLISH);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(dm.format(day(-3).getTime()) + "|09:00|17:00|Morning", roster(list, 0));

        roster.findViewById(R.id.fabChangeTime).performClick();
        // The form dialog is posted to the main looper, so the looper must run before the dialog
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner shift = form.findViewById(R.id.shift);
        // Three shifts are offered, with Night at position 2.
        assertEquals(3, shift.getAdapter().getCount());
        assertEquals("Night", shift.getAdapter().getItem(2));
        pick(form, day(10));
        shift.setSelection(2);
        // Lets the spinner's listener run with the real selection before the times are set.
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(form, R.id.btnStartTime, 22, 0);
        // A shift that crosses midnight, from 22:00 to 06:00, is accepted.
        pickTime(form, R.id.btnEndTime, 6, 0);
        form.findViewById(R.id.tv_submit).performClick();
        AlertDialog added = waitForAlert();
        assertTrue(text(added, android.R.id.message).endsWith("has been added."));
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the confirmation reloads the list; the new entry, 10 days ahead, comes last
        // at position 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(dm.format(day(10).getTime()) + "|22:00|06:00|Night", roster(list, 2));

        rowAt(list, 0).findViewById(R.id.btnEditRoster).performClick();
        // Row 0 lies three days in the past, so editing it is refused with a toast and no dialog
        // opens.
        assertEquals("You can update the future roster only.", ShadowToast.getTextOfLatestToast());

        rowAt(list, 1).findViewById(R.id.btnEditRoster).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Update Roster", text(edit, R.id.txtRosterUpdate));
        // The edit form opens filled with the row's existing start time.
        assertEquals("14:00", text(edit, R.id.btnStartTime));
        pickTime(edit, R.id.btnEndTime, 23, 30);
        edit.findViewById(R.id.tv_submit).performClick();
        // Submitting an edit shows a further confirmation dialog, and its Done button sends the
        // update.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        AlertDialog updated = waitForAlert();
        assertTrue(text(updated, android.R.id.message).endsWith("has been updated."));
        updated.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the reloaded row shows the new end time of 23:30, with the date and shift
        // unchanged.
        waitFor(() -> roster(list, 1).equals(dm.format(day(3).getTime()) + "|14:00|23:30|Evening"));

        // A new form after the edit starts without its times.
        roster.findViewById(R.id.fabChangeTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // The toast complains about the end time, which is the first check the form makes; see the
        // refusal test.
        assertEquals("Please select end time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void salarySlipShowsTheMonthsAndPageThenDownloadsOpensAndPrintsIt() throws IOException {
        loginAs("20003", "emp123");
        PaySlipActivity slip = open(PaySlipActivity.class);
        Spinner months = slip.findViewById(R.id.month_sp);
        WebView web = slip.findViewById(R.id.webView);
        waitFor(() -> months.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Four months are offered, and the newest, Dec-2025, is selected first.
        assertEquals(4, months.getAdapter().getCount());
        assertEquals("Dec-2025", months.getSelectedItem());
        String base = server.baseUrl() + "Extentions/ExtentionHelper.aspx?empId=1003&monthNo=";
        // The month is sent as yyyyMM, so Dec-2025 becomes monthNo=202512.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + "202512&deviceId="));
        // A selection reported before the spinner has laid out its row comes with no view.
        months.getOnItemSelectedListener().onItemSelected(months, null, 2, 2);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + "202511&deviceId="));

        months.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(web).getLastLoadedUrl();
        // Position 1 loads October, 202510.
        assertTrue(url.startsWith(base + "202510&deviceId="));
        // The page is fetched directly, because the WebView does not render it here.
        String html = page(url);
        assertTrue(html.contains("Salary Slip - Oct-2025") && html.contains("Usman Tariq") && html.contains("Net pay: 57750 PKR"));
        // The finished-page callback is fired by hand; it shows the WebView and closes the
        // progress dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(hudShowing());

        slip.findViewById(R.id.download).performClick();
        Intent ask = shadowOf(slip).getNextStartedActivity();
        // Downloading first asks for storage permission through the permissions library's
        // activity.
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and then delivering the result lets the library's callback
        // enqueue the download.
        Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager downloads = shadowOf((DownloadManager) slip.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The download URL is Config.BaseUrl2 with the same employee and month as the page.
        assertTrue(request.getUri().toString().startsWith(Config.BaseUrl2 + "1003&monthNo=202510&deviceId="));
        byte[] pdf = fetch(request.getUri().toString(), null);
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF can be searched as text
        // without any decoding errors.
        String pdfText = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(pdfText.startsWith("%PDF-") && pdfText.contains("(Salary Slip - Oct-2025)") && pdfText.contains("(Net pay: 57750 PKR)"));

        // The download manager does not download here: the file is put where it was asked to go.
        File saved = new File(request.getDestination().getPath());
        // The file name comes from the month: Oct-2025 becomes SalarySlip_Oct_2025.pdf.
        assertEquals("SalarySlip_Oct_2025.pdf", saved.getName());
        Files.write(saved.toPath(), pdf);
        // Marked successful so that the completion receiver finds a finished download when it
        // queries.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // On a device the receiver gets the activity that registered it (here it would get the base context).
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // Every receiver registered for download completion is called, with the activity passed as
        // its context.
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done)) r.onReceive(slip, done);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is offered through the app's FileProvider as a content URI, and the read flag
        // lets the viewer open it.
        assertEquals("content://com.valreza.attendence.GenericFileProvider/downloads/SalarySlip_Oct_2025.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ArrayList<View> print = new ArrayList<>();
        slip.getWindow().getDecorView().findViewsWithText(print, "Print", View.FIND_VIEWS_WITH_TEXT);
        // The Print button is found by its text; the test only checks that clicking it does not
        // throw.
        print.get(0).performClick();
    }

    /** Taps the range, picks the start then the end date in the screen's dialogs and waits for the answer. */
    private static void chooseRange(TripChargesActivity trips, Calendar from, Calendar to) {
        // Waits for the screen's first load to end so the tap reaches the range text, not a
        // progress dialog.
        waitFor(() -> !hudShowing());
        trips.findViewById(R.id.txtTimeDuration).performClick();
        for (Calendar c : Arrays.asList(from, to)) {
            Dialog d = ShadowDialog.getLatestDialog();
            // The first dialog asks for the start date and its OK opens the second, which asks for
            // the end date.
            assertEquals(c == from ? "Choose Start Date" : "Choose End Date", text(d, R.id.txtTitle));
            pick(d, c);
            d.findViewById(R.id.btnOK).performClick();
        }
        waitFor(() -> !hudShowing());
    }

    @Test
    public void tripChargesShowTheSummaryAndDetailOfTheChosenRange() {
        loginAs("20003", "emp123");
        TripChargesActivity trips = open(TripChargesActivity.class);
        chooseRange(trips, day(-2), day(0));
        assertEquals(View.VISIBLE, trips.findViewById(R.id.mSummaryLayout).getVisibility());
        assertEquals("20003", text(trips, R.id.txtEmployeeID));
        assertEquals("Usman Tariq", text(trips, R.id.txtEmployeeName));
        // The summary repeats the range text exactly as the range line shows it.
        assertEquals(text(trips, R.id.txtTimeDuration), text(trips, R.id.txtTripDuration));
        assertEquals("2", text(trips, R.id.txtTotalTrips));
        // Two trips at Rs. 1500 each give the total of 3000.0.
        assertEquals("Rs. 3000.0", text(trips, R.id.txtTotalCost));

        trips.findViewById(R.id.txtDetail).performClick();
        assertEquals(View.GONE, trips.findViewById(R.id.mSummaryLayout).getVisibility());
        assertEquals(View.VISIBLE, trips.findViewById(R.id.mDetailLayout).getVisibility());
        RecyclerView list = trips.findViewById(R.id.attendanceGridView);
        View first = rowAt(list, 0), second = rowAt(list, 1);
        assertEquals("Lahore - Islamabad 08:30 Rs. 1500", text(first, R.id.txtRouteName) + " " + text(first, R.id.txtDepartureTime) + " " + text(first, R.id.txtTripAmount));
        // Remarks are hidden on a row that has none; the second row shows its remark with
        // surrounding spaces and parentheses.
        assertEquals(View.GONE, first.findViewById(R.id.txtRemarks).getVisibility());
        assertEquals("Islamabad - Lahore 16:30", text(second, R.id.txtRouteName) + " " + text(second, R.id.txtDepartureTime));
        assertEquals(" (Delayed departure) ", text(second, R.id.txtRemarks));
        assertEquals(View.GONE, second.findViewById(R.id.txtTripDate).getVisibility());
        assertEquals("Rs. 3000.0", text(trips, R.id.txtTotalTripAmount));

        chooseRange(trips, day(-5), day(0));
        // Widening the range to five days back adds an earlier Lahore - Faisalabad trip at the top
        // and raises the total by 900, to 3900.0.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Lahore - Faisalabad", text(rowAt(list, 0), R.id.txtRouteName));
        assertEquals("Rs. 3900.0", text(trips, R.id.txtTotalTripAmount));

        chooseRange(trips, day(-40), day(-30));
        // A range with no trips shows the no-data text and hides the detail list.
        assertEquals(View.VISIBLE, trips.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, trips.findViewById(R.id.mDetailLayout).getVisibility());
    }

    @Test
    public void fillSurveyShowsTheEmployeesSurveyAndTheAnswersAreRecorded() throws IOException {
        loginAs("20005", "emp123");
        WebView web = open(FillSurveyActivity.class).findViewById(R.id.surveyWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The survey URL carries employee number 1005 for the logged-in ERP id 20005.
        assertEquals(server.baseUrl() + "survey?empNo=1005", url);
        String form = page(url);
        assertTrue(form.contains("Employee Satisfaction Survey") && form.contains("<form method=\"post\" action=\"survey?empNo=1005\">"));
        // What the page's form posts when submitted (the WebView does not run pages here).
        fetch(url, "q1=Satisfied&q2=Clear&q3=Yes&comments=Fine");
        web = open(FillSurveyActivity.class).findViewById(R.id.surveyWebView);
        // Reopening the screen loads the same URL, which now answers with the thank-you page and
        // echoes the recorded answers.
        String done = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(done.contains("Thank you, Kamran Ali. Your answers have been recorded.")
                && done.contains("How clear are your duties and targets?: Clear"));
    }

    @Test
    public void rosterFormNeedsTheTimesAndTheServersRefusalShowsThenReloads() {
        loginAs("20005", "emp123");
        RosterActivity roster = open(RosterActivity.class);
        RecyclerView list = roster.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && roster.getShiftNameList() != null);
        roster.findViewById(R.id.fabChangeTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        pick(form, day(2));
        form.findViewById(R.id.tv_submit).performClick();
        // The end time is checked before the start time, so this toast appears while both times
        // are still missing.
        assertEquals("Please select end time", ShadowToast.getTextOfLatestToast());
        pickTime(form, R.id.btnEndTime, 6, 0);
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please select start time", ShadowToast.getTextOfLatestToast());
        pickTime(form, R.id.btnStartTime, 22, 0);
        form.findViewById(R.id.tv_submit).performClick();
        AlertDialog refused = waitForAlert();
        assertEquals("Roster Status", text(refused, R.id.alertTitle));
        String dmy = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day(2).getTime());
        // The server's refusal is shown in an alert, with the date in the same "dd MMM yyyy"
        // format.
        assertEquals("A roster already exists for " + dmy + ".", text(refused, android.R.id.message));
        RecyclerView.Adapter<?> before = list.getAdapter();
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK reloads the list, which builds a new adapter; the wait compares adapter
        // instances for that reason.
        waitFor(() -> list.getAdapter() != before);
        // The form is also closed, and the reloaded list shows this user's single roster.
        assertFalse(form.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tripChargesShowTheServersMessageOrAFallbackWhenTheServiceFails() {
        loginAs("20003", "emp123");
        TripChargesActivity trips = open(TripChargesActivity.class);
        String dmy = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day(-40).getTime());
        chooseRange(trips, day(-40), day(-30));
        // When no trips are found, the server's own message is shown as a toast, starting with the
        // range's start date.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("No trips found from " + dmy));
        // Points trip requests at an address that cannot be reached, so the request fails; the
        // finally block restores the server URL for the later tests.
        System.setProperty("booking.baseUrl", "http://127.0.0.1:1/");
        try {
            chooseRange(trips, day(-5), day(0));
            // When the request fails, a fixed fallback message is shown instead.
            assertEquals("No data found. Please try again.", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("booking.baseUrl", server.baseUrl());
        }
    }

    @Test
    public void travellingInformationClosesItsSpinnerWhenTheServerRefuses() {
        loginAs("20003", "emp123");
        // The stored EmpNo is overwritten with a number the server refuses, so the progress dialog
        // must still close and the balance stays at 0 KMs.
        Volley_Controller.appSharedPrefs.edit().putString(Config.EmpNo, "9999").commit();
        KiloMeterActivity km = open(KiloMeterActivity.class);
        waitFor(() -> !hudShowing());
        assertEquals("0 KMs", text(km, R.id.balance));
    }
}
