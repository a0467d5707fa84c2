// Part of the stand-in for the HR web server the app calls (see HrServer.java).
package stubs.hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubs.hrserver.HrServer.*;

/** Login, device binding, office timing, covid certificate, departments and their employees. */
final class CoreApi {

    static void register(HrServer s) {
        s.on("api/hr/user/authenticateUser01", r -> login(s, r));
        s.on("api/hr/user/registerUserDevice", r -> registerDevice(s, r));
        s.on("api/hr/user/verifyUserDevice", r -> verifyDevice(s, r));
        s.on("api/hr/hrbase/getHOTime01", r -> officeTime(s));
        s.on("api/covid/uploadCert", r -> uploadCertificate(s, r));
        s.on("api/covid/updateInfo", r -> updateCovidInfo(s, r));
        s.on("api/hr/hrbase/getDepartments01", r -> departments(s));
        s.on("api/hr/hrbase/getDepartmentEmployee01", r -> departmentEmployees(s, r.p("departmentID")));
        s.on("api/hr/hrbase/getDepartmentEmployee", r -> departmentEmployees(s, r.p("departmentID")));
    }

    /** The login id is the employee's EmpId (EmpNo is accepted too). */
    static Object login(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("userName"));
        if (e == null || !str(e, "password").equals(r.p("userPassword")))
            return no("Invalid employee id or password.");
        JsonObject off = s.office();
        String role = str(e, "role_id");
        List<String> granted = new ArrayList<>(Arrays.asList("MY_ATTENDANCE", "LEAVE_REQUEST", "LEAVE_QUOTA"));
        if (!role.equals("1")) granted.addAll(Arrays.asList("DEPARTMENT_ATTENDANCE", "EMPLOYEE_LIST", "LEAVE_REQUEST_PROCESS"));
        if (role.equals("3") || role.equals("4")) granted.add("DEPARTMENT_LIST");
        JsonArray permissions = new JsonArray();
        for (String key : Arrays.asList("MY_ATTENDANCE", "DEPARTMENT_ATTENDANCE", "EMPLOYEE_LIST",
                "LEAVE_REQUEST_PROCESS", "DEPARTMENT_LIST", "LEAVE_REQUEST", "LEAVE_QUOTA"))
            permissions.add(o("online_page_key", key, "p_view", granted.contains(key)));
        JsonObject user = o("EmpNo", str(e, "EmpNo"), "EmpId", str(e, "EmpId"), "Name", str(e, "Name"),
                "Mob", str(e, "Mob"), "FName", str(e, "FName"), "Depname", s.deptName(e), "Desig", str(e, "Desig"),
                "TradeDesc", str(e, "TradeDesc"), "password", str(e, "password"), "role_id", role,
                "Depid", str(e, "Depid"), "Tradeid", str(e, "Tradeid"), "emp_fp_allowed", bool(e, "emp_fp_allowed"));
        return ok("Response", "Welcome " + str(e, "Name"),
                "LateMinutes", str(off, "LateMinutes"), "OTMinutes", str(off, "OTMinutes"),
                "OStart", str(off, "HOStartTime"), "OEnd", str(off, "HOEndTime"),
                "User", List.of(user), "Permissions", permissions);
    }

    /** Binds the employee to the first device id it is registered from. */
    static Object registerDevice(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        String device = r.p("deviceid");
        if (e == null) return no("Employee not found.");
        if (device.isEmpty()) return no("Device id is missing.");
        String bound = s.devices.get(str(e, "EmpNo"));
        if (bound == null) {
            s.devices.put(str(e, "EmpNo"), device);
            return ok("Response", "Device registered successfully.");
        }
        if (bound.equals(device)) return ok("Response", "Device is already registered.");
        return no("Your account is registered on another device. Please contact HR.");
    }

    static Object verifyDevice(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return no("Employee not found.");
        String bound = s.devices.get(str(e, "EmpNo"));
        if (bound == null) return no("This device is not registered. Please login again.");
        if (!bound.equals(r.p("deviceid"))) return no("Your account is registered on another device. Please contact HR.");
        boolean onProbation = str(e, "Prob_Status").equals("1");
        JsonObject vacc = e.has("vacc") ? e.getAsJsonObject("vacc") : new JsonObject();
        JsonArray notices = new JsonArray();
        for (JsonObject n : s.list("notices"))
            notices.add(o("notice_id", str(n, "notice_id"), "notice_title", str(n, "notice_title"),
                    "notice_description", str(n, "notice_description")));
        return ok("Response", "Device verified.", "Trade", str(e, "TradeDesc"), "Department", s.deptName(e),
                "HODName", str(s.emp(str(e, "hod")), "Name"), "Prob_Status", onProbation ? "1" : "0",
                "probation_complete_date", onProbation ? iso(day(e, "probation_complete_date")) : "",
                "DOB", iso(day(e, "DOB")), "CC_Id", str(e, "CC_Id"),
                "ETEInfo", o("Span", str(e, "Span").isEmpty() ? "30" : str(e, "Span"), "Allowed", true),
                "VaccInfo", o("IsFullyVaccinated", bool(vacc, "IsFullyVaccinated"),
                        "IsDose1Injected", bool(vacc, "IsDose1Injected"), "IsDose2Injected", bool(vacc, "IsDose2Injected")),
                "NoticeBoard", notices);
    }

    static Object officeTime(HrServer s) {
        JsonObject off = s.office();
        return ok("LateAfter", str(off, "LateAfter"), "OvertimeAfter", str(off, "OvertimeAfter"),
                "HOStartTime", str(off, "HOStartTime"), "HOEndTime", str(off, "HOEndTime"),
                "Version", str(off, "Version"), "AppLink", str(off, "AppLink"));
    }

    /** Multipart part "Image": kept per employee; the employee then counts as fully vaccinated. */
    static Object uploadCertificate(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        byte[] image = r.files.get("Image");
        if (e == null) return no("Employee not found.");
        if (image == null || image.length == 0) return no("Invalid Certificate.");
        s.certificates.put(str(e, "EmpNo"), image);
        markVaccinated(e);
        return ok("Response", "Certificate has been successfully uploaded.");
    }

    /** Scanned certificate code arrives in header "url". */
    static Object updateCovidInfo(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        String code = r.header("url");
        if (e == null) return no("Employee not found.");
        if (code.isEmpty()) return no("No certificate code received.");
        s.scannedCodes.put(str(e, "EmpNo"), code);
        markVaccinated(e);
        return ok("Response", "Vaccination information has been updated.");
    }

    private static void markVaccinated(JsonObject e) {
        e.add("vacc", o("IsFullyVaccinated", true, "IsDose1Injected", true, "IsDose2Injected", true));
    }

    static Object departments(HrServer s) {
        JsonArray a = new JsonArray();
        for (JsonObject d : s.list("departments")) a.add(o("Depid", str(d, "Depid"), "Depname", str(d, "Depname")));
        return ok("Resposne", a);
    }

    static Object departmentEmployees(HrServer s, String depId) {
        if (s.dept(depId) == null) return no("Department not found.");
        JsonArray a = new JsonArray();
        for (JsonObject e : s.deptEmployees(depId))
            a.add(o("EmpNo", str(e, "EmpNo"), "EMPID_ERP", str(e, "EmpId"), "Name", str(e, "Name"),
                    "Depname", s.deptName(e), "TradeDesc", str(e, "TradeDesc")));
        return ok("Resposne", a);
    }
}
