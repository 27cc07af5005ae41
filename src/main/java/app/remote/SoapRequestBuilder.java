package app.remote;

/**
 * Builds the SOAP 1.1 request of each booking-service operation: an envelope whose operation
 * element holds one child per argument, in order.
 */
public class SoapRequestBuilder {

    private static String envelope(String op, Object... namesAndValues) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + op + " xmlns=\"http://tempuri.org/\">");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            xml.append('<').append(namesAndValues[i]).append('>')
                    .append(escape(String.valueOf(namesAndValues[i + 1])))
                    .append("</").append(namesAndValues[i]).append('>');
        }
        return xml.append("</").append(op).append("></soap:Body></soap:Envelope>").toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public String buildApplicationVersionCheck(int userId) {
        return envelope("ApplicationVersionCheck", "UserID", userId);
    }

    public String buildSplashScreenList(int userId, String date, int height, int width) {
        return envelope("ApplicationSplashScreenList", "UserID", userId, "Date", date, "Height", height, "Width", width);
    }

    public String buildSourceCityList(int userId) {
        return envelope("GetSourceCityList", "UserID", userId);
    }

    public String buildExceptionInsert(String appName, String versionName, String dateTime, String ipAddress,
                                       String deviceId, String activityName, String userName, String stackTrace,
                                       String deviceInfo) {
        return envelope("insertException", "AppName", appName, "VersionName", versionName, "DateTime", dateTime,
                "IPAddress", ipAddress, "DeviceID", deviceId, "ActivityName", activityName, "UserName", userName,
                "StackTrace", stackTrace, "DeviceInfo", deviceInfo);
    }

    public String buildLoginRequest(int userRole, String loginId, String password) {
        return envelope("MyBookingLogin", "UserRole", userRole, "LoginID", loginId, "Password", password);
    }

    public String buildVerifyWalletAccount(String email, String custId, String mobile, String name, String password,
                                           String phone, int userRole) {
        return envelope("GetVerifyWalletAccount", "EmailID", email, "CustID", custId, "MobileNo", mobile,
                "Name", name, "Password", password, "PhoneNo", phone, "UserRole", userRole);
    }

    public String buildApplicationRegistration(int userRole, String email, String gender, String mobile, String name,
                                               String password, String phone) {
        return envelope("ApplicationRegistration", "UserRole", userRole, "EmailID", email, "Gender", gender,
                "MobileNo", mobile, "Name", name, "Password", password, "PhoneNo", phone);
    }

    public String buildVerifyVerificationCode(int userRole, String email, String mobile, String code) {
        return envelope("ApplicationVerifyVerificationCode", "UserRole", userRole, "EmailID", email,
                "MobileNo", mobile, "VerificationCode", code);
    }

    public String buildForgetPassword(int userId, String email, String mobile) {
        return envelope("ForgetPassword", "UserID", userId, "EmailID", email, "MobileNo", mobile);
    }

    // booking (issues 4, 5, 6)

    // my bookings and cancellation (issue 7)

    // wallet (issue 8)
    public String buildWalletRecharge(int userId, String email, String phone, String name, String amount, String remarks) {
        return envelope("Insert_WalletRecharge", "UserID", userId, "EmailID", email, "MobileNo", phone, "Name", name,
                "Amount", amount, "Remarks", remarks);
    }

    public String buildItsWalletDetails(int companyId, String phone, String email, String apiKey) {
        return envelope("ITSWalletDetails", "CompanyID", companyId, "MobileNo", phone, "EmailID", email, "APIKey", apiKey);
    }

    // contact us, feedback, gallery, about us (issue 9)
    public String buildContactDetailsList(int userId, String modifyDate) {
        return envelope("ContactDetailsList", "UserID", userId, "ModifyDate", modifyDate);
    }

    public String buildSendFeedback(int userId, String email, String phone, String name, String message, int subjectId,
                                    int typeId) {
        return envelope("Send_Feedback", "UserID", userId, "EmailID", email, "MobileNo", phone, "Name", name,
                "Message", message, "SubjectID", subjectId, "TypeID", typeId);
    }

    public String buildCompanyAboutus(int userId) {
        return envelope("GetCompanyAboutus", "UserID", userId);
    }
}
