package com.valreza.attendence;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.Activities.MyQuotaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A screen from an older version of the app, started directly after a login as the old dashboard's My Quota card did. */
public class OldScreensTest extends ServerTestBase {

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
}
