package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Start-up and account operations: version, banners, source cities, registration with an SMS
 * code, sign-in, wallet account and forgotten password. Customers are state that requests change;
 * those in the data file are there from the start.
 */
public class AccountOperations {

    /** A customer account. */
    public static class Customer {
        public int id;
        public String name, email, mobile, gender, password, code, walletId = "";
        public boolean verified;
    }

    public final List<Customer> customers = new ArrayList<>();
    private final BookingService service;
    private final Random random = new Random();

    AccountOperations(BookingService service) {
        this.service = service;
        service.accounts = this;
        for (Map<String, String> row : service.rows("customer")) {
            Customer customer = add(row.get("name"), row.get("email"), row.get("mobile"), row.get("gender"), row.get("password"));
            customer.verified = true;
        }
        service.operation("ApplicationVersionCheck", this::versionCheck);
        service.operation("ApplicationSplashScreenList", this::banners);
        service.operation("GetSourceCityList", args -> sourceCities());
        service.operation("ApplicationRegistration", this::register);
        service.operation("ApplicationVerifyVerificationCode", this::verifyCode);
        service.operation("MyBookingLogin", this::login);
        service.operation("GetVerifyWalletAccount", this::walletAccount);
        service.operation("ForgetPassword", this::forgetPassword);
    }

    private Customer add(String name, String email, String mobile, String gender, String password) {
        Customer customer = new Customer();
        customer.id = 1001 + customers.size();
        customer.name = name;
        customer.email = email;
        customer.mobile = mobile;
        customer.gender = gender;
        customer.password = password;
        customers.add(customer);
        return customer;
    }

    /** The customer with this e-mail or mobile number, or null. */
    public Customer find(String loginId) {
        for (Customer customer : customers) {
            if (customer.email.equalsIgnoreCase(loginId) || customer.mobile.equals(loginId)) {
                return customer;
            }
        }
        return null;
    }

    /** The customer with the order's e-mail or mobile number; a guest becomes one, whose password is sent by e-mail. */
    public Customer customerFor(String name, String email, String mobile) {
        Customer customer = find(email);
        if (customer == null) {
            customer = find(mobile);
        }
        if (customer == null) {
            customer = add(name, email, mobile, "", String.format("%08d", random.nextInt(100000000)));
            customer.verified = true;
            service.log("E-mail to " + customer.email + ": your password is " + customer.password);
        }
        return customer;
    }

    /** The customer with this id, or null. */
    public Customer byId(String id) {
        for (Customer customer : customers) {
            if (String.valueOf(customer.id).equals(id)) {
                return customer;
            }
        }
        return null;
    }

    private String versionCheck(Map<String, String> args) {
        Map<String, String> v = service.row("version");
        return new Rows().row("ApplicationVersion", "AppName", v.get("appName"), "VersionName", v.get("versionName"),
                "VersionCode", v.get("versionCode"), "AppDownloadType", v.get("downloadType"), "Activity", v.get("activity"),
                "WhatsNew", v.get("whatsNew"), "IsDisplayDisplay", v.get("display"), "IsApplicationUploading", v.get("uploading"),
                "UploadingMessage", v.get("uploadingMessage"), "IsSurcharge", v.get("surcharge"), "IsAPICall", v.get("apiCall"))
                .status(1, "Success").toString();
    }

    /** Banners shown on the asked date (yyyy-MM-dd); an image path becomes a URL on this stub. */
    private String banners(Map<String, String> args) {
        Rows rows = new Rows();
        String date = args.get("Date");
        for (Map<String, String> b : service.rows("banner")) {
            if (b.get("start").substring(0, 10).compareTo(date) <= 0 && b.get("end").substring(0, 10).compareTo(date) >= 0) {
                rows.row("SplashScreenList", "id", b.get("id"), "Type", b.get("type"), "Details",
                        b.get("details").startsWith("/") ? service.url(b.get("details")) : b.get("details"),
                        "StartDate", b.get("start"), "EndDate", b.get("end"), "Duration", b.get("duration"));
            }
        }
        return rows.status(1, "Success").toString();
    }

    private String sourceCities() {
        Rows rows = new Rows();
        for (Map<String, String> city : service.rows("city")) {
            rows.row("SourceCity", "CM_CityID", city.get("id"), "CM_CityName", city.get("name"), "OrderBy", city.get("order"));
        }
        return rows.status(1, "Success").toString();
    }

    private String register(Map<String, String> args) {
        Customer customer = find(args.get("EmailID"));
        if (customer == null) {
            customer = find(args.get("MobileNo"));
        }
        if (customer != null && customer.verified) {
            return new Rows().row("ApplicationRegistration", "StatusMessage", "This e-mail or mobile number is already registered.",
                    "Verification", 0, "Status", 0).toString();
        }
        if (customer == null) {
            customer = add(args.get("Name"), args.get("EmailID"), args.get("MobileNo"), args.get("Gender"), args.get("Password"));
        } else {
            // not verified yet: the details sent again (e.g. with an edited mobile number) replace the old ones
            customer.name = args.get("Name");
            customer.email = args.get("EmailID");
            customer.mobile = args.get("MobileNo");
            customer.gender = args.get("Gender");
            customer.password = args.get("Password");
        }
        customer.code = String.valueOf(1000 + random.nextInt(9000));
        service.log("SMS to " + customer.mobile + ": your verification code is " + customer.code);
        return new Rows().row("ApplicationRegistration", "StatusMessage", "A verification code has been sent to your mobile.",
                "Verification", 1, "Status", 1).toString();
    }

    private String verifyCode(Map<String, String> args) {
        Customer customer = find(args.get("MobileNo"));
        if (customer == null || customer.code == null || !customer.code.equals(args.get("VerificationCode"))) {
            return new Rows().row("ApplicationVerifyVerificationCode", "StatusMessage", "Invalid verification code.", "Status", 0).toString();
        }
        customer.verified = true;
        customer.code = null;
        return new Rows().row("ApplicationVerifyVerificationCode", "StatusMessage", "Your mobile number is verified.", "Status", 1).toString();
    }

    private String login(Map<String, String> args) {
        Customer customer = find(args.get("LoginID"));
        if (customer == null || !customer.verified || !customer.password.equals(args.get("Password"))) {
            return new Rows().status(0, "Invalid e-mail or password.").toString();
        }
        return new Rows().row("LoginDetails", "CustID", customer.id, "CustName", customer.name, "CustEmail", customer.email,
                "CustMobile", customer.mobile).status(1, "Login successful.").toString();
    }

    private String walletAccount(Map<String, String> args) {
        Customer customer = byId(args.get("CustID"));
        if (customer == null) {
            return new Rows().row("VerifyWalletAccount", "StatusMessage", "No such customer.", "Status", 0, "PassWalletID", "").toString();
        }
        if (customer.walletId.isEmpty()) {
            customer.walletId = "W" + customer.id;
        }
        return new Rows().row("VerifyWalletAccount", "StatusMessage", "Wallet verified.", "Status", 1,
                "PassWalletID", customer.walletId).toString();
    }

    private String forgetPassword(Map<String, String> args) {
        Customer customer = find(args.get("EmailID"));
        if (customer == null || !customer.mobile.equals(args.get("MobileNo"))) {
            return new Rows().row("SendFeedBack", "StatusMessage", "E-mail and mobile number do not match a customer.", "Status", 0).toString();
        }
        service.log("E-mail to " + customer.email + ": your password is " + customer.password);
        return new Rows().row("SendFeedBack", "StatusMessage", "Your password has been sent to your e-mail.", "Status", 1).toString();
    }
}
