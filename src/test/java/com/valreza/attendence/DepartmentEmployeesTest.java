/*
 * Drives the department list and the employee list under Robolectric after logging in as a given
 * user. Each test checks the names a list shows, how typing in its search box narrows them, and
 * which screen and extras a row tap starts. rows lays a RecyclerView out so that its rows exist as
 * children, texts reads one TextView from each row, and employees builds EmployeeActivity from an
 * intent and waits for its adapter. In the first test, the intent captured from a department row
 * tap is passed straight into employees, so the employee screen opens exactly as that tap would
 * open it.
 */
package com.valreza.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.AttendanceActivity;
import com.valreza.attendence.ui.DepartmentActivity;
import com.valreza.attendence.ui.EmployeeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Departments and their employee lists, against the HR stand-in. */
public class DepartmentEmployeesTest extends ServerTestBase {

    /** Lays the list out and returns its rows. */
    private static List<View> rows(RecyclerView rv) {
        // The exact 20000-pixel height lets every row fit, so all rows are bound as children;
        // getChildCount only counts laid-out rows, and a smaller height would silently drop rows
        // past the bottom.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // Rows come back in on-screen order, top to bottom.
        List<View> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) l.add(rv.getChildAt(i));
        return l;
    }

    private static List<String> texts(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        // Fails with a ClassCastException or NullPointerException if a row has no TextView with
        // this id.
        for (View row : rows(rv)) l.add(((TextView) row.findViewById(id)).getText().toString());
        return l;
    }

    private static RecyclerView employees(Intent intent) {
        EmployeeActivity a = Robolectric.buildActivity(EmployeeActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.employeesGridView);
        // The adapter is set only once the server's reply arrives, so reading rows before this
        // would see an empty or null list.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void departmentsFilterBySearchAndARowOpensItsEmployees() {
        loginAs("20001", "ceo123");
        DepartmentActivity a = Robolectric.buildActivity(DepartmentActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.departmentGridView);
        waitFor(() -> list.getAdapter() != null);
        // This also checks the order in which the rows appear, not only which departments are
        // present.
        assertEquals(Arrays.asList("Operations", "Human Resources", "Administration"), texts(list, R.id.txtDepartmentName));

        ((EditText) a.findViewById(R.id.editTextSearch)).setText("HUMAN");
        // The upper-case query still matches "Human Resources", so the filter ignores case; the
        // wait is needed because filtering is not immediate.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Human Resources"), texts(list, R.id.txtDepartmentName));
        rows(list).get(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EmployeeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("DepartmentID"));
        // The default passed here is true, so getting false proves that the extra was actually set
        // to false.
        assertFalse(open.getBooleanExtra("isMyDepartment", true));

        RecyclerView staff = employees(open);
        assertEquals(Arrays.asList("Nadia Hussain", "Omar Farooq", "Zara Sheikh"), texts(staff, R.id.txtEmployeeName));
    }

    @Test
    public void ownDepartmentIsRankedSearchableAndARowOpensAttendance() {
        loginAs("20002", "hod123");
        // An empty DepartmentID together with isMyDepartment true opens the logged-in user's own
        // department, and the title is built from the stored department name.
        Intent intent = new Intent().putExtra("DepartmentID", "")
                .putExtra("DepartmentName", Utils.GetDepartmentName()).putExtra("isMyDepartment", true);
        RecyclerView list = employees(intent);
        // The list's context is the hosting activity, so the activity is reached through it here.
        EmployeeActivity a = (EmployeeActivity) list.getContext();
        assertEquals("Operations Department", ((TextView) a.findViewById(R.id.tv_screen_title)).getText().toString());
        // Manager, Supervisor, Clerk, Driver by the ranks in res/raw/trades.json
        assertEquals(Arrays.asList("Bilal Ahmed", "Kamran Ali", "Hina Raza", "Usman Tariq"), texts(list, R.id.txtEmployeeName));

        EditText search = a.findViewById(R.id.edit_text_search_box);
        search.setText("usman");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Usman Tariq"), texts(list, R.id.txtEmployeeName));
        search.setText("20004");
        // Waiting on the names, not the count, is needed because the count is already 1 from the
        // previous search and would pass before the new filter runs.
        waitFor(() -> texts(list, R.id.txtEmployeeName).equals(Arrays.asList("Hina Raza")));
        // A search for the ERP id matches the ID line, which carries the "ERP Id: " prefix.
        assertEquals("ERP Id: 20004", texts(list, R.id.txtID).get(0));

        rows(list).get(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), open.getComponent().getClassName());
        // The extra carries the employee number 1004, not the ERP id 20004, so the row holds both
        // values.
        assertEquals("1004", open.getStringExtra(Config.EmpNo));
        assertEquals("Hina Raza", open.getStringExtra(Config.Name));
    }
}
