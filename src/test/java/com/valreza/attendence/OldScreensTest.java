/*
 * Checks that the screens in the Activities package and the two cost-centre provident-fund screens
 * fill themselves from the HR test server once a user is logged in. Each test logs in, builds the
 * activity with Robolectric, waits for the asynchronous answers with waitFor or waitForAnswers,
 * then reads TextViews and adapter counts. amounts joins a centre's five figures into one string,
 * so a list row and a whole screen can each be compared in one assertion.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.Activities.KM_Activity;
import com.valreza.attendence.Activities.MyQuotaActivity;
import com.valreza.attendence.Activities.PF_Activity;
import com.valreza.attendence.Activities.RosterActivity;
import com.valreza.attendence.ui.NewProvidentFundActivity;
import com.valreza.attendence.ui.NewProvidentFundActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Screens from an older version of the app, and the cost-centre PF screen, started directly after a login (nothing in the app opens them). */
public class OldScreensTest extends ServerTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void olderQuotaScreenShowsTheQuotaAndOwnRequestsFromTheServer() {
        loginAs("20005", "emp123");
        MyQuotaActivity quota = Robolectric.buildActivity(MyQuotaActivity.class).setup().get();
        TextView casual = quota.findViewById(R.id.txtCasualAllocated);
        // Waits until the casual allocation reads 10. The other figures, the one-request list and
        // the hidden no-data label are then checked without waiting again.
        waitFor(() -> "10".equals(casual.getText().toString()));
        assertEquals("8", ((TextView) quota.findViewById(R.id.txtSickAllocated)).getText().toString());
        assertEquals("14", ((TextView) quota.findViewById(R.id.txtAnnualAllocated)).getText().toString());
        assertEquals(1, ((RecyclerView) quota.findViewById(R.id.myLeavesGridView)).getAdapter().getItemCount());
        assertEquals(View.GONE, quota.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void olderKilometrePfAndRosterScreensShowTheServersData() {
        loginAs("20003", "emp123");
        KM_Activity km = Robolectric.buildActivity(KM_Activity.class).setup().get();
        PF_Activity pf = Robolectric.buildActivity(PF_Activity.class).setup().get();
        RosterActivity roster = Robolectric.buildActivity(RosterActivity.class).setup().get();
        RecyclerView rosters = roster.findViewById(R.id.listview);
        // One wait covers all three screens: the roster adapter is set, the kilometre balance has
        // left "0 KMs", and the PF list has an adapter. Their requests run together.
        waitFor(() -> rosters.getAdapter() != null && !"0 KMs".equals(text(km, R.id.balance)) && pf.<RecyclerView>findViewById(R.id.recyclerview).getAdapter() != null);
        assertEquals("1360 KMs", text(km, R.id.balance));
        // The PF balance is shown with a grouping comma and a ".PKR" suffix.
        assertEquals("81,200 .PKR", text(pf, R.id.balance));
        assertEquals(2, rosters.getAdapter().getItemCount());
    }

    @Test
    public void olderPfScreenClosesItsSpinnerForAnEmployeeWithoutEntries() {
        loginAs("20005", "emp123");
        // Login 20005 has no PF entries. Once every answer is handled, the latest dialog, the
        // loading one, must no longer be showing.
        Robolectric.buildActivity(PF_Activity.class).setup();
        waitForAnswers();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderRosterFormStartsWithoutTheLastFormsTimes() {
        loginAs("20003", "emp123");
        RosterActivity roster = Robolectric.buildActivity(RosterActivity.class).setup().get();
        // A non-null shift name list means the shifts have loaded, so the change-time form can
        // open.
        waitFor(() -> roster.getShiftNameList() != null);
        roster.findViewById(R.id.fabChangeTime).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Accepts each picker's default time on the first form, then cancels it. A fresh form then
        // submits with no end time, which shows that the cancelled form's times were not carried
        // over.
        for (int button : new int[]{R.id.btnStartTime, R.id.btnEndTime}) {
            form.findViewById(button).performClick();
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        form.findViewById(R.id.tv_cancel).performClick();
        roster.findViewById(R.id.fabChangeTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("Please select end time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void costCentrePfShowsEachCentresAmountsAndTotal() {
        loginAs("20002", "hod123");
        NewProvidentFundActivity pf = Robolectric.buildActivity(NewProvidentFundActivity.class).setup().get();
        RecyclerView list = pf.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        List<String> centres = new ArrayList<>();
        // The adapter's order is not asserted, so each row's string is collected and sorted before
        // the comparison.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) centres.add(amounts(rowAt(list, i)));
        centres.sort(null);
        // In both rows the total is employee plus employer minus withdrawn plus profit, e.g. 30000
        // + 30000 − 12000 + 0 = 48000 and 96000 + 96000 − 0 + 11500 = 203500.
        assertEquals(Arrays.asList("30000.00 30000.00 12000.00 0 = 48000.0",
                "96000.00 96000.00 0 11500.00 = 203500.0"), centres);
        // A row reused for the other centre shows that centre's amounts only.
        RecyclerView.Adapter a = list.getAdapter();
        // A holder built outside the list is bound to position 0 and then to position 1. Any field
        // left over from position 0 would make it differ from the laid-out row 1.
        RecyclerView.ViewHolder reused = a.createViewHolder(list, 0);
        a.bindViewHolder(reused, 0);
        a.bindViewHolder(reused, 1);
        assertEquals(amounts(rowAt(list, 1)), amounts(reused.itemView));
    }

    @Test
    public void costCentrePfButtonsShowTheChosenCentresAmounts() {
        loginAs("20002", "hod123");
        // This variant shows one centre at a time, chosen by btnEbsRadio or btnBrt, with the same
        // figures plus a " PKR" suffix.
        NewProvidentFundActivity_ pf = Robolectric.buildActivity(NewProvidentFundActivity_.class).setup().get();
        waitForAnswers();
        pf.findViewById(R.id.btnEbsRadio).performClick();
        assertEquals("30000.00 PKR 30000.00 PKR 12000.00 PKR 0 PKR = 48000.0 PKR", amounts(pf.getWindow().getDecorView()));
        pf.findViewById(R.id.btnBrt).performClick();
        assertEquals("96000.00 PKR 96000.00 PKR 0 PKR 11500.00 PKR = 203500.0 PKR", amounts(pf.getWindow().getDecorView()));
    }

    /** A cost centre's amounts as employee employer withdrawn profit = total. */
    private static String amounts(View v) {
        return ((TextView) v.findViewById(R.id.txtEBSEmpContribution)).getText() + " "
                + ((TextView) v.findViewById(R.id.txtEbsEmployerContribution)).getText() + " "
                + ((TextView) v.findViewById(R.id.txtEbsDraw)).getText() + " "
                + ((TextView) v.findViewById(R.id.txtEbsProfit)).getText() + " = "
                + ((TextView) v.findViewById(R.id.txtPFTotal)).getText();
    }
}
