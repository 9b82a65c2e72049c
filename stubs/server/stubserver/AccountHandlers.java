// Stand-in for the app's servers: accounts — SMS codes, SMS and password login, token refresh,
// password reset/change, phone change, logout and account cancellation.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AccountHandlers {
    private final Store store;

    AccountHandlers(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.open("POST", "account-cyy/login/sendCode", this::sendLoginCode);
        r.open("POST", "account-cyy/login/register", this::smsLogin);
        r.open("POST", "account-cyy/oauth/token", this::passwordLogin);
        r.open("POST", "account-platform/oauth/token", this::refresh);
        r.open("POST", "account-cyy/sms/sendVerifyCode", this::sendResetCode);
        r.open("POST", "account-cyy/open/setPasswordByVerifyCode", this::resetPassword);
        r.post("universal-driver/setting/getVerificationCode", this::sendPhoneChangeCode);
        r.post("universal-driver/setting/changeDriverPhone", this::changePhone);
        r.post("account-cyy/auth/refresh", req -> true);
        r.post("account-cyy/auth/logout", this::logout);
        r.post("universal-driver/driver/removeRealNameInfo", this::cancelAccount);
        r.hook("GET", "stub/sms-code", true, this::smsCodeHook);
        r.hook("POST", "stub/accounts", true, this::accountHook);
        r.hook("POST", "stub/token-ttl", true, req -> store.tokenTtlSeconds = req.lng("seconds", 7200));
    }

    /** {mobile, appName} → a new 4-digit code for this phone (the login code page has 4 boxes). */
    private Object sendLoginCode(Req req) {
        store.issueCode(phone(req.required("mobile")), 4);
        return "";
    }

    /** form username=phone, password=the SMS code; creates the account on first login. */
    private Object smsLogin(Req req) {
        String phone = phone(req.required("username"));
        store.useCode(phone, req.required("password"));
        Store.Account account = store.account(phone);
        if (account == null) {
            account = store.createAccount(phone);
        }
        return loginData(account);
    }

    /** form username=phone, password=MD5 hex of the password. */
    private Object passwordLogin(Req req) {
        Store.Account account = store.account(req.required("username"));
        if (account == null) {
            // The login screen answers RBAC001 with "not registered, log in with an SMS code".
            throw new ApiError("RBAC001", "该手机号未注册，请使用验证码登录");
        }
        if (account.passwordMd5 == null || !account.passwordMd5.equalsIgnoreCase(req.required("password"))) {
            throw new ApiError("A0210", "手机号或密码错误");
        }
        return loginData(account);
    }

    /** form refresh_token, grant_type=refresh_token (Basic client credential, not checked). */
    private Object refresh(Req req) {
        if (!"refresh_token".equals(req.str("grant_type"))) {
            throw ApiError.bad("grant_type 应为 refresh_token");
        }
        Store.Token token = store.refresh(req.required("refresh_token"));
        if (token == null) {
            throw new ApiError(ApiError.TOKEN, "refresh_token 无效或已过期");
        }
        return loginData(store.accountById(token.accountId), token);
    }

    /** {phone, type:7} → a code for the forgotten/changed password. */
    private Object sendResetCode(Req req) {
        String phone = phone(req.required("phone"));
        if (store.account(phone) == null) {
            throw new ApiError("A0201", "该手机号未注册");
        }
        store.issueCode(phone);
        return Json.obj();
    }

    /** {mobile, code, password: MD5 hex, type:7} */
    private Object resetPassword(Req req) {
        String phone = phone(req.required("mobile"));
        Store.Account account = store.account(phone);
        if (account == null) {
            throw new ApiError("A0201", "该手机号未注册");
        }
        String md5 = req.required("password");
        if (!md5.matches("[0-9a-fA-F]{32}")) {
            throw ApiError.bad("密码格式错误");
        }
        store.useCode(phone, req.required("code"));
        account.passwordMd5 = md5.toLowerCase();
        return "";
    }

    /** {phone} → a code for the new phone number. */
    private Object sendPhoneChangeCode(Req req) {
        String phone = phone(req.required("phone"));
        if (store.account(phone) != null) {
            throw new ApiError("A0111", "该手机号已被使用");
        }
        store.issueCode(phone);
        return "";
    }

    /** {driverId, phone, verificationCode} */
    private Object changePhone(Req req) {
        Store.Account account = req.account;
        Long driverId = req.lng("driverId");
        if (driverId != null && driverId != account.driverId) {
            throw ApiError.bad("司机信息不匹配");
        }
        String phone = phone(req.required("phone"));
        if (store.account(phone) != null) {
            throw new ApiError("A0111", "该手机号已被使用");
        }
        store.useCode(phone, req.required("verificationCode"));
        store.accounts.remove(account.phone);
        account.phone = phone;
        store.accounts.put(phone, account);
        return true;
    }

    private Object logout(Req req) {
        store.revoke(req.accessToken);
        return true;
    }

    /** Account cancellation (the sign-out screen): the account, its tokens and sessions are removed. */
    private Object cancelAccount(Req req) {
        store.deleteAccount(req.account);
        return true;
    }

    /** GET /stub/sms-code?phone= → the code last sent to this phone. */
    private Object smsCodeHook(Req req) {
        Store.Code code = store.smsCodes.get(req.required("phone"));
        if (code == null) {
            throw ApiError.notFound("no code sent to this phone");
        }
        return code.code();
    }

    /** POST /stub/accounts {phone, password?, verified? (default true)} → creates or updates an account. */
    private Object accountHook(Req req) {
        String phone = phone(req.required("phone"));
        Store.Account account = store.account(phone);
        if (account == null) {
            account = store.createAccount(phone);
        }
        String password = req.str("password");
        if (password != null) {
            account.passwordMd5 = Json.md5Hex(password.getBytes(StandardCharsets.UTF_8));
        }
        if (req.bool("verified", true) && account.authStatus == 0) {
            store.makeVerifiedDriver(account);
        }
        return Json.obj("userId", account.id, "driverId", account.driverId, "phone", account.phone,
                "authStatus", account.authStatus);
    }

    private Map<String, Object> loginData(Store.Account account) {
        return loginData(account, store.issueToken(account));
    }

    /** UserLoginData as the login and refresh calls return it. */
    private Map<String, Object> loginData(Store.Account account, Store.Token token) {
        return Json.obj("access_token", token.access, "token_type", "bearer", "refresh_token", token.refresh,
                "expires_in", store.tokenTtlSeconds, "scope", "server", "userPhone", account.phone);
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.bad("手机号格式错误");
        }
        return phone;
    }
}
