/*
 * Holds app-wide constants: server base addresses, relative API paths, server result strings,
 * shared-preference names and keys, and password rules. It also holds a few mutable static fields
 * (USER_ID, TOKEN, COMPANY_CODE, ENABLE_ALL_APP_MODULES) that act as process-wide shared state,
 * since any class can assign them. Most API paths have no leading slash and are meant to be joined
 * after a base address that ends in a slash. The static field slash calls AppUtils when the class
 * loads, so loading Config reads shared preferences.
 */
package com.renmetia.atun.util;

public class Config {

  public static final String ATUN_API = "https://api-service.example/";
  public static final String ATUN_OFFLINE_API = "https://api-service-offline.example/";

  /**
   * Holds the same value as ATUN_API, so WOVO_API and the production base resolve to one address.
   */
  public static final String ATUN_PROD_API = "https://api-service.example/";


  /**
   * An alias, so changing ATUN_API also changes every use of WOVO_API.
   */
  public static final String WOVO_API = ATUN_API;
  /**
   * Ends in a slash, so text appended to it becomes a new path segment; several other paths here
   * end the same way.
   */
  public final static String POST_PAYSLIP_READ = "api/Payslip/PayslipRead/";

  /**
   * All the characters are held in one string, including a space, a backslash and a double quote
   * written with escapes.
   */
  public final static String BLOCKED_CHARACTER_SET = "~#™,|$£¢€¥°∆¶×÷π√✓•`©®%&*! .?{}<>[]()₹@^+-=:;'\"\\/";

  /**
   * Mutable and initially empty, so any reader before it is assigned sees an empty value.
   */
  public static String USER_ID = "";
  public static final String DENY_UNREGISTERED_USER = "DenyUnRegisterUser";
  public static final String INVALID_COMPANY = "InvalidCompany";
  public static final String INVALID_EMPLOYEEID = "InvalidEmployeeId";
  public static final String INVALID_USERNAME = "InvalidUserName";
  public static final String INVALID_PHONE_FORMAT = "InvalidPhone";
  public static final String INVALID_VALUES = "InvalidValues";
  public static final String INVALID_COMPANYCODE = "InvalidCompanyCode";
  public static final String ACTIVE_EMPLOYEEID_ALREADY_EXIST = "ActiveEmpIDAlreadyExist";
  public static final String ACTIVE_PHONE_ALREADY_EXIST = "ActivePhoneAlreadyExist";
  public static final String ACTIVE_USER_ALREADY_EXISTS = "ActiveUserAlreadyExists";
  public static final String DELETED_USER = "DeltedUser";
  public static final String ERROR_IN_INPUT_DATA = "ErrorInInputData";
  public static final String DUPLICATE_CONTACT = "DuplicateContactExists";
  public static final String RECORD_INSERTED = "RecordInserted";
  public static final String RECORD_UDPATED = "RecordUpdated";
  public static final String OTPVALIDATE_USER = "OTPValidate";
  public static final String REGISTERED_IN_APP = "RegisteredInApp";
  public static final String UNREGISTERED_USER = "UnRegisteredUser";
  public static final String REGISTERED_USER = "RegisteredUser";
  public static final String DISPLAY_CONTACT_SCREEN = "DisplayContactScreen";
  /**
   * Mutable shared state, empty until some code assigns it.
   */
  public static String TOKEN = "";
  /**
   * A bare path joined after the base address, not a preference key.
   */
  public static final String LOGIN_INDEX = "token";
  public static final String UPDATE_PASSWORD_INDEX = "api/Account/UpdatePassword";
  public static final String USER_VALIDATE = "/api/Account/ValidateUserWithCompanyCode";
  public static final String RESEND_OTP = "api/Account/ResendOTPToken";
  public static final String GET_USER = "api/User/GetUser";
  public static final String GET_CULTURE = "api/Account/GetCulture";
  public static final String GET_COMPANY_INDEX = "api/Company/GetCompany/";
  public static final String GET_COMPANY_SETTINGS = "api/Account/GetCompanySetting/";
  public static final String GET_ARE_YOU_SAFE_INFO = "api/AreYouSafe/GetSingleAreYouSafe";
  public static final String CALL_NOT_SAFE_API = "api/AreYouSafe/AreYouSafeResponse";
  public static final String GET_COMPANY_CUSTOMFIELDS = "api/Account/GetCustomFields/";
  public static final String CREATE_MESSAGE = "api/Connect/CreateMessageFromApp";
  public static final String GET_ALL_BROADCAST = "api/BroadCast/GetAllBroadCast";
  public static final String GET_COMPANY_FAQ_BY_TAG = "api/FAQ/GetFAQBasedOnTagSearch";
  public static final String GET_EMERGENCY = "api/Emergency/GetAllEmergency";
  public static final String GET_ALL_SUPPORT_DOCUMENTS = "api/MyCompany/GetAllSupportDocuments";
  public static final String GET_SUPPORT_FAQ_TAG = "api/MyCompany/GetSupportFAQBasedOnTagSearch";
  public static final String GET_TIME_ZONES = "api/Account/GetTimeZoneList";
  public static final String UPDATE_PROFILE = "api/User/UpdateProfile";
  public static final String GET_GENDER = "api/Account/GetGender/";
  public static final String CHANGE_PASSWORD = "api/User/ChangePassword";
  public static final String CHANGE_USERNAME = "api/Account/UpdatetUserName";
  public static final String REPORT_PROBLEM = "api/Support/ReportProblem";
  public static final String LOGOUT_INDEX = "api/Account/Logout";
  public static final String GET_MONTH_EVENT_SUMMARY = "api/CompanyEvents/GetEventSummary";
  public static final String GET_DAY_EVENTS = "api/CompanyEvents/GetDayEvents";
  public static final String CALENDAR_RSVP = "api/CompanyEvents/RSVP";
  public static final String GET_ALL_NEWSLETTER = "api/NewsLetter/GetAllNewsLetter";
  public static final String GET_SINGLE_NEWSLETTER = "api/NewsLetter/GetSingleNewsLetter";
  public static final String GET_NEWSLETTER_TAG_SEARCH = "/api/NewsLetter/GetNewsLetterBasedOnTagSearch";
  public static final String GET_ALL_FAQ = "api/FAQ/GetAllFAQ";
  public static final String GET_MESSAGES = "api/Connect/GetMessage/";
  public static final String GET_ALL_MESSAGETYPES = "api/Connect/GetAllMessageType";
  public static final String GET_PIC_CATEGORIES = "api/Connect/GetPICCategory";
  public static final String CONNECT_GET_CASE = "api/Connect/GetCase";
  public static final String ATUN_COUNTRYDROPDOWN_API = "api/Account/GetCompanyDropdownvalues";
  public static final String ATUN_GET_NOTIFICATIONS = "api/NewsFeed/GetNotifications";
  public static final String ATUN_GET_NEWSFEED = "api/NewsFeed/GetNewsFeed";
  public static final String ATUN_GETFEATUREDITEMS = "api/NewsFeed/GetFeaturedItems";
  public static final String CREATE_CONTACT = "api/Account/CreateContact";
  public static final String UPDATE_CONTACT = "api/Account/UpdateContact";
  public static final String FORGOT_USERNAME = "api/Account/ForgotUserName";
  public static final String REGISTER_FOR_APP_ACCESS = "api/Account/RegisterUserForAppAccess";
  public static final String VALIDATE_USER_INDEX = "api/Account/ValidateUser";
  public static final String VALIDATE_OTP = "api/Account/ValidateOTPToken";
  public static final String RESET_PASSWORD = "api/Account/ResetPassword";
  public static final String LOGGED = "logged";
  public static final String LOGGED_ONCE = "loggedOnce";
  public static final String SURVEY_RESPONSE = "api/Survey/SurveyResponse";
  public static final String GET_ALL_SURVEY = "api/Survey/GetAllSurvey";
  public static final String GET_SURVEY_SEARCH = "api/Survey/GetSurveyOnSearch";
  public static final String CALL_SINGLE_SURVEY_API = "api/Survey/GetSingleSurvey";
  public static final String CASE_SURVEY_RATING = "api/Connect/RateACase/";
  public static final String GET_ENCRYPT_KEYS = "api/User/GetEncryptKeys";
  public static final String REGISTER = "api/Account/Register";
  public static final String REGISTER_OR_RESET = "register_or_reset";
  public static final String UPDATE_TOKEN = "api/User/UpdateDeviceToken";
  public static final String UPDATE_PASSWORD_BY_USERNAME = "api/Account/UpdatePasswordByUserName";

  /**
   * Evaluated once when Config is first loaded, from the language saved at that moment, so a later
   * language change does not update it until the process restarts.
   */
  public static String slash = (AppUtils.isRTL() ? "\\" : "/");
  /**
   * The shared-preferences file that AppUtils.isRTL reads and that WelcomePresenterImpl uses to
   * save and read location values.
   */
  public static final String MY_PREFS_NAME = "keepLogged";

  public static final String TERMS_AND_CONDITIONS_1 = "https://www.company-site.example/";
  public static final String TERMS_AND_CONDITIONS_2 = "/termsofuse/";
  public static final String TERMS_AND_CONDITIONS_URL = "https://www.company-site.example/termsofuse/";
  public static final String PRIVACY_POLICY_1 = "https://www.company-site.example/";
  public static final String PRIVACY_POLICY_2 = "/privacy-policy-2/";
  public static final String PRIVACY_POLICY_URL = "https://www.company-site.example/privacy-policy-2/";
  public static final String IS_CURRENTLY_LOGGED = "is_currently_logged";

  public static final String GETRESOURCESVER_URL = "https://resources-api-offline.example/api/Account/GetResourceVersion";
  public static final String GETRESOURCES_URL = "https://resource-service-offline.example/IConnectYouService.svc/getresource ";
  public static final String PASSCODE = "YOUR_PASSCODE";
  /**
   * Assigned from the user's company code in WelcomePresenterImpl.requestCompanyDetails, so it
   * stays empty until a user lookup succeeds.
   */
  public static String COMPANY_CODE = "";
  /**
   * The preference key under which AppUtils.isRTL expects a code such as "en-US", defaulting to
   * "en-US" when absent.
   */
  public static final String CURRENT_LANGUAGE = "current_language";

  public static final String LANGUAGE_RESOURCE = "MAIN_RESOURCE";
  public static final String GET_SINGLE_PAYSLIP = "api/Payslip/GetSinglePayslip/";
  public static final String GET_ALL_PAYSLIP = "api/Payslip/GetAllPayslip";
  public static final String GET_RESOURCES = "api/Resource/GetResource";
  public static final String GET_RESOURCES_VERSION = "api/Resource/GetResourceVersion";

  // Moodle e-learning URLs
  public static final String MOODLE_PROD_URL = "https://elearning.example/?";
  public static final String MOODLE_OFFLINE_URL = "http://elearning-offline.example:8101/?";

  /**
   * Holds the same value as MOODLE_PROD_URL; it ends in "?", so appended text becomes the query
   * string.
   */
  public static final String MOODLE_URL = "https://elearning.example/?";
  /**
   * The keys WelcomePresenterImpl writes and reads as the fallback location in the MY_PREFS_NAME
   * file.
   */
  public static final String LATITUDE = "latitude";
  public static final String LONGITUDE = "longitude";
  public static final String ATUN_VALIDATEUSERPHONE = "api/Account/ValidateUserWithPhone";

  public static final String BASE_URL = "http://172.20.16.27:8080/";
  public static final String FIREBASE = "firebase";
  public static final String BAIDU = "baidu";
  /**
   * Mutable and false until some code sets it.
   */
  public static boolean ENABLE_ALL_APP_MODULES = false;
  /**
   * Matches any string of four or more characters, in line with PASSWORD_MIN_LENGTH; for example
   * "abcd" matches and "abc" does not.
   */
  public final static String PASSWORD_PATTERN = "^.{4,}$";
  public final static int PASSWORD_MIN_LENGTH = 4;

  public static final String TEST_URL = "https://mock-api.example/";

}
