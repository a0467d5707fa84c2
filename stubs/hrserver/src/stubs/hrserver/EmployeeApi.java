// Part of the stand-in for the HR web server the app calls (see HrServer.java).
package stubs.hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.hrserver.HrServer.*;

/** The "Employee Control" screens: roster, shifts, KM points, PF, salary slip, trip charges, survey. */
final class EmployeeApi {

    static void register(HrServer s) {
        s.on("api/hr/employee/roster/get", r -> rosters(s, r));
        s.on("api/hr/employee/roster/add", r -> addRoster(s, r));
        s.on("api/hr/employee/shift/get", r -> shifts(s));
        s.on("api/employee/ppc/get", r -> kilometres(s, r));
        s.on("api/pf/get", r -> providentFund(s, r, false));
        s.on("api/pf/getspf", r -> providentFund(s, r, true));
        s.on("api/payroll/getSalaryMonths", r -> ok("Data", monthList(s)));
        s.on("Extentions/ExtentionHelper.aspx", r -> slipPage(s, r));
        s.on("Extentions/ExtentionHelper.asmx/DownloadEmpSalarySlip2", r -> slipPdf(s, r));
        s.on("api/booking/dtripcharges", r -> tripCharges(s, r));
        s.on("survey", r -> survey(s, r));
    }

    // ---- roster ----

    static JsonObject rosterOn(HrServer s, String empNo, LocalDate d) {
        for (JsonObject ro : s.list("rosters"))
            if (str(ro, "EmpNo").equals(empNo) && d.equals(day(ro, "date"))) return ro;
        return null;
    }

    static Object rosters(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return no("Employee not found.");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject ro : s.list("rosters")) if (str(ro, "EmpNo").equals(str(e, "EmpNo"))) mine.add(ro);
        mine.sort(Comparator.comparing(ro -> day(ro, "date")));
        JsonArray a = new JsonArray();
        for (JsonObject ro : mine)
            a.add(o("row_id", str(ro, "id"), "effective_from_f", day(ro, "date").format(DMY),
                    "start_time_f", str(ro, "start_time"), "end_time_f", str(ro, "end_time"),
                    "ShiftDesc", str(s.find("shifts", "ShiftId", str(ro, "ShiftId")), "ShiftDesc")));
        return ok("Data", a);
    }

    static Object shifts(HrServer s) {
        JsonArray a = new JsonArray();
        for (JsonObject sh : s.list("shifts")) a.add(sh);
        return ok("Data", a);
    }

    /** JSON body: emp_no, cal_date (yyyy-M-d), shift_id, start_time, end_time, roster_id when editing. */
    static Object addRoster(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("emp_no"));
        if (e == null) return no("Employee not found.");
        LocalDate d;
        try {
            d = date(r.p("cal_date"));
        } catch (RuntimeException ex) {
            return no("Invalid roster date.");
        }
        if (d.isBefore(today())) return no("Roster cannot be added for a past date.");
        if (s.find("shifts", "ShiftId", r.p("shift_id")) == null) return no("Please choose a valid shift.");
        if (!r.p("start_time").matches("\\d{1,2}:\\d{2}") || !r.p("end_time").matches("\\d{1,2}:\\d{2}"))
            return no("Please choose start and end time.");
        String empNo = str(e, "EmpNo");
        JsonObject same = rosterOn(s, empNo, d);
        JsonObject ro;
        if (!r.p("roster_id").isEmpty()) {
            ro = s.find("rosters", "id", r.p("roster_id"));
            if (ro == null || !str(ro, "EmpNo").equals(empNo)) return no("Roster not found.");
            if (!day(ro, "date").isAfter(today())) return no("You can update the future roster only.");
            if (same != null && same != ro) return no("A roster already exists for " + d.format(DMY) + ".");
        } else {
            if (same != null) return no("A roster already exists for " + d.format(DMY) + ".");
            ro = o("id", s.newId("rosters"), "EmpNo", empNo);
            s.add("rosters", ro);
        }
        boolean update = ro.has("date");
        ro.addProperty("date", d.toString());
        ro.addProperty("ShiftId", r.p("shift_id"));
        ro.addProperty("start_time", r.p("start_time"));
        ro.addProperty("end_time", r.p("end_time"));
        return ok("Response", "Roster for " + d.format(DMY) + (update ? " has been updated." : " has been added."));
    }

    // ---- KM points ----

    static Object kilometres(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empErpId"));
        if (e == null) return no("Employee not found.");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject k : s.list("km")) if (str(k, "EmpNo").equals(str(e, "EmpNo"))) mine.add(k);
        mine.sort(Comparator.comparing(k -> day(k, "date")));
        int points = 0;
        JsonArray history = new JsonArray();
        for (JsonObject k : mine) {
            points += str(k, "TYPE").equalsIgnoreCase("USED") ? -num(k, "VALUE") : num(k, "VALUE");
            history.add(o("PPCHISTORY_TICKETNO", str(k, "TICKETNO"), "PPCHISTORY_VALUE", str(k, "VALUE"),
                    "TYPE", str(k, "TYPE"), "PPCHISTORY_CREATE_DATE", day(k, "date").format(DMY)));
        }
        return ok("PPCInfo", List.of(o("POINTS", String.valueOf(points))), "PPCHistory", history);
    }

    // ---- provident fund ----

    /** Amounts as decimals with two places, "12345.00". */
    static Object providentFund(HrServer s, Req r, boolean withCostCentre) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return o("Success", false, "Response", "Employee not found.", "Balance", "0.00");
        int balance = 0;
        JsonArray rows = new JsonArray();
        for (JsonObject f : s.list("pf")) {
            if (!str(f, "EmpNo").equals(str(e, "EmpNo"))) continue;
            balance += str(f, "pf_type").equals("4") ? -num(f, "Amount") : num(f, "Amount");
            JsonObject row = o("EmpNo", str(e, "EmpNo"), "Amount", num(f, "Amount") + ".00",
                    "pf_type", str(f, "pf_type"), "type_text", str(f, "type_text"));
            if (withCostCentre) {
                row.addProperty("cc_id", num(f, "cc_id"));
                row.addProperty("cc_name", str(f, "cc_name"));
            }
            rows.add(row);
        }
        return ok("Balance", balance + ".00", "PFDetail", rows);
    }

    // ---- salary ----

    static JsonArray monthList(HrServer s) {
        JsonArray a = new JsonArray();
        for (JsonObject m : s.list("salaryMonths"))
            a.add(o("month_id", str(m, "month_id"), "month_text", str(m, "month_text")));
        return a;
    }

    /** Slip lines for an employee (empId = EmpNo) and month (monthNo = month_id); null if unknown or another device. */
    static List<String> slip(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empId"));
        JsonObject month = s.find("salaryMonths", "month_id", r.p("monthNo"));
        JsonObject salary = s.db.getAsJsonObject("salary");
        if (e == null || month == null || !salary.has(str(e, "EmpNo")) || !s.deviceOk(e, r.p("deviceId"))) return null;
        JsonObject pay = salary.getAsJsonObject(str(e, "EmpNo"));
        Map<String, Integer> earn = new LinkedHashMap<>(), ded = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> x : pay.getAsJsonObject("earnings").entrySet()) earn.put(x.getKey(), x.getValue().getAsInt());
        for (Map.Entry<String, JsonElement> x : pay.getAsJsonObject("deductions").entrySet()) ded.put(x.getKey(), x.getValue().getAsInt());
        List<String> lines = new ArrayList<>(List.of("Salary Slip - " + str(month, "month_text"), "",
                "Employee: " + str(e, "Name") + " (" + str(e, "EmpId") + ")", "Department: " + s.deptName(e),
                "Designation: " + str(e, "Desig"), "", "Earnings"));
        int gross = 0, cut = 0;
        for (Map.Entry<String, Integer> x : earn.entrySet()) {
            lines.add("  " + x.getKey() + ": " + x.getValue());
            gross += x.getValue();
        }
        lines.add("Gross: " + gross);
        lines.add("Deductions");
        for (Map.Entry<String, Integer> x : ded.entrySet()) {
            lines.add("  " + x.getKey() + ": " + x.getValue());
            cut += x.getValue();
        }
        lines.add("Total deductions: " + cut);
        lines.add("Net pay: " + (gross - cut) + " PKR");
        return lines;
    }

    static Object slipPage(HrServer s, Req r) {
        List<String> lines = slip(s, r);
        if (lines == null) return Reply.html(404, "<html><body><p>Salary slip not found.</p></body></html>");
        StringBuilder b = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>")
                .append(esc(lines.get(0))).append("</h3>");
        for (String l : lines.subList(1, lines.size())) b.append("<div>").append(esc(l).replace("  ", "&nbsp;&nbsp;")).append("</div>");
        return Reply.html(200, b.append("</body></html>").toString());
    }

    static Object slipPdf(HrServer s, Req r) {
        List<String> lines = slip(s, r);
        if (lines == null) return Reply.html(404, "<html><body><p>Salary slip not found.</p></body></html>");
        r.ex.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"SalarySlip_" + r.p("monthNo") + ".pdf\"");
        return new Reply(200, "application/pdf", pdf(lines));
    }

    /** A one-page PDF with the lines in Helvetica; xref offsets counted from the bytes written. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td\n");
        for (String l : lines)
            text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String stream = text.toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- trip charges ----

    /** driverID is the driver's EmpId; dates yyyyMMdd. */
    static Object tripCharges(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("driverID"));
        if (e == null) return no("Driver not found.");
        LocalDate from = date(r.p("frmdate")), to = date(r.p("todate"));
        JsonArray a = new JsonArray();
        for (JsonObject t : s.list("trips")) {
            LocalDate d = day(t, "date");
            if (!e.equals(s.emp(str(t, "driver"))) || d.isBefore(from) || d.isAfter(to)) continue;
            JsonObject row = t.deepCopy();
            row.remove("driver");
            row.remove("date");
            row.addProperty("TRIPD_DRIVER_ID", str(e, "EmpId"));
            row.addProperty("TRIPD_CREATE_DATE", iso(d));
            a.add(row);
        }
        if (a.size() == 0) return no("No trips found from " + from.format(DMY) + " to " + to.format(DMY) + ".");
        return ok("Response", a.size() + " trip(s) found.", "Data", a);
    }

    // ---- survey ----

    /** GET shows the survey form for empNo; POST (form fields) records the answers. */
    static Object survey(HrServer s, Req r) {
        JsonObject e = s.emp(r.p("empNo"));
        if (e == null) return Reply.html(404, "<html><body><p>Employee not found.</p></body></html>");
        JsonObject survey = s.db.getAsJsonObject("survey");
        String empNo = str(e, "EmpNo");
        StringBuilder b = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>")
                .append(esc(str(survey, "title"))).append("</h3>");
        if (r.method.equals("POST")) {
            Map<String, String> answers = new LinkedHashMap<>();
            for (JsonElement q : survey.getAsJsonArray("questions")) {
                String id = str(q.getAsJsonObject(), "id");
                if (r.p(id).isEmpty()) return Reply.html(400, b.append("<p>Please answer every question.</p></body></html>").toString());
                answers.put(id, r.p(id));
            }
            answers.put("comments", r.p("comments"));
            s.surveys.put(empNo, answers);
        }
        Map<String, String> done = s.surveys.get(empNo);
        if (done != null) {
            b.append("<p>Thank you, ").append(esc(str(e, "Name"))).append(". Your answers have been recorded.</p><ul>");
            for (JsonElement q : survey.getAsJsonArray("questions"))
                b.append("<li>").append(esc(str(q.getAsJsonObject(), "text"))).append(": ")
                        .append(esc(done.get(str(q.getAsJsonObject(), "id")))).append("</li>");
            return Reply.html(200, b.append("</ul></body></html>").toString());
        }
        b.append("<form method=\"post\" action=\"survey?empNo=").append(esc(empNo)).append("\">");
        for (JsonElement qe : survey.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            b.append("<p>").append(esc(str(q, "text"))).append("</p>");
            for (JsonElement opt : q.getAsJsonArray("options"))
                b.append("<label><input type=\"radio\" name=\"").append(esc(str(q, "id"))).append("\" value=\"")
                        .append(esc(opt.getAsString())).append("\"> ").append(esc(opt.getAsString())).append("</label><br>");
        }
        b.append("<p>Comments</p><textarea name=\"comments\"></textarea><br><input type=\"submit\" value=\"Submit\"></form>");
        return Reply.html(200, b.append("</body></html>").toString());
    }
}
