/*
 * The endpoints of the GFP stub server (see GfpStubServer): the 47 calls of the app's Retrofit
 * interface com.fenbelia.mygfp.remote.GfpService, answered from in-memory state seeded from
 * /gfp-stub-seed.json. One lock guards all state; every call runs under it.
 */
package com.fenbelia.mygfp.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.fenbelia.mygfp.stubserver.StubSupport.*;

final class StubApi {

    /** A request; path is relative to /apica-rest/ with each segment trimmed. */
    static final class Request {
        final String method, path, authorization;
        final Map<String, String> query;
        final byte[] body;

        Request(String method, String path, Map<String, String> query, String authorization, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private interface Route {
        Object run(Request r);
    }

    private static final class Session {
        String familyId, access, refresh;
        long accessExpiresAt;
    }

    /** A registration / lost-login / password-reset request waiting for its token. */
    private static final class Pending {
        String kind, familyId;
        List<String> logins;
        long expiresAt;
    }

    private static final class Envelope {
        int id, status = 1;         // EnvelopeStatus: CREATED 1, READY 2, IN_PROCESS 3, FAILED 4, FINISHED 5
        String familyId, kind;      // kind: CONTACT or DEPOSIT once its data is posted
        JsonObject data;
        final List<String> fileNames = new ArrayList<String>();
        final List<byte[]> files = new ArrayList<byte[]>();
    }

    static final long ACCESS_TTL_SECONDS = 3600;
    private static final long PENDING_TTL_MS = 24L * 3600 * 1000;
    private static final DateTimeFormatter UPLOAD_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject root;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> byAccess = new HashMap<String, Session>();
    private final Map<String, Session> byRefresh = new HashMap<String, Session>();
    private final Map<String, Pending> pending = new HashMap<String, Pending>();
    private final Map<Integer, Envelope> envelopes = new HashMap<Integer, Envelope>();
    private final Map<String, byte[]> messageFiles = new HashMap<String, byte[]>();
    private int nextEnvelopeId = 5001;
    private int nextMessageId = 2001;
    private volatile String lastIssuedToken;

    StubApi(JsonObject seed) {
        this.root = seed;
        // ---- without Authorization ----
        on("POST v1/refresh-token", r -> refreshToken(body(r)));
        on("POST v1/revoke-token", this::revokeToken);
        on("POST 3.0/authentication", r -> authenticate(body(r)));
        on("POST v1/users/passwords/validations-reinitialisations", r -> validatePasswordReset(body(r)));
        on("POST v1/users/passwords/requests-reinitialisations", r -> requestPasswordReset(body(r)));
        on("POST 1.0/users/losts-logins", r -> lostLogin(body(r)));
        on("GET v1/users/requests-creations", r -> availableLogins(r.query.get("token")));
        on("POST v1/users/requests-creations", r -> requestCreation(body(r)));
        on("POST v1/users/validations-creations", r -> validateCreation(body(r)));
        on("GET 1.0/applications-versions", r -> applicationVersion(r.query.get("applicationName")));
        // ---- reference data (Bearer) ----
        reference("v1/healthcare-hospitalization-types", "healthcareHospitalizationTypes");
        reference("v1/healthcare-profession-types", "healthcareProfessionTypes");
        reference("v1/upload-documents-types", "uploadDocumentsTypes");
        reference("1.0/contacts-themes", "contactsThemes");
        reference("2.0/healthcare-networks", "healthCareNetworks");
        reference("1.0/healthcare-networks-details", "healthCareNetworksDetails");
        on("GET 1.0/tpcards-domains", r -> withTotal(wrap("domains", list(authRoot(r), "tpCardsDomains"))));
        on("GET v1/healthcare-professionals", r -> professionals(authRoot(r), r.query.get("code"), r.query.get("zipCode")));
        // ---- the caller's family (Bearer) ----
        on("GET 2.0/refunds", r -> wrap("refunds", newestFirst(list(auth(r), "refunds"))));
        familyList("v2/bank-ribs", "rib", "ribs");
        familyList("v1/families-contacts", "contacts", "contacts");
        familyList("v1/affiliations", "affiliations", "affiliations");
        familyList("v1/families-addresses", "addresses", "addresses");
        familyList("v1/documents", "documents", "documents");
        familyList("1.0/tpcards-informations", "tpCardInformations", "tpCardInformations");
        on("PUT v2/bank-ribs", r -> updateBank(auth(r), body(r)));
        on("GET v1/contracts-subscribed", r -> contracts(auth(r), "companyLabel", "productName", "policyType", "incomingDate", "outgoingDate"));
        on("GET 1.0/contracts-subscribed", r -> contracts(auth(r), "outgoingDate", "familyPosition"));
        on("GET v1/beneficiaries", r -> beneficiaries(auth(r), r.query.get("rank"), r.query.get("familyPosition")));
        on("PUT v1/families-contacts", r -> updateContacts(auth(r), body(r)));
        on("GET v1/families", r -> families(auth(r)));
        on("POST v1/healthcare", r -> hospitalCare(auth(r), body(r)));
        on("POST v1/upload-documents", r -> uploadDocument(auth(r), body(r)));
        on("PUT v1/families-addresses", r -> updateAddress(auth(r), body(r)));
        on("POST 2.0/messages/files", r -> postContact(auth(r), body(r)));
        on("POST 1.0/envelopes", r -> createEnvelope(auth(r)));
        on("POST 1.0/envelopes/datas/contacts", r -> envelopeData(auth(r), body(r), "CONTACT"));
        on("POST 1.0/envelopes/datas/documents-deposits", r -> envelopeData(auth(r), body(r), "DEPOSIT"));
        on("POST 1.0/envelopes/files", r -> envelopeFile(auth(r), body(r)));
        on("PUT 1.0/envelopes", r -> closeEnvelope(auth(r), body(r)));
        on("GET 1.0/messages", r -> messages(auth(r)));
        on("PUT 1.0/messages", r -> updateMessage(auth(r), body(r)));
        on("GET 1.0/messages/files", r -> messageFile(auth(r), r.query.get("documentId")));
        on("GET v1/tpcard", r -> tpCardPdf(auth(r)));
        on("PUT v1/users/passwords", r -> updatePassword(auth(r), body(r)));
        on("GET v1/profiles", r -> profiles(auth(r)));
        on("PUT v1/profiles", r -> updateLogin(auth(r), body(r)));
    }

    private void on(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    private void reference(String path, String key) {
        on("GET " + path, r -> wrap(key, list(authRoot(r), key)));
    }

    private void familyList(String path, String key, String familyKey) {
        on("GET " + path, r -> wrap(key, list(auth(r), familyKey)));
    }

    String lastIssuedToken() {
        return lastIssuedToken;
    }

    synchronized void expireAccessTokens() {
        for (Session s : byAccess.values()) {
            s.accessExpiresAt = 0;
        }
    }

    /** Answers a request: a JsonElement (sent as JSON) or byte[] (sent as PDF); throws ApiError for 4xx. */
    synchronized Object handle(Request r) {
        Route route = routes.get(r.method + " " + r.path);
        if (route != null) {
            return route.run(r);
        }
        for (String known : routes.keySet()) {
            check(!known.endsWith(" " + r.path), 405, E_METHOD, r.method + " " + r.path);
        }
        throw err(404, E_NOT_FOUND, r.path);
    }

    // ================= tokens =================

    private JsonObject authenticate(JsonObject b) {
        String login = req(b, "login"), password = req(b, "password"), grant = str(b, "grant_type");
        check(grant == null || grant.equalsIgnoreCase("PASSWORD"), 400, E_GRANT, grant);
        JsonObject family = familyByLogin(login);
        check(family != null && password.equals(str(account(family), "password")), 401, E_LOGIN);
        return issueTokens(id(family));
    }

    /** A valid refresh token is swapped for new tokens; the old pair ends. */
    private JsonObject refreshToken(JsonObject b) {
        Session old = byRefresh.get(req(b, "refresh_token"));
        check(old != null, 401, E_REFRESH);
        endSession(old);
        return issueTokens(old.familyId);
    }

    /** Ends the session of the given refresh token (and of the Bearer token, if sent); always {}. */
    private JsonObject revokeToken(Request r) {
        endSession(byRefresh.get(String.valueOf(str(r.body.length == 0 ? null : body(r), "refresh_token"))));
        endSession(byAccess.get(String.valueOf(bearer(r))));
        return new JsonObject();
    }

    private JsonObject issueTokens(String familyId) {
        Session s = new Session();
        s.familyId = familyId;
        s.access = newToken();
        s.refresh = newToken();
        s.accessExpiresAt = System.currentTimeMillis() + ACCESS_TTL_SECONDS * 1000;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return obj("access_token", s.access, "refresh_token", s.refresh, "expires_in", ACCESS_TTL_SECONDS, "token_type", "Bearer");
    }

    private void endSession(Session s) {
        if (s != null) {
            byAccess.remove(s.access);
            byRefresh.remove(s.refresh);
        }
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String bearer(Request r) {
        String h = r.authorization == null ? "" : r.authorization.trim();
        return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
    }

    /** The family of the caller's valid access token; 401 otherwise. */
    private JsonObject auth(Request r) {
        Session s = byAccess.get(String.valueOf(bearer(r)));
        check(s != null && s.accessExpiresAt >= System.currentTimeMillis(), 401, E_TOKEN);
        return family(s.familyId);
    }

    /** Checks the token, then gives the seed's shared reference data. */
    private JsonObject authRoot(Request r) {
        auth(r);
        return root;
    }

    // ================= account requests (registration, lost login, password reset) =================

    /** POST v1/users/requests-creations: the main member's identity must match a family without an account; offers a few free logins. */
    private JsonObject requestCreation(JsonObject b) {
        JsonObject family = familyByIdentity(b);
        check(!family.has("_account"), 409, E_ACCOUNT_EXISTS);
        JsonObject main = mainMember(family);
        Set<String> logins = new LinkedHashSet<String>();
        String email = str(first(family, "contacts"), "email");
        if (email != null) {
            logins.add(email.toLowerCase(Locale.ROOT));
        }
        String first = normName(str(main, "firstName")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
        String last = normName(str(main, "surName")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
        logins.add(first + "." + last);
        logins.add(first.substring(0, Math.min(1, first.length())) + last + str(main, "ssNumber").substring(9));
        List<String> free = new ArrayList<String>();
        for (String l : logins) {
            if (familyByLogin(l) == null) {
                free.add(l);
            }
        }
        return newPending("REGISTRATION", family, free);
    }

    private JsonObject lostLogin(JsonObject b) {
        JsonObject family = familyByIdentity(b);
        check(family.has("_account"), 404, E_NO_ACCOUNT);
        return newPending("LOST_LOGIN", family, Arrays.asList(login(family)));
    }

    private JsonObject requestPasswordReset(JsonObject b) {
        String ss = normSs(req(b, "ssNumber"));
        JsonObject family = familyByLogin(req(b, "login"));
        check(family != null && ss.equals(normSs(str(mainMember(family), "ssNumber"))), 404, E_MEMBER);
        return newPending("PASSWORD_RESET", family, Arrays.asList(login(family)));
    }

    /** Records a one-day token (printed, kept as lastIssuedToken); MAIL when the family has an e-mail, else PAPER. */
    private JsonObject newPending(String kind, JsonObject family, List<String> logins) {
        Pending p = new Pending();
        p.kind = kind;
        p.familyId = id(family);
        p.logins = logins;
        p.expiresAt = System.currentTimeMillis() + PENDING_TTL_MS;
        String token = newToken();
        pending.put(token, p);
        lastIssuedToken = token;
        String channel = str(first(family, "contacts"), "email") != null ? "MAIL" : "PAPER";
        System.out.println("[gfp-stub] " + kind + " token for family " + p.familyId + " (sent by " + channel + "): "
                + token + " logins=" + logins);
        return obj("validationType", channel);
    }

    private Pending pending(String token, String... kinds) {
        Pending p = token == null ? null : pending.get(token.trim());
        check(p != null && p.expiresAt >= System.currentTimeMillis() && Arrays.asList(kinds).contains(p.kind), 400, E_LINK);
        return p;
    }

    private JsonObject availableLogins(String token) {
        check(token != null && !token.trim().isEmpty(), 400, E_MISSING, "token");
        JsonArray logins = new JsonArray();
        for (String l : pending(token, "REGISTRATION", "LOST_LOGIN").logins) {
            logins.add(l);
        }
        return wrap("logins", logins);
    }

    /** POST v1/users/validations-creations: sets the family's login (one of those offered) and password; the token is used up. */
    private JsonObject validateCreation(JsonObject b) {
        String token = req(b, "token"), login = req(b, "login"), password = req(b, "password");
        Pending p = pending(token, "REGISTRATION");
        check(p.logins.contains(login), 400, E_LOGIN_NOT_OFFERED, login);
        check(familyByLogin(login) == null, 409, E_LOGIN_TAKEN);
        check(isLegalPassword(password), 400, E_PASSWORD_RULE);
        family(p.familyId).add("_account", obj("login", login, "password", password));
        pending.remove(token);
        return new JsonObject();
    }

    /** POST v1/users/passwords/validations-reinitialisations: sets a new password; the token is used up and the family's sessions end. */
    private JsonObject validatePasswordReset(JsonObject b) {
        String token = req(b, "token"), password = req(b, "password");
        Pending p = pending(token, "PASSWORD_RESET");
        check(isLegalPassword(password), 400, E_PASSWORD_RULE);
        account(family(p.familyId)).addProperty("password", password);
        pending.remove(token);
        for (Session s : new ArrayList<Session>(byAccess.values())) {
            if (s.familyId.equals(p.familyId)) {
                endSession(s);
            }
        }
        return new JsonObject();
    }

    private JsonObject applicationVersion(String name) {
        check(name != null && !name.trim().isEmpty(), 400, E_MISSING, "applicationName");
        for (JsonElement app : list(root, "applications")) {
            if (name.trim().equalsIgnoreCase(str(app.getAsJsonObject(), "name"))) {
                return withTotal(wrap("applications", arr(app)));
            }
        }
        throw err(404, E_APPLICATION, name);
    }

    synchronized void publishVersion(String name, String os, String version) {
        for (JsonElement app : list(root, "applications")) {
            if (name.equalsIgnoreCase(str(app.getAsJsonObject(), "name"))) {
                for (JsonElement o : list(app.getAsJsonObject(), "operatingSystems")) {
                    if (os.equalsIgnoreCase(str(o.getAsJsonObject(), "name"))) {
                        o.getAsJsonObject().addProperty("version", version);
                    }
                }
            }
        }
    }

    // ================= profile =================

    private JsonObject families(JsonObject family) {
        JsonArray members = new JsonArray();
        for (JsonElement m : list(family, "members")) {
            members.add(pick(m.getAsJsonObject(), "rank", "familyPosition"));
        }
        return withTotal(wrap("members", members));
    }

    /** GET v1/beneficiaries: the one member with this rank and familyPosition (the app calls it per member). */
    private JsonObject beneficiaries(JsonObject family, String rank, String position) {
        check(rank != null && position != null, 400, E_MISSING, rank == null ? "rank" : "familyPosition");
        check(position.trim().matches("\\d{1,9}"), 400, E_BAD_REQUEST, "familyPosition " + position);
        JsonObject m = member(family, rank, Integer.valueOf(position.trim()));
        check(m != null, 404, E_BENEFICIARY, rank + "/" + position);
        return wrap("beneficiaries", arr(wire(m)));
    }

    private JsonObject profiles(JsonObject family) {
        String login = login(family);
        return wrap("profiles", arr(obj("login", login, "subscribed", true, "loginType", isEmail(login) ? "EMAIL" : "IDENTIFIANT")));
    }

    /** GET v1/contracts-subscribed and GET 1.0/contracts-subscribed read the same contracts, each with its own keys. */
    private JsonObject contracts(JsonObject family, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement c : list(family, "contracts")) {
            out.add(pick(c.getAsJsonObject(), keys));
        }
        return wrap("contractSubscribed", out);
    }

    private JsonObject updateContacts(JsonObject family, JsonObject b) {
        String email = str(b, "email");
        check(email == null || isEmail(email), 400, E_EMAIL, email);
        JsonObject contact = obj("email", email, "phoneNumber", str(b, "phoneNumber"), "mobileNumber", str(b, "mobileNumber"));
        check(contact.size() > 0, 400, E_MISSING, "phoneNumber");
        family.add("contacts", arr(contact));
        return contact.deepCopy();
    }

    private JsonObject updateAddress(JsonObject family, JsonObject b) {
        JsonObject a = obj("recipient", req(b, "recipient"), "line1", req(b, "line1"), "line2", str(b, "line2"),
                "line3", str(b, "line3"), "city", req(b, "city"), "zipCode", req(b, "zipCode"), "country", str(b, "country"));
        String country = normName(str(a, "country"));
        boolean france = country.isEmpty() || country.equals("FRANCE") || country.equals("FR");
        check(!france || str(a, "zipCode").matches("\\d{5}"), 400, E_ZIP, str(a, "zipCode"));
        family.add("addresses", arr(a));
        return a.deepCopy();
    }

    private JsonObject updateLogin(JsonObject family, JsonObject b) {
        String login = req(b, "login");
        JsonObject owner = familyByLogin(login);
        check(owner == null || owner == family, 409, E_LOGIN_TAKEN);
        account(family).addProperty("login", login);
        return obj("login", login);
    }

    private JsonObject updatePassword(JsonObject family, JsonObject b) {
        String oldPassword = req(b, "oldPassword"), newPassword = req(b, "newPassword");
        check(oldPassword.equals(str(account(family), "password")), 400, E_OLD_PASSWORD);
        check(isLegalPassword(newPassword), 400, E_PASSWORD_RULE);
        account(family).addProperty("password", newPassword);
        return new JsonObject();
    }

    /**
     * PUT v2/bank-ribs: the RIB of that member for the uses sent (benefits, contributions): an earlier entry of the member keeps
     * the uses not sent, and is dropped once it has none; BIC and agency come from the seed's bankDirectory.
     */
    private JsonObject updateBank(JsonObject family, JsonObject b) {
        String rank = req(b, "rank"), owner = req(b, "owner"), iban = normIban(req(b, "iban"));
        int position = reqInt(b, "familyPosition");
        check(member(family, rank, position) != null, 400, E_BENEFICIARY, rank + "/" + position);
        check(iban != null, 400, E_IBAN);
        decodeFile(str(b, "fileRibContent"), "fileRibContent");
        req(b, "fileRibName");
        if (str(b, "fileSepaContent") != null) {
            decodeFile(str(b, "fileSepaContent"), "fileSepaContent");
        }
        JsonObject directory = root.has("bankDirectory") ? root.getAsJsonObject("bankDirectory") : new JsonObject();
        JsonObject bank = iban.startsWith("FR") && directory.has(iban.substring(4, 9)) ? directory.getAsJsonObject(iban.substring(4, 9)) : new JsonObject();
        JsonObject rib = obj("prestation", bool(b, "prestation"), "cotisation", bool(b, "cotisation"), "rank", rank,
                "familyPosition", position, "owner", owner, "iban", iban,
                "bic", bank.has("bic") ? str(bank, "bic") : "", "agency", bank.has("agency") ? str(bank, "agency") : "");
        JsonArray ribs = mutableList(family, "ribs");
        for (int i = ribs.size() - 1; i >= 0; i--) {
            JsonObject old = ribs.get(i).getAsJsonObject();
            if (position == old.get("familyPosition").getAsInt() && rank.equals(str(old, "rank"))) {
                for (String use : new String[]{"prestation", "cotisation"}) {
                    if (bool(rib, use)) old.addProperty(use, false);
                }
                if (!bool(old, "prestation") && !bool(old, "cotisation")) ribs.remove(i);
            }
        }
        ribs.add(rib);
        return new JsonObject();
    }

    // ================= care and documents =================

    /** GET v1/healthcare-professionals: professionals of that profession code whose zipCode starts with the one asked. */
    private JsonObject professionals(JsonObject seed, String code, String zipCode) {
        String c = code == null ? "" : code.trim(), z = zipCode == null ? "" : zipCode.trim();
        check(!c.isEmpty() && !z.isEmpty(), 400, E_MISSING, c.isEmpty() ? "code" : "zipCode");
        JsonArray out = new JsonArray();
        for (JsonElement e : list(seed, "healthcareProfessionals")) {
            JsonObject p = e.getAsJsonObject();
            if (c.equalsIgnoreCase(str(p, "_code")) && str(p, "zipCode").startsWith(z)) {
                out.add(wire(p));
            }
        }
        return wrap("healthcareProfessionals", out);
    }

    /** POST v1/healthcare: checks the required keys, date, e-mails and beneficiary; the "AUTRE" code needs otherHospitalizationType. */
    private JsonObject hospitalCare(JsonObject family, JsonObject b) {
        for (String k : new String[]{"incomingDate", "beneficiary", "beneficiarySurname", "beneficiaryFirstname",
                "hospitalizationType", "insuredMail", "establishmentName", "establishmentAddress",
                "establishmentZipCode", "establishmentCity", "establishmentPhone"}) {
            req(b, k);
        }
        check(normDate(str(b, "incomingDate")) != null, 400, E_DATE, "incomingDate");
        String establishmentMail = str(b, "establishmentMail");
        check(isEmail(str(b, "insuredMail")) && (establishmentMail == null || isEmail(establishmentMail)), 400, E_EMAIL);
        if ("AUTRE".equalsIgnoreCase(str(b, "hospitalizationType"))) {
            req(b, "otherHospitalizationType");
        }
        boolean known = false;
        for (JsonElement m : list(family, "members")) {
            JsonObject mo = m.getAsJsonObject();
            known |= normName(str(mo, "surName")).equals(normName(str(b, "beneficiarySurname")))
                    && normName(str(mo, "firstName")).equals(normName(str(b, "beneficiaryFirstname")));
        }
        check(known, 400, E_BENEFICIARY);
        mutableList(family, "_healthcareRequests").add(b);
        return obj("result", true);
    }

    /** POST v1/upload-documents: a checked upload that lands in the document history (GET v1/documents). */
    private JsonObject uploadDocument(JsonObject family, JsonObject b) {
        String fileName = req(b, "fileName");
        decodeFile(str(b, "fileContent"), "fileContent");
        JsonObject type = documentType(req(b, "typeCode"), str(b, "subTypeCode"));
        JsonObject m = member(family, req(b, "rank"), reqInt(b, "familyPosition"));
        check(m != null, 400, E_BENEFICIARY);
        checkBillingFields(b);
        addHistory(family, type, fileName, m);
        return obj("result", true);
    }

    private static void checkBillingFields(JsonObject b) {
        check(str(b, "billingDate") == null || normDate(str(b, "billingDate")) != null, 400, E_DATE, "billingDate");
        check(str(b, "amount") == null || isAmount(str(b, "amount")), 400, E_AMOUNT, str(b, "amount"));
    }

    /** The upload document type with this code (400 if unknown); a sub-type other than "0" must be one of its own. */
    private JsonObject documentType(String typeCode, String subTypeCode) {
        for (JsonElement e : list(root, "uploadDocumentsTypes")) {
            JsonObject t = e.getAsJsonObject();
            if (typeCode.equals(str(t, "typeCode"))) {
                boolean ok = subTypeCode == null || subTypeCode.equals("0") || !t.has("uploadDocumentsSubtypes");
                for (JsonElement s : list(t, "uploadDocumentsSubtypes")) {
                    ok |= s.getAsJsonObject().get("subTypeCode").getAsString().equals(subTypeCode);
                }
                check(ok, 400, E_DOC_TYPE, "subTypeCode " + subTypeCode);
                return t;
            }
        }
        throw err(400, E_DOC_TYPE, "typeCode " + typeCode);
    }

    private void addHistory(JsonObject family, JsonObject type, String fileName, JsonObject member) {
        mutableList(family, "documents").add(obj("typeCode", Integer.parseInt(str(type, "typeCode")), "fileName", fileName,
                "uploadDate", LocalDateTime.now().format(UPLOAD_DATE), "status", "A_TRAITER", "statusLabel", "Reçu",
                "beneficiary", name(member)));
    }

    // ================= envelopes and messages =================

    private JsonObject createEnvelope(JsonObject family) {
        Envelope e = new Envelope();
        e.id = nextEnvelopeId++;
        e.familyId = id(family);
        envelopes.put(e.id, e);
        return obj("id", e.id);
    }

    /** The caller's envelope, still open (404 unknown or another family's, 409 closed). */
    private Envelope openEnvelope(JsonObject family, int envelopeId) {
        Envelope e = envelopes.get(envelopeId);
        check(e != null && e.familyId.equals(id(family)), 404, E_ENVELOPE, String.valueOf(envelopeId));
        check(e.status == 1, 409, E_ENVELOPE_CLOSED, String.valueOf(envelopeId));
        return e;
    }

    private JsonObject envelopeData(JsonObject family, JsonObject b, String kind) {
        Envelope e = openEnvelope(family, reqInt(b, "envelope"));
        int position = reqInt(b, "familyPosition");
        check(member(family, null, position) != null, 400, E_BENEFICIARY, "familyPosition " + position);
        if (kind.equals("CONTACT")) {
            req(b, "comments");
        } else {
            documentType(req(b, "typeCode"), str(b, "subTypeCode"));
            checkBillingFields(b);
        }
        e.kind = kind;
        e.data = b;
        return new JsonObject();
    }

    private JsonObject envelopeFile(JsonObject family, JsonObject b) {
        Envelope e = openEnvelope(family, reqInt(b, "envelope"));
        String fileName = req(b, "fileName");
        e.files.add(decodeFile(str(b, "fileContent"), "fileContent"));
        e.fileNames.add(fileName);
        return new JsonObject();
    }

    /** PUT 1.0/envelopes (status 2 = READY) hands the envelope over: a deposit adds one history entry per file, a contact a sent message. */
    private JsonObject closeEnvelope(JsonObject family, JsonObject b) {
        Envelope e = openEnvelope(family, reqInt(b, "id"));
        Integer status = intOf(b, "status");
        check(status == null || status == 2, 400, E_STATUS, "status " + status);
        check(e.kind != null && !(e.kind.equals("DEPOSIT") && e.files.isEmpty()), 400, E_ENVELOPE_INCOMPLETE,
                e.kind == null ? "no data" : "no file");
        JsonObject member = member(family, null, e.data.get("familyPosition").getAsInt());
        if (e.kind.equals("DEPOSIT")) {
            JsonObject type = documentType(str(e.data, "typeCode"), str(e.data, "subTypeCode"));
            for (String fileName : e.fileNames) {
                addHistory(family, type, fileName, member);
            }
        } else {
            addSentMessage(family, member, e.data, e.files.isEmpty() ? null : e.files.get(0));
        }
        e.status = 5;
        return new JsonObject();
    }

    private JsonObject postContact(JsonObject family, JsonObject b) {
        req(b, "comments");
        byte[] file = str(b, "fileContent") == null ? null : decodeFile(str(b, "fileContent"), "fileContent");
        addSentMessage(family, mainMember(family), b, file);
        return new JsonObject();
    }

    /** A message the member sent through the contact form (sender "Formulaire Contact", as the app's sent tab reads it); its PDF is the attached PDF or one made of the comments. */
    private void addSentMessage(JsonObject family, JsonObject member, JsonObject data, byte[] file) {
        String subject = str(data, "emailSubject"), documentId = "MSG-" + nextMessageId++;
        mutableList(family, "messages").add(obj("documentId", documentId,
                "object", subject != null ? subject : themeLabel(str(data, "theme"), str(data, "subTheme")),
                "sender", "Formulaire Contact", "date", LocalDate.now().toString(), "state", "READ", "_text", str(data, "comments")));
        if (file != null && file.length > 4 && new String(file, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            messageFiles.put(documentId, file);
        }
    }

    private String themeLabel(String theme, String subTheme) {
        for (JsonElement e : list(root, "contactsThemes")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "themeCode").equals(theme)) {
                String label = str(t, "themeLabel");
                for (JsonElement s : list(t, "subThemeCode")) {
                    if (str(s.getAsJsonObject(), "subThemeCode").equals(subTheme)) {
                        label += " / " + str(s.getAsJsonObject(), "subThemeLabel");
                    }
                }
                return label;
            }
        }
        return theme == null ? "Demande de contact" : theme;
    }

    private JsonObject messages(JsonObject family) {
        JsonArray out = new JsonArray();
        for (JsonElement m : list(family, "messages")) {
            out.add(wire(m.getAsJsonObject()));
        }
        return wrap("messages", out);
    }

    private JsonObject message(JsonObject family, String documentId) {
        for (JsonElement m : list(family, "messages")) {
            if (str(m.getAsJsonObject(), "documentId").equals(documentId)) {
                return m.getAsJsonObject();
            }
        }
        throw err(404, E_MESSAGE, documentId);
    }

    private JsonObject updateMessage(JsonObject family, JsonObject b) {
        JsonObject m = message(family, req(b, "documentId"));
        String state = req(b, "state");
        check(Arrays.asList("READ", "UNREAD", "ARCHIVED").contains(state), 400, E_STATUS, state);
        m.addProperty("state", state);
        return new JsonObject();
    }

    private byte[] messageFile(JsonObject family, String documentId) {
        check(documentId != null && !documentId.trim().isEmpty(), 400, E_MISSING, "documentId");
        JsonObject m = message(family, documentId.trim());
        byte[] stored = messageFiles.get(str(m, "documentId"));
        return stored != null ? stored : pdf(str(m, "object"), Arrays.asList("De : " + str(m, "sender"),
                "Date : " + str(m, "date"), "", str(m, "_text") == null ? "" : str(m, "_text")));
    }

    /** GET v1/tpcard: the card of a family with an active contract of familyPosition 1 (else 404). */
    private byte[] tpCardPdf(JsonObject family) {
        boolean active = false;
        for (JsonElement c : list(family, "contracts")) {
            String out = str(c.getAsJsonObject(), "outgoingDate");
            active |= c.getAsJsonObject().get("familyPosition").getAsInt() == 1
                    && (out == null || LocalDate.parse(out).isAfter(LocalDate.now()));
        }
        JsonObject card = first(family, "tpCardInformations");
        check(active && card != null, 404, E_NO_TP_CARD);
        List<String> lines = new ArrayList<String>(Arrays.asList(
                "Adhérent : " + str(card, "membershipNumber") + "   AMC : " + str(card, "AMCNumber"),
                "Contrat : " + str(card, "contractNumber"),
                "Validité : du " + str(card, "startValidationDate") + " au " + str(card, "endValidationDate"), "",
                "Bénéficiaires :"));
        for (JsonElement be : list(card, "cardBeneficiaries")) {
            JsonObject bo = be.getAsJsonObject();
            lines.add("  " + str(bo, "beneficiary") + "  " + str(bo, "ssNumber") + "  " + str(bo, "birthDate"));
        }
        return pdf("Carte de tiers payant - " + str(card, "cardHolderName"), lines);
    }

    // ================= state helpers =================

    private static JsonObject body(Request r) {
        try {
            JsonElement e = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through to 400
        }
        throw err(400, E_BAD_REQUEST, "body must be a JSON object");
    }

    private static JsonObject wrap(String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.add(key, items.deepCopy());
        return o;
    }

    /** Adds "total": the size of the object's only array. */
    private static JsonObject withTotal(JsonObject o) {
        o.addProperty("total", o.entrySet().iterator().next().getValue().getAsJsonArray().size());
        return o;
    }

    /** The array under key, or an empty (detached) one. */
    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The refunds by date, newest first (ISO dates sort as text), as the app's "latest refunds" reads them. */
    private static JsonArray newestFirst(JsonArray refunds) {
        List<JsonElement> sorted = new ArrayList<JsonElement>();
        refunds.forEach(sorted::add);
        sorted.sort((a, b) -> str(b.getAsJsonObject(), "date").compareTo(str(a.getAsJsonObject(), "date")));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    /** The array under key, created when absent, for adding to it. */
    private static JsonArray mutableList(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonObject first(JsonObject o, String key) {
        JsonArray a = list(o, key);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    private static boolean bool(JsonObject o, String key) {
        String s = req(o, key);
        check(s.equals("true") || s.equals("false"), 400, E_BAD_REQUEST, key + " is not a boolean");
        return Boolean.parseBoolean(s);
    }

    private static String id(JsonObject family) {
        return str(family, "_id");
    }

    private static JsonObject account(JsonObject family) {
        return family.getAsJsonObject("_account");
    }

    private static String login(JsonObject family) {
        return str(account(family), "login");
    }

    private static String name(JsonObject member) {
        return str(member, "firstName") + " " + str(member, "surName");
    }

    private JsonObject family(String familyId) {
        for (JsonElement f : list(root, "families")) {
            if (id(f.getAsJsonObject()).equals(familyId)) {
                return f.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no family " + familyId);
    }

    private JsonObject familyByLogin(String login) {
        for (JsonElement f : list(root, "families")) {
            JsonObject fo = f.getAsJsonObject();
            if (fo.has("_account") && login(fo).equalsIgnoreCase(login.trim())) {
                return fo;
            }
        }
        return null;
    }

    /** The family whose main member has this surName, birthDate and ssNumber, and whose address this zipCode; 404 otherwise. */
    private JsonObject familyByIdentity(JsonObject b) {
        String surName = normName(req(b, "surName")), birthDate = normDate(req(b, "birthDate"));
        String ss = normSs(req(b, "ssNumber")), zip = req(b, "zipCode");
        check(birthDate != null, 400, E_DATE, "birthDate");
        for (JsonElement f : list(root, "families")) {
            JsonObject fo = f.getAsJsonObject(), main = mainMember(fo), address = first(fo, "addresses");
            if (surName.equals(normName(str(main, "surName"))) && birthDate.equals(str(main, "birthDate"))
                    && ss.equals(normSs(str(main, "ssNumber"))) && address != null && zip.equals(str(address, "zipCode"))) {
                return fo;
            }
        }
        throw err(404, E_MEMBER);
    }

    private static JsonObject mainMember(JsonObject family) {
        return member(family, "MAIN", null);
    }

    /** The member with this rank (any when null) and familyPosition (any when null), or null. */
    private static JsonObject member(JsonObject family, String rank, Integer position) {
        for (JsonElement m : list(family, "members")) {
            JsonObject mo = m.getAsJsonObject();
            if ((rank == null || rank.trim().equals(str(mo, "rank")))
                    && (position == null || position == mo.get("familyPosition").getAsInt())) {
                return mo;
            }
        }
        return null;
    }
}
