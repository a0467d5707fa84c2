// Part of the stand-in for the HR web server the app calls (see HrServer.java).
package stubs.hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubs.hrserver.HrServer.*;

/** Geofence check, punches and the attendance views built from punches, leaves and the calendar. */
final class AttendanceApi {

    static void register(HrServer s) {
        s.on("api/hr/user/verifyUserGeoData", r -> verifyGeo(s, r));
        s.on("api/hr/user/markAttendanceV4", r -> markAttendance(s, r));
        s.on("api/hr/hrbase/getEmployeeAttendanceV2", r -> employeeAttendance(s, r));
        s.on("api/hr/hrbase/getEmployeeAttendanceDepWise", r -> departmentAttendance(s, r));
        s.on("api/hr/hrbase/getEmployeeAttendanceForHOD01", r -> hodAttendance(s, r));
        s.on("api/hr/hrbase/getEmployeeAttendanceSummaryDepWise02", r -> departmentSummary(s, r));
    }

    /** Metres from the employee's office (own location if set, else the department's). */
    static double distance(HrServer s, JsonObject e, double lat, double lng) {
        JsonObject at = e.has("lat") ? e : s.dept(str(e, "Depid"));
        double la1 = Math.toRadians(Double.parseDouble(str(at, "lat"))), la2 = Math.toRadians(lat);
        double dLat = la2 - la1, dLng = Math.toRadians(lng - Double.parseDouble(str(at, "lon")));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double radius(HrServer s, JsonObject e) {
        return Double.parseDouble(str(e.has("radius") ? e : s.dept(str(e, "Depid")), "radius"));
    }

    static double coord(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static Object verifyGeo(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return o("Success", false, "Response", "Employee not found.", "Distance", "0");
        if (!s.deviceOk(e, r.p("deviceid")))
            return o("Success", false, "Response", "This device is not registered for your account.", "Distance", "0");
        double d = distance(s, e, coord(r.p("userLat")), coord(r.p("userLng")));
        boolean inside = d <= radius(s, e);
        return o("Success", inside, "Response", inside ? "You are in office range." : "You are out of office range.",
                "Distance", String.format(Locale.US, "%.2f", d));
    }

    /** JSON body: empNo, deviceId, attendanceEntryType (1 in, 2 out), userLat, userLng, ipAddress. */
    static Object markAttendance(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return no("Employee not found.");
        if (!s.deviceOk(e, r.p("deviceId"))) return no("This device is not registered for your account.");
        double d = distance(s, e, coord(r.p("userLat")), coord(r.p("userLng")));
        if (d > radius(s, e)) return no(String.format(Locale.US, "You are out of office range (%.0f meters).", d));
        String type = r.p("attendanceEntryType");
        String field = type.equals("1") ? "in" : type.equals("2") ? "out" : null;
        if (field == null) return no("Unknown attendance type.");
        String kind = field.equals("in") ? "Check-in" : "Check-out";
        JsonObject p = punch(s, str(e, "EmpNo"), today());
        if (p != null && !str(p, field).isEmpty())
            return no(kind + " is already marked today at " + str(p, field) + ".");
        if (p == null) {
            p = o("EmpNo", str(e, "EmpNo"), "date", today().toString());
            s.add("punches", p);
        }
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        p.addProperty(field, now);
        p.addProperty(field + "Ip", r.p("ipAddress"));
        return ok("Response", kind + " marked at " + now + ".");
    }

    static JsonObject punch(HrServer s, String empNo, LocalDate d) {
        for (JsonObject p : s.list("punches"))
            if (str(p, "EmpNo").equals(empNo) && d.equals(day(p, "date"))) return p;
        return null;
    }

    static String holiday(HrServer s, LocalDate d) {
        for (JsonObject h : s.list("holidays")) if (d.equals(day(h, "date"))) return str(h, "name");
        return null;
    }

    static boolean weekend(HrServer s, LocalDate d) {
        for (var w : s.db.getAsJsonArray("weekend")) if (d.getDayOfWeek() == DayOfWeek.of(w.getAsInt())) return true;
        return false;
    }

    private static LocalTime time(String t) {
        return LocalTime.parse(t.length() == 5 ? t + ":00" : t);
    }

    /** One calendar row for an employee and day, with the keys all attendance screens read. */
    static JsonObject row(HrServer s, JsonObject e, LocalDate d) {
        String empNo = str(e, "EmpNo");
        JsonObject leave = LeaveApi.approvedLeaveOn(s, empNo, d);
        JsonObject p = punch(s, empNo, d);
        String hol = holiday(s, d);
        boolean off = weekend(s, d);
        String calType = hol != null ? hol : off ? "Weekend" : "Working Day";
        String aType, leaveType = "", in = "", out = "", inDesc = "", outDesc = "";
        if (leave != null) {
            aType = "L";
            leaveType = LeaveApi.typeName(s, leave);
        } else if (p != null) {
            aType = "O";
            in = str(p, "in");
            out = str(p, "out");
            // Shift from the roster of that day, else office hours; grace from the office times.
            JsonObject office = s.office();
            JsonObject roster = EmployeeApi.rosterOn(s, empNo, d);
            LocalTime start = time(roster != null ? str(roster, "start_time") : str(office, "HOStartTime"));
            LocalTime end = time(roster != null ? str(roster, "end_time") : str(office, "HOEndTime"));
            Duration lateGrace = Duration.between(time(str(office, "HOStartTime")), time(str(office, "LateAfter")));
            Duration otGrace = Duration.between(time(str(office, "HOEndTime")), time(str(office, "OvertimeAfter")));
            if (!in.isEmpty()) inDesc = time(in).isAfter(start.plus(lateGrace)) ? "Late" : "On Time";
            if (!out.isEmpty()) outDesc = end.isAfter(start) && time(out).isAfter(end.plus(otGrace)) ? "Overtime" : "On Time";
        } else if (hol != null) {
            aType = "G";
        } else if (off) {
            aType = "W";
        } else {
            aType = d.equals(today()) ? "O" : "A";
        }
        String dayF = fmt(d, "dd MMM yyyy EEE");
        return o("EmpNo", empNo, "Name", str(e, "Name"), "Cal_date", iso(d), "Cal_date_f", dayF,
                "TIME_IN", in, "TIME_OUT", out, "AType", aType, "LeaveType", leaveType, "Cal_type", calType,
                "CHECKIN_DATE_F", in.isEmpty() ? "" : dayF, "CHECKOUT_DATE_F", out.isEmpty() ? "" : dayF,
                "CHECK_IN_DESC", inDesc, "CHECK_OUT_DESC", outDesc);
    }

    /** Rows from..to (yyyyMMdd), not past today, at most a year. */
    static List<JsonObject> rows(HrServer s, List<JsonObject> emps, String from, String to) {
        List<JsonObject> l = new ArrayList<>();
        LocalDate a = date(from), b = date(to);
        if (b.isAfter(today())) b = today();
        if (a.isBefore(b.minusDays(366))) a = b.minusDays(366);
        for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1))
            for (JsonObject e : emps) l.add(row(s, e, d));
        return l;
    }

    static Object employeeAttendance(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNO"));
        if (e == null) return no("Employee not found.");
        return ok("Resposne", rows(s, List.of(e), r.p("fromDate"), r.p("toDate")));
    }

    static Object departmentAttendance(HrServer s, Req r) {
        if (s.dept(r.p("depID")) == null) return no("Department not found.");
        return ok("Resposne", rows(s, s.deptEmployees(r.p("depID")), r.p("fromDate"), r.p("toDate")));
    }

    static boolean isLate(JsonObject row) {
        return str(row, "AType").equals("O") && str(row, "CHECK_IN_DESC").equals("Late");
    }

    static JsonObject split(List<JsonObject> rows, String lateKey) {
        JsonArray all = new JsonArray(), late = new JsonArray(), absent = new JsonArray(), leave = new JsonArray();
        for (JsonObject row : rows) {
            all.add(row);
            if (isLate(row)) late.add(row);
            if (str(row, "AType").equals("A")) absent.add(row);
            if (str(row, "AType").equals("L")) leave.add(row);
        }
        return o("AllData", all, lateKey, late, "AbsentData", absent, "LeaveData", leave);
    }

    static Object hodAttendance(HrServer s, Req r) {
        JsonObject hod = s.emp(r.p("hodNo"));
        if (hod == null) return no("Employee not found.");
        List<JsonObject> team = s.subordinates(str(hod, "EmpNo"));
        if (team.isEmpty()) return no("No subordinates found.");
        return ok("Resposne", split(rows(s, team, r.p("fromDate"), r.p("toDate")), "LateData"));
    }

    static Object departmentSummary(HrServer s, Req r) {
        String depId = r.p("depID").isEmpty() ? "1" : r.p("depID");
        if (s.dept(depId) == null) return no("Department not found.");
        JsonObject body = split(rows(s, s.deptEmployees(depId), r.p("fromDate"), r.p("toDate")), "LateDate");
        body.remove("AllData");
        JsonObject res = o("Departments", ((JsonObject) CoreApi.departments(s)).get("Resposne"));
        for (String k : body.keySet()) res.add(k, body.get(k));
        return ok("Resposne", res);
    }
}
