/*
 * Holds shared constants as static fields that other classes read directly: the server base URL, a
 * set of string keys, registration state values and appraisal grade values.
 */
package com.valreza.attendence.models;

public class Config {

/**
 * Read from the hr.baseUrl system property when the class loads, falling back to the built-in
 * default.
 */
public static String BaseUrl = System.getProperty("hr.baseUrl", "https://hr.example:8019/");
/**
 * Built once from BaseUrl when the class loads, so changing BaseUrl later does not update it; the
 * string ends with empId= so that an id can be appended to it.
 */
public static String BaseUrl2 = BaseUrl + "Extentions/ExtentionHelper.asmx/DownloadEmpSalarySlip2?empId=";




    public static String EmpNo = "EmpNo";
    public static String Name = "Name";
    public static String FName = "FName";
    public static String Depname= "Depname";
    public static String Desig = "Desig";
    public static String TradeDesc = "TradeDesc";

    public static String Emp_CC_Id = "emp_cc_id";
    public static String Emp_DOB= "emp_dob";

    public static String AppraisalPeriod= "appraisal_period_";

    public static String password= "password";

    public static String role_id = "role_id";
    public static String Depid = "Depid";
    public static String permissionData= "permissionData";
    public static String mobileNo= "mobileNo";
    public static String leaveRequestCount = "leaveRequestCount";
    public static String leave_request_ids = "leave_request_ids";


    public static String LateMinutes = "LateMinutes";
    public static String OTMinutes = "OTMinutes";
    public static String OStart = "OStart";
    public static String OEnd = "OEnd";
    public static String EmpId = "EmpId";
    public static String TradeID = "tradeID";


    public static int UserRegistered = 1;
    public static int UserUnRegistered = 0;
    public static String prefRegistrationState = "user_registration_state";
    public static String ACCEPTED_LEAVE = "ACCEPTED_ZONE_1";
    public static String REJECTED_LEAVE = "REJECTED_ZONE_1";
    public static String deviceId = "DeviceId";


    //Static fields
    public static int status = 1;
    /**
     * department and status are not final, so any class can change them, and the change is seen
     * process-wide.
     */
    public static String department = "";
    public static String HodName = "HodName";
    public static String trade = "TradeDesc";
    public static final Double Appraisal_A_Grade = 15.0;
    public static final Double Appraisal_B_Grade = 20.0;
    public static final Double Appraisal_C_Grade = 30.0;
    /**
     * D reuses the B value and E reuses the A value, so the five grades add up to 15 + 20 + 30 +
     * 20 + 15 = 100.0.
     */
    public static final Double Appraisal_D_Grade = Appraisal_B_Grade;
    public static final Double Appraisal_E_Grade = Appraisal_A_Grade;
}
