package com.valreza.attendence;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.Activities.KM_Activity;
import com.valreza.attendence.Activities.MyQuotaActivity;
import com.valreza.attendence.Activities.PF_Activity;
import com.valreza.attendence.Activities.RosterActivity;
import com.valreza.attendence.ui.NewProvidentFundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        waitFor(() -> rosters.getAdapter() != null && !"0 KMs".equals(text(km, R.id.balance)) && pf.<RecyclerView>findViewById(R.id.recyclerview).getAdapter() != null);
        assertEquals("1360 KMs", text(km, R.id.balance));
        assertEquals("81,200 .PKR", text(pf, R.id.balance));
        assertEquals(2, rosters.getAdapter().getItemCount());
    }

    @Test
    public void costCentrePfShowsEachCentresAmountsAndTotal() {
        loginAs("20002", "hod123");
        NewProvidentFundActivity pf = Robolectric.buildActivity(NewProvidentFundActivity.class).setup().get();
        RecyclerView list = pf.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        List<String> centres = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = rowAt(list, i);
            centres.add(((TextView) r.findViewById(R.id.txtEBSEmpContribution)).getText() + " "
                    + ((TextView) r.findViewById(R.id.txtEbsEmployerContribution)).getText() + " "
                    + ((TextView) r.findViewById(R.id.txtEbsDraw)).getText() + " "
                    + ((TextView) r.findViewById(R.id.txtEbsProfit)).getText() + " = "
                    + ((TextView) r.findViewById(R.id.txtPFTotal)).getText());
        }
        centres.sort(null);
        assertEquals(Arrays.asList("30000.00 30000.00 12000.00 0 = 48000.0",
                "96000.00 96000.00 0 11500.00 = 203500.0"), centres);
    }
}
