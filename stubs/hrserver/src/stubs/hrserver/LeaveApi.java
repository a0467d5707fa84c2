// Part of the stand-in for the HR web server the app calls (see HrServer.java).
package stubs.hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import static stubs.hrserver.HrServer.*;

/**
 * Leave types, requests and the two approval stages. A request starts PENDING with the applicant's
 * HOD; the HOD's decision gives ACCEPTED_ZONE_1 / REJECTED_ZONE_1 (what the HR list shows); HR's
 * (role 3 or 4) final decision gives ACCEPTED_ZONE_2 / REJECTED_ZONE_2. Accepted requests count as
 * leave days and consume quota; pending ones also hold quota.
 */
final class LeaveApi {

    static final String PENDING = "PENDING";

    static void register(HrServer s) {
        s.on("api/hr/leave/getLeaveTypesWeb", r -> types(s));
        s.on("api/hr/leave/leaveRequest", r -> request(s, r));
        s.on("api/hr/leave/leaveConfirm", r -> confirm(s, r));
        s.on("api/hr/leave/getEmployeeLeaveQuota", r -> quota(s, r));
        s.on("api/hr/leave/getPendingLeaveReqForHOD", r -> pendingForHod(s, r));
        s.on("api/hr/leave/leaveApprovalHOD", r -> approve(s, r));
        s.on("api/hr/leave/getPendingLeaveReqForHR", r -> pendingForHr(s, r));
    }

    static Object types(HrServer s) {
        JsonArray a = new JsonArray();
        for (JsonObject t : s.list("leaveTypes")) a.add(o("TypeID", num(t, "TypeID"), "TypeName", str(t, "TypeName")));
        return ok("Data", a);
    }

    static String typeName(HrServer s, JsonObject leave) {
        return str(s.find("leaveTypes", "TypeID", str(leave, "TypeID")), "TypeName");
    }

    static boolean accepted(JsonObject l) {
        return str(l, "zone").startsWith("ACCEPTED");
    }

    static boolean isShort(HrServer s, JsonObject l) {
        return typeName(s, l).equalsIgnoreCase("Short leave");
    }

    /** The accepted full-day leave covering that day, if any. */
    static JsonObject approvedLeaveOn(HrServer s, String empNo, LocalDate d) {
        for (JsonObject l : s.list("leaves"))
            if (str(l, "EmpNo").equals(empNo) && accepted(l) && !isShort(s, l)
                    && !d.isBefore(day(l, "LeaveFrom")) && !d.isAfter(day(l, "LeaveTo"))) return l;
        return null;
    }

    static String statusText(JsonObject l) {
        switch (str(l, "zone")) {
            case "ACCEPTED_ZONE_1": return "Approved by HOD";
            case "REJECTED_ZONE_1": return "Rejected by HOD";
            case "ACCEPTED_ZONE_2": return "Approved";
            case "REJECTED_ZONE_2": return "Rejected";
            default: return "Pending";
        }
    }

    static JsonObject json(HrServer s, JsonObject l) {
        return o("Req_No", str(l, "id"), "TypeName", typeName(s, l), "Name", str(s.emp(str(l, "EmpNo")), "Name"),
                "EmpNo", str(l, "EmpNo"), "ApplyDate", iso(day(l, "ApplyDate")), "LeaveFrom", iso(day(l, "LeaveFrom")),
                "LeaveTo", iso(day(l, "LeaveTo")), "LeaveCount", str(l, "LeaveCount"), "LeaveDesc", str(l, "LeaveDesc"),
                "TimeFrom", str(l, "TimeFrom"), "TimeTo", str(l, "TimeTo"), "LeaveZone", str(l, "zone"),
                "leave_status_desc", statusText(l));
    }

    static JsonArray jsonList(HrServer s, List<JsonObject> leaves) {
        leaves.sort(Comparator.comparing((JsonObject l) -> day(l, "LeaveFrom")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject l : leaves) a.add(json(s, l));
        return a;
    }

    static LocalDate quotaStart() {
        return today().withDayOfYear(1);
    }

    static int allocated(HrServer s, JsonObject e, String key) {
        return num(e.has("quota") ? e.getAsJsonObject("quota") : s.db.getAsJsonObject("leaveQuota"), key);
    }

    /** Days of a quota kind (casual/sick/annual) taken this quota year; pending ones too if asked. */
    static int used(HrServer s, String empNo, String key, boolean withPending) {
        int days = 0;
        for (JsonObject l : s.list("leaves")) {
            JsonObject type = s.find("leaveTypes", "TypeID", str(l, "TypeID"));
            if (str(l, "EmpNo").equals(empNo) && str(type, "quota").equals(key) && day(l, "LeaveFrom").getYear() == today().getYear()
                    && (accepted(l) || withPending && str(l, "zone").equals(PENDING)))
                days += num(l, "LeaveCount");
        }
        return days;
    }

    /** JSON body as RequestLeaveActivity sends it (LeaveFrom/LeaveTo yyyyMMdd). */
    static Object request(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("EmpNo"));
        if (e == null) return no("Employee not found.");
        JsonObject type = s.find("leaveTypes", "TypeID", r.p("LeaveTypeID"));
        if (type == null || num(type, "TypeID") == 0) return no("Please select a leave type.");
        LocalDate from, to;
        try {
            from = date(r.p("LeaveFrom"));
            to = date(r.p("LeaveTo"));
        } catch (RuntimeException ex) {
            return no("Invalid leave dates.");
        }
        if (to.isBefore(from)) return no("The leave end date is before its start date.");
        if (r.p("LeaveDesc").isEmpty()) return no("Please give the reason of leave.");
        boolean shortLeave = str(type, "TypeName").equalsIgnoreCase("Short leave");
        int days = shortLeave ? 1 : (int) ChronoUnit.DAYS.between(from, to) + 1;
        String empNo = str(e, "EmpNo");
        for (JsonObject l : s.list("leaves"))
            if (str(l, "EmpNo").equals(empNo) && !str(l, "zone").startsWith("REJECTED")
                    && !from.isAfter(day(l, "LeaveTo")) && !to.isBefore(day(l, "LeaveFrom")))
                return no("You already have a leave request (" + str(l, "id") + ") from " + day(l, "LeaveFrom").format(DMY)
                        + " to " + day(l, "LeaveTo").format(DMY) + ".");
        String key = str(type, "quota");
        if (!key.isEmpty()) {
            int left = allocated(s, e, key) - used(s, empNo, key, true);
            if (days > left)
                return no("You have only " + Math.max(left, 0) + " day(s) of " + str(type, "TypeName") + " left.");
        }
        JsonObject hod = s.emp(str(e, "hod"));
        int otp = 1000 + new Random().nextInt(9000);
        JsonObject l = o("id", s.newId("leaves"), "EmpNo", empNo, "TypeID", str(type, "TypeID"),
                "LeaveFrom", from.toString(), "LeaveTo", to.toString(), "TimeFrom", r.p("TimeFrom"), "TimeTo", r.p("TimeTo"),
                "LeaveCount", String.valueOf(days), "LeaveDesc", r.p("LeaveDesc"), "ApplyDate", today().toString(),
                "zone", hod == null ? "ACCEPTED_ZONE_1" : PENDING, "OTP", otp);
        s.add("leaves", l);
        return ok("Response", "Your leave request has been sent to " + (hod == null ? "HR" : str(hod, "Name")) + ".",
                "Data", List.of(o("Req_No", num(l, "id"), "OTP", otp)));
    }

    static Object confirm(HrServer s, Req r) {
        JsonObject l = s.find("leaves", "id", r.p("LeaveNo"));
        if (l == null || !str(l, "EmpNo").equals(str(s.emp(r.p("EmpNo")), "EmpNo")))
            return o("Success", false, "OperationResult", false, "Response", "Leave request not found.");
        if (!str(l, "OTP").equals(r.p("OTP")))
            return o("Success", false, "OperationResult", false, "Response", "Invalid OTP.");
        return ok("OperationResult", true, "Response", "Your leave request has been confirmed.");
    }

    static Object quota(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return no("Employee not found.");
        String empNo = str(e, "EmpNo");
        JsonObject q = o("CasualLeave_Allocated", allocated(s, e, "casual"), "SickLeave_Allocated", allocated(s, e, "sick"),
                "AnnualLeave_Allocated", allocated(s, e, "annual"), "CasualLeave_Consumed", used(s, empNo, "casual", false),
                "SickLeave_Consumed", used(s, empNo, "sick", false), "AnnualLeave_Consumed", used(s, empNo, "annual", false),
                "QuotaBeginFrom", iso(quotaStart()), "QuotaEndTo", iso(quotaStart().plusYears(1).minusDays(1)));
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject l : s.list("leaves")) if (str(l, "EmpNo").equals(empNo)) own.add(l);
        return ok("LeaveQuota", List.of(q), "Leaves", jsonList(s, own));
    }

    /** Pending requests of the employees whose HOD is hodID. */
    static Object pendingForHod(HrServer s, Req r) {
        JsonObject hod = s.emp(r.p("hodID"));
        if (hod == null) return no("Employee not found.");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : s.list("leaves"))
            if (str(x, "zone").equals(PENDING) && str(s.emp(str(x, "EmpNo")), "hod").equals(str(hod, "EmpNo"))) l.add(x);
        return ok("Data", jsonList(s, l));
    }

    /** Requests decided by a HOD and waiting for HR; optional department and date filters. */
    static Object pendingForHr(HrServer s, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : s.list("leaves")) {
            if (!str(x, "zone").endsWith("_ZONE_1")) continue;
            if (r.p("isFilterByDep").equals("1") && !str(s.emp(str(x, "EmpNo")), "Depid").equals(r.p("depID"))) continue;
            if (r.p("isFilterByDate").equals("1") && (day(x, "LeaveFrom").isBefore(date(r.p("fromDate")))
                    || day(x, "LeaveFrom").isAfter(date(r.p("toDate"))))) continue;
            l.add(x);
        }
        return ok("Data", jsonList(s, l));
    }

    private static JsonObject refuse(String message) {
        return o("Success", false, "OperationResult", false, "Response", message);
    }

    /** JSON body: LeaveNo, EmpNo, HodNo (the approver), Status "3" accept / "6" reject, Remarks. */
    static Object approve(HrServer s, Req r) {
        JsonObject l = s.find("leaves", "id", r.p("LeaveNo"));
        JsonObject approver = s.emp(r.p("HodNo"));
        if (l == null) return refuse("Leave request not found.");
        if (approver == null) return refuse("Approver not found.");
        String status = r.p("Status");
        if (!status.equals("3") && !status.equals("6")) return refuse("Unknown leave status.");
        boolean accept = status.equals("3");
        String zone = str(l, "zone"), role = str(approver, "role_id");
        if (zone.equals(PENDING)) {
            if (!str(s.emp(str(l, "EmpNo")), "hod").equals(str(approver, "EmpNo")))
                return refuse("This leave request is not pending with you.");
            l.addProperty("zone", accept ? "ACCEPTED_ZONE_1" : "REJECTED_ZONE_1");
            l.addProperty("hodRemarks", r.p("Remarks"));
            return ok("OperationResult", true, "Response", accept ? "Leave approved and sent to HR." : "Leave rejected.");
        }
        if (zone.endsWith("_ZONE_1")) {
            if (!role.equals("3") && !role.equals("4")) return refuse("Only HR can finalise this leave request.");
            l.addProperty("zone", accept ? "ACCEPTED_ZONE_2" : "REJECTED_ZONE_2");
            l.addProperty("hrRemarks", r.p("Remarks"));
            return ok("OperationResult", true, "Response", accept ? "Leave approved." : "Leave rejected.");
        }
        return refuse("This leave request has already been processed.");
    }
}
