// Part of the stand-in for the HR web server the app calls (see HrServer.java).
package stubs.hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubs.hrserver.HrServer.*;

/** Appraisal periods, questions, submissions and edits; probation lists, questions and evaluations. */
final class AppraisalApi {

    static void register(HrServer s) {
        s.on("api/hr/hrbase/GetAppraisalPeriods", r -> periods(s, true));
        s.on("api/hr/hrbase/GetAppraisalPeriodsHR", r -> periods(s, false));
        s.on("api/hr/hrbase/GetAppraisalPeriodsEMP", r -> periods(s, false));
        s.on("api/hr/hrbase/getDepartmentApprisalStatus", r -> departmentStatus(s, r));
        s.on("api/hr/hrbase/getEmployeesForAppraisalByHODID", r -> hodEmployees(s, r));
        s.on("api/hr/hrbase/getHrAppraisalQuestions", r -> ok("Data", questions(s, "appraisalQuestions")));
        s.on("api/hr/hrbase/getEmployeeAppraisalAttendance", r -> appraisalAttendance(s, r));
        s.on("api/hr/hrbase/getAppraisalQNAByEMPID", r -> answers(s, r));
        s.on("api/hr/user/addAppraisalsPeriodWise", r -> addAppraisals(s, r));
        s.on("api/hr/user/updateAppraisalByEMPNo", r -> updateAppraisal(s, r));
        s.on("api/hr/hrbase/getEmployeesForAppraisalByApprID", r -> appraisalLog(s, r));
        s.on("api/hr/hrbase/getEmployeesForAppraisalByDeptID", r -> departmentAppraisals(s, r));
        s.on("api/hr/hrbase/getEmployeeDataByemp01", r -> probationDue(s, r));
        s.on("api/hr/hrbase/getEmployeeProbDate", r -> probationDate(s, r));
        s.on("api/hr/hrbase/getHrProbationQuestions", r -> ok("Resposne", questions(s, "probationQuestions")));
        s.on("api/hr/user/addProbationPeriodV1", r -> addProbation(s, r));
    }

    // ---- appraisal ----

    /** HOD list: open periods only; HR and employee lists: all periods. */
    static Object periods(HrServer s, boolean openOnly) {
        JsonArray a = new JsonArray();
        for (JsonObject p : s.list("appraisalPeriods"))
            if (!openOnly || bool(p, "open"))
                a.add(o("period_id", num(p, "period_id"), "year_id", num(p, "year_id"), "quater_id", num(p, "quater_id"),
                        "period_name", str(p, "period_name"), "from_date", iso(day(p, "from_date")), "to_date", iso(day(p, "to_date"))));
        return ok("Data", a);
    }

    static JsonArray questions(HrServer s, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject q : s.list(key)) a.add(o("question_id", str(q, "question_id"), "question_name", str(q, "question_name")));
        return a;
    }

    static JsonObject appraisal(HrServer s, String empNo, String periodId) {
        for (JsonObject a : s.list("appraisals"))
            if (str(a, "EmpNo").equals(empNo) && str(a, "period_id").equals(periodId)) return a;
        return null;
    }

    static Object departmentStatus(HrServer s, Req r) {
        JsonObject hod = s.emp(r.p("hod_id"));
        if (hod == null) return no("Employee not found.");
        int count = 0;
        for (JsonObject a : s.list("appraisals"))
            if (str(a, "hod_id").equals(str(hod, "EmpNo")) && str(a, "period_id").equals(r.p("period_id"))) count++;
        return ok("Data", List.of(o("period_id", toInt(r.p("period_id"), 0), "appraisal_count", count)));
    }

    static Object hodEmployees(HrServer s, Req r) {
        JsonObject hod = s.emp(r.p("empNO"));
        if (hod == null) return no("Employee not found.");
        JsonArray a = new JsonArray();
        for (JsonObject e : s.subordinates(str(hod, "EmpNo")))
            a.add(o("EMPID_ERP", str(e, "EmpId"), "Name", str(e, "Name"), "Tername", str(e, "Tername"),
                    "TradeDesc", str(e, "TradeDesc"), "EmpNo", str(e, "EmpNo"), "status", str(e, "Prob_Status").equals("1") ? "1" : "0"));
        return ok("Data", a);
    }

    static Object appraisalAttendance(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNO"));
        if (e == null) return no("Employee not found.");
        LocalDate from = date(r.p("fromDate")), to = date(r.p("toDate"));
        JsonArray leaves = new JsonArray();
        for (JsonObject l : s.list("leaves"))
            if (str(l, "EmpNo").equals(str(e, "EmpNo")) && !day(l, "LeaveFrom").isBefore(from) && !day(l, "LeaveFrom").isAfter(to))
                leaves.add(LeaveApi.json(s, l));
        return ok("leaves", leaves, "Resposne", AttendanceApi.rows(s, List.of(e), r.p("fromDate"), r.p("toDate")));
    }

    static String questionName(HrServer s, String id) {
        return str(s.find("appraisalQuestions", "question_id", id), "question_name");
    }

    static JsonArray qa(HrServer s, JsonObject a) {
        JsonArray l = new JsonArray();
        for (JsonElement x : a.getAsJsonArray("questions")) {
            JsonObject q = x.getAsJsonObject();
            l.add(o("period_id", num(a, "period_id"), "Entry_date", iso(day(a, "add_date")), "auto_score", num(q, "auto_score"),
                    "answer_score", num(q, "answer_score"), "question_name", questionName(s, str(q, "question_id")),
                    "question_id", str(q, "question_id"), "EmpNo", str(a, "EmpNo")));
        }
        return l;
    }

    /** One row per question of the employee's appraisal in that period (empNO = EmpId or EmpNo). */
    static Object answers(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNO"));
        if (e == null) return no("Employee not found.");
        JsonObject a = appraisal(s, str(e, "EmpNo"), r.p("period_id"));
        if (a == null) return no("No appraisal found for this period.");
        JsonArray rows = new JsonArray();
        for (JsonElement x : qa(s, a)) {
            JsonObject row = x.getAsJsonObject();
            row.addProperty("remarks", str(a, "remarks"));
            row.addProperty("appraisal_id", num(a, "id"));
            row.addProperty("name", str(e, "Name"));
            row.addProperty("HODID", str(a, "hod_id"));
            row.addProperty("TradeDesc", str(e, "TradeDesc"));
            row.addProperty("Depname", s.deptName(e));
            rows.add(row);
        }
        return ok("Data", rows);
    }

    private static void apply(JsonObject a, JsonObject in, String listKey) {
        for (String k : new String[]{"remarks", "grade", "percentage", "obtained_score"}) a.add(k, in.get(k));
        JsonArray qs = new JsonArray();
        for (JsonElement x : in.getAsJsonArray(listKey)) {
            JsonObject q = x.getAsJsonObject();
            qs.add(o("question_id", str(q, "question_id"), "answer_score", num(q, "answer_score"), "auto_score", num(q, "auto_score")));
        }
        a.add("questions", qs);
        a.addProperty("add_date", today().toString());
    }

    /** JSON body {"AppraisalData": [...]} from the HOD for one open period. */
    static Object addAppraisals(HrServer s, Req r) {
        if (!r.json.has("AppraisalData") || r.json.getAsJsonArray("AppraisalData").size() == 0) return no("No appraisal received.");
        for (JsonElement x : r.json.getAsJsonArray("AppraisalData")) {
            JsonObject in = x.getAsJsonObject();
            JsonObject e = s.emp(str(in, "employee_id"));
            JsonObject period = s.find("appraisalPeriods", "period_id", str(in, "period_id"));
            if (e == null) return no("Employee " + str(in, "employee_id") + " not found.");
            if (period == null || !bool(period, "open")) return no("The appraisal period is not open.");
            if (!str(e, "hod").equals(str(s.emp(str(in, "hod_id")), "EmpNo")))
                return no(str(e, "Name") + " is not in your department.");
            if (str(e, "Prob_Status").equals("1")) return no(str(e, "Name") + " is on probation period.");
            if (!in.has("question_list")) return no("Appraisal of " + str(e, "Name") + " has no answers.");
        }
        for (JsonElement x : r.json.getAsJsonArray("AppraisalData")) {
            JsonObject in = x.getAsJsonObject();
            String empNo = str(s.emp(str(in, "employee_id")), "EmpNo");
            JsonObject a = appraisal(s, empNo, str(in, "period_id"));
            if (a == null) {
                a = o("id", s.newId("appraisals"), "EmpNo", empNo, "period_id", str(in, "period_id"));
                s.add("appraisals", a);
            }
            a.addProperty("hod_id", str(s.emp(str(in, "hod_id")), "EmpNo"));
            apply(a, in, "question_list");
        }
        return ok("Response", r.json.getAsJsonArray("AppraisalData").size() + " appraisal(s) saved.");
    }

    /** JSON body from EditAppraisalActivity: employee_id, appraisal_id, remarks, grade, percentage, obtained_score, updated_by, Q_list. */
    static Object updateAppraisal(HrServer s, Req r) {
        JsonObject a = s.find("appraisals", "id", r.p("appraisal_id"));
        JsonObject e = s.emp(r.p("employee_id"));
        if (a == null || e == null || !str(a, "EmpNo").equals(str(e, "EmpNo"))) return no("Appraisal not found.");
        JsonObject by = s.emp(r.p("updated_by"));
        if (by == null || !(str(by, "role_id").equals("3") || str(by, "role_id").equals("4")))
            return no("Only HR can update an appraisal.");
        if (!r.json.has("Q_list")) return no("No answers received.");
        a.addProperty("previous_Remrks", str(a, "remarks"));
        apply(a, r.json, "Q_list");
        a.addProperty("updated_by", str(by, "EmpNo"));
        return ok("Response", "Appraisal of " + str(e, "Name") + " has been updated.");
    }

    static JsonObject modal(HrServer s, JsonObject a) {
        return o("appraisal_id", num(a, "id"), "employee_id", str(a, "EmpNo"), "period_id", num(a, "period_id"),
                "grade", str(a, "grade"), "percentage", num(a, "percentage"), "add_date", iso(day(a, "add_date")),
                "remarks", str(a, "remarks"), "previous_Remrks", str(a, "previous_Remrks"), "_AppraisalQandA", qa(s, a));
    }

    /** The given appraisal first, then the employee's other appraisals. */
    static Object appraisalLog(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        JsonObject chosen = s.find("appraisals", "id", r.p("apprID"));
        if (e == null || chosen == null || !str(chosen, "EmpNo").equals(str(e, "EmpNo"))) return no("No appraisal found.");
        JsonArray modals = new JsonArray();
        modals.add(modal(s, chosen));
        for (JsonObject a : s.list("appraisals")) if (a != chosen && str(a, "EmpNo").equals(str(e, "EmpNo"))) modals.add(modal(s, a));
        return ok("ProbEmpList", List.of(o("ERDNO", str(e, "EmpId"), "Name", str(e, "Name"), "_GetAppraisalModal", modals)));
    }

    static Object departmentAppraisals(HrServer s, Req r) {
        if (s.dept(r.p("deptid")) == null) return no("Department not found.");
        JsonArray l = new JsonArray();
        for (JsonObject e : s.deptEmployees(r.p("deptid"))) {
            JsonObject a = appraisal(s, str(e, "EmpNo"), r.p("PerID"));
            if (a != null) l.add(o("ERDNO", str(e, "EmpId"), "Name", str(e, "Name"), "_GetAppraisalModal", List.of(modal(s, a))));
        }
        return ok("ProbEmpList", l);
    }

    // ---- probation ----

    static boolean probationDueSoon(JsonObject e) {
        return str(e, "Prob_Status").equals("1") && !day(e, "probation_complete_date").isAfter(today().plusDays(7));
    }

    /** HOD (role 2): own subordinates; HR and CEO (roles 3, 4): everyone. Due = completion within a week or past. */
    static Object probationDue(HrServer s, Req r) {
        JsonObject boss = s.emp(r.p("empNo"));
        if (boss == null) return no("Employee not found.");
        boolean all = str(boss, "role_id").equals("3") || str(boss, "role_id").equals("4");
        JsonArray l = new JsonArray();
        for (JsonObject e : all ? s.list("employees") : s.subordinates(str(boss, "EmpNo")))
            if (probationDueSoon(e))
                l.add(o("EmpID", str(e, "EmpId"), "Name", str(e, "Name"), "Tername", str(e, "Tername"),
                        "TradeDesc", str(e, "TradeDesc"), "HireDate", iso(day(e, "HireDate")), "EmpNo", str(e, "EmpNo"),
                        "probation_complete_date", iso(day(e, "probation_complete_date"))));
        return ok("ProbEmpList", l);
    }

    static Object probationDate(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return no("Employee not found.");
        return ok("Response", str(e, "Prob_Status").equals("1") ? iso(day(e, "probation_complete_date")) : "");
    }

    /** JSON body: empNo, probStatus (true confirm / false extend), remarks, pf, ProbExtentiondays, Hodid, _ProbationDetail. */
    static Object addProbation(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        JsonObject hod = s.emp(r.p("Hodid"));
        if (e == null) return no("Employee not found.");
        if (!str(e, "Prob_Status").equals("1")) return no(str(e, "Name") + " is not on probation.");
        if (hod == null || !(str(e, "hod").equals(str(hod, "EmpNo")) || str(hod, "role_id").matches("[34]")))
            return no("You cannot evaluate " + str(e, "Name") + ".");
        JsonArray detail = r.json.has("_ProbationDetail") ? r.json.getAsJsonArray("_ProbationDetail") : new JsonArray();
        if (detail.size() != s.list("probationQuestions").size()) return no("Please answer every question.");
        boolean confirm = r.p("probStatus").equals("true");
        int days = toInt(r.p("ProbExtentiondays"), 0);
        if (!confirm && days <= 0) return no("Please choose the extension period.");
        int score = 0;
        for (JsonElement x : detail) score += num(x.getAsJsonObject(), "answerscore");
        String result;
        if (confirm) {
            e.addProperty("Prob_Status", "0");
            e.addProperty("confirmation_date", today().toString());
            result = "Probation of " + str(e, "Name") + " has been confirmed.";
        } else {
            LocalDate due = day(e, "probation_complete_date");
            LocalDate next = (due.isAfter(today()) ? due : today()).plusDays(days);
            e.addProperty("probation_complete_date", next.toString());
            result = "Probation of " + str(e, "Name") + " has been extended to " + next.format(DMY) + ".";
        }
        s.probationReviews.add(o("EmpNo", str(e, "EmpNo"), "Hodid", str(hod, "EmpNo"), "confirmed", confirm, "days", days,
                "score", score, "remarks", r.p("remarks"), "date", today().toString(), "detail", detail));
        return ok("Response", result);
    }
}
