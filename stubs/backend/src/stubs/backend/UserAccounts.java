// Stand-in for the LottoKit backend's users (part of BackendStub): it registers users, checks their
// credentials, records the e-mails it would send, stores settings and profile images and takes
// over an anonymous user's tickets for the account that logged in.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Requests are JSON; a user's own requests carry Basic auth (user id : session token). Answers are
 * {"user":{...}} (with "token" after a login or a new anonymous user) or, when refused,
 * {"error":ID} with ID a UserOperationError id (BADCREDENTIALS, LOGINNAMEEXISTS, ...).
 * POST /user/anonymous {settings}; POST /user/register {name,email,password};
 * POST /user/login {email,password}; POST /user/login/facebook {accessToken};
 * POST /user/link/facebook {accessToken}; POST /user/logout; PUT /user/identity {name,email};
 * PUT /user/password {password}; POST /user/verification; POST /user/password-reset {email};
 * PUT /user/settings {settings}; PUT /user/image (multipart, part "image"); DELETE /user/image;
 * GET /images/ID-N.jpg; POST /user/migrate {anonymousId,anonymousToken,bundles}.
 * Facebook can't be asked: what it would answer for an access token is put in with facebook().
 */
public class UserAccounts {
    private static final class Account {
        final String mId = UUID.randomUUID().toString();
        boolean mAnonymous = true, mCustomPassword;
        String mName = "", mEmail = "", mUnverifiedEmail = "", mPassword = "", mFacebookId = "";
        JsonObject mSettings = new JsonObject();
        byte[] mImage;
        int mImageVersion;
        final JsonArray mBundles = new JsonArray();
    }

    private static final class Refused extends RuntimeException {
        final int mStatus;

        Refused(int status, String error) {
            super(error);
            mStatus = status;
        }
    }

    private final BackendStub mBackend;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new LinkedHashMap<>();
    private final Map<String, String[]> mFacebook = new LinkedHashMap<>();
    private final List<JsonObject> mMails = new ArrayList<>();

    UserAccounts(BackendStub backend) {
        mBackend = backend;
    }

    /** What Facebook says about the holder of an access token: its user id, name and e-mail. */
    public synchronized void facebook(String accessToken, String facebookId, String name, String email) {
        mFacebook.put(accessToken, new String[]{facebookId, name, email});
    }

    /** An account made earlier (on another device). */
    public synchronized void addAccount(String name, String email, String password) {
        Account a = new Account();
        a.mAnonymous = false;
        a.mName = name;
        a.mEmail = email;
        a.mPassword = password;
        a.mCustomPassword = true;
        mAccounts.put(a.mId, a);
    }

    /** The e-mails sent so far: {"to","type"} with type "verification" or "passwordReset". */
    public synchronized List<JsonObject> mails() {
        return new ArrayList<>(mMails);
    }

    /** The account with this e-mail address as the backend holds it (user data plus its "bundles"), or null. */
    public synchronized JsonObject account(String email) {
        Account a = byEmail(email);
        if (a == null) return null;
        JsonObject json = user(a);
        json.add("bundles", a.mBundles.deepCopy());
        return json;
    }

    /** The anonymous users the backend holds. */
    public synchronized int anonymousCount() {
        int n = 0;
        for (Account a : mAccounts.values()) if (a.mAnonymous) n++;
        return n;
    }

    private Account byEmail(String email) {
        for (Account a : mAccounts.values()) if (!a.mAnonymous && a.mEmail.equalsIgnoreCase(email)) return a;
        return null;
    }

    private JsonObject user(Account a) {
        JsonObject json = new JsonObject();
        json.addProperty("id", a.mId);
        json.addProperty("isAnonymous", a.mAnonymous);
        json.addProperty("name", a.mName);
        json.addProperty("loginname", a.mEmail);
        json.addProperty("unverifiedEmail", a.mUnverifiedEmail);
        json.addProperty("hasCustomPassword", a.mCustomPassword);
        json.add("settings", a.mSettings.deepCopy());
        json.addProperty("profileImageUrl", a.mImage == null ? "" : mBackend.url() + "images/" + a.mId + "-" + a.mImageVersion + ".jpg");
        return json;
    }

    private JsonObject answer(Account a, boolean withToken) {
        JsonObject json = new JsonObject();
        json.add("user", user(a));
        if (withToken) {
            String token = UUID.randomUUID().toString();
            mTokens.put(token, a.mId);
            json.addProperty("token", token);
        }
        return json;
    }

    private void mail(String to, String type) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("type", type);
        mMails.add(mail);
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void check(boolean ok, int status, String error) {
        if (!ok) throw new Refused(status, error);
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** The name, e-mail address and password rules; an address may not belong to another account. */
    private void checkIdentity(Account a, String name, String email) {
        check(!name.trim().isEmpty(), 400, "INVALIDNAME");
        check(isEmail(email), 400, "INVALIDLOGINNAME");
        Account owner = byEmail(email);
        check(owner == null || owner == a, 409, "LOGINNAMEEXISTS");
    }

    private static void checkPassword(String password) {
        check(password.length() >= 8, 400, "INVALIDPASSWORD");
    }

    private Account session(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        check(auth != null && auth.startsWith("Basic "), 401, "UNKNOWN");
        String[] idAndToken = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        check(idAndToken.length == 2 && idAndToken[0].equals(mTokens.get(idAndToken[1])), 401, "UNKNOWN");
        return mAccounts.get(idAndToken[0]);
    }

    private synchronized JsonObject handle(HttpExchange exchange, String method, String path, byte[] raw) {
        JsonObject body = method.equals("GET") || method.equals("DELETE") || raw.length == 0 || path.equals("/user/image")
                ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (method + " " + path) {
            case "POST /user/anonymous": {
                Account a = new Account();
                if (body.has("settings")) a.mSettings = body.getAsJsonObject("settings");
                mAccounts.put(a.mId, a);
                return answer(a, true);
            }
            case "POST /user/login": {
                Account a = byEmail(text(body, "email"));
                check(a != null && a.mPassword.equals(text(body, "password")), 401, "BADCREDENTIALS");
                return answer(a, true);
            }
            case "POST /user/login/facebook": {
                String[] fb = mFacebook.get(text(body, "accessToken"));
                Account found = null;
                for (Account a : mAccounts.values()) if (fb != null && a.mFacebookId.equals(fb[0])) found = a;
                check(found != null, 401, "BADCREDENTIALS");
                return answer(found, true);
            }
            case "POST /user/password-reset": {
                Account a = byEmail(text(body, "email"));
                check(a != null, 404, "INVALIDLOGINNAME");
                mail(a.mEmail, "passwordReset");
                return new JsonObject();
            }
            default:
                break;
        }
        Account a = session(exchange);
        switch (method + " " + path) {
            case "POST /user/register": {
                String name = text(body, "name"), email = text(body, "email"), password = text(body, "password");
                check(a.mAnonymous, 400, "UNKNOWN");
                checkIdentity(a, name, email);
                checkPassword(password);
                a.mAnonymous = false;
                a.mName = name.trim();
                a.mEmail = email;
                a.mUnverifiedEmail = email;
                a.mPassword = password;
                a.mCustomPassword = true;
                mail(email, "verification");
                break;
            }
            case "POST /user/link/facebook": {
                String[] fb = mFacebook.get(text(body, "accessToken"));
                check(fb != null, 401, "BADCREDENTIALS");
                for (Account other : mAccounts.values()) check(other == a || !other.mFacebookId.equals(fb[0]), 409, "FACEBOOKIDEXISTS");
                a.mFacebookId = fb[0];
                if (a.mAnonymous) {
                    a.mAnonymous = false;
                    a.mName = fb[1];
                    if (byEmail(fb[2]) == null) a.mEmail = fb[2];
                }
                break;
            }
            case "POST /user/logout":
                mTokens.values().removeIf(a.mId::equals);
                return new JsonObject();
            case "PUT /user/identity": {
                String name = text(body, "name"), email = text(body, "email");
                checkIdentity(a, name, email);
                a.mName = name.trim();
                if (!email.equalsIgnoreCase(a.mEmail) && !email.equalsIgnoreCase(a.mUnverifiedEmail)) {
                    a.mUnverifiedEmail = email;
                    mail(email, "verification");
                }
                break;
            }
            case "PUT /user/password": {
                String password = text(body, "password");
                checkPassword(password);
                a.mPassword = password;
                a.mCustomPassword = true;
                break;
            }
            case "POST /user/verification":
                check(!a.mUnverifiedEmail.isEmpty(), 400, "UNKNOWN");
                mail(a.mUnverifiedEmail, "verification");
                break;
            case "PUT /user/settings":
                a.mSettings = body.getAsJsonObject("settings");
                break;
            case "PUT /user/image":
                a.mImage = part(exchange.getRequestHeaders().getFirst("Content-Type"), raw);
                a.mImageVersion++;
                break;
            case "DELETE /user/image":
                a.mImage = null;
                break;
            case "POST /user/migrate": {
                String anonymousId = text(body, "anonymousId");
                if (!anonymousId.isEmpty()) {
                    Account anonymous = mAccounts.get(anonymousId);
                    check(anonymous != null && anonymous.mAnonymous && anonymousId.equals(mTokens.get(text(body, "anonymousToken"))), 403, "UNKNOWN");
                    a.mBundles.addAll(anonymous.mBundles);
                    mAccounts.remove(anonymousId);
                    mTokens.values().removeIf(anonymousId::equals);
                }
                for (JsonElement b : body.getAsJsonArray("bundles")) a.mBundles.add(b);
                break;
            }
            default:
                throw new Refused(404, "UNKNOWN");
        }
        return answer(a, false);
    }

    /** The content of the first part of a multipart/form-data body. */
    private static byte[] part(String contentType, byte[] raw) {
        check(contentType != null && contentType.contains("boundary="), 400, "UNKNOWN");
        byte[] boundary = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int end = indexOf(raw, boundary, start);
        check(start >= 4 && end > start, 400, "UNKNOWN");
        return Arrays.copyOfRange(raw, start, end);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    void user(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            answer = handle(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestBody().readAllBytes());
        } catch (Refused e) {
            status = e.mStatus;
            answer = new JsonObject();
            answer.addProperty("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("error", "UNKNOWN");
        }
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] image = null;
        synchronized (this) {
            for (Account a : mAccounts.values()) if (name.equals(a.mId + "-" + a.mImageVersion + ".jpg")) image = a.mImage;
        }
        if (image == null) send(exchange, 404, "text/plain", new byte[0]);
        else send(exchange, 200, "image/jpeg", image);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
