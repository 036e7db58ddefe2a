/*
 * Helpers of the GFP stub server (see GfpStubServer, which stands in for the insurer's
 * /apica-rest/ REST API): error texts, JSON field access, value checks and a tiny PDF writer.
 * Java 8 source; needs Gson 2.8.6 only.
 */
package com.fenbelia.mygfp.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class StubSupport {

    private StubSupport() {
    }

    // ---- 4xx texts. The app turns "[nn] Text." into the string resource name "xxx_text"
    // ---- (ApiErrorOperator's rule); the names are listed next to each text.
    static final String E_BAD_REQUEST = "[40] Requête invalide.";                  // xxx_requete_invalide
    static final String E_MISSING = "[41] Champ obligatoire manquant.";             // xxx_champ_obligatoire_manquant
    static final String E_LOGIN = "[42] Login invalide.";                           // xxx_login_invalide
    static final String E_TOKEN = "[43] Jeton invalide ou expiré.";                 // xxx_jeton_invalide_ou_expire
    static final String E_REFRESH = "[44] Jeton de rafraîchissement invalide.";     // xxx_jeton_de_rafraichissement_invalide
    static final String E_MEMBER = "[45] Adhérent inconnu.";                        // xxx_adherent_inconnu
    static final String E_ACCOUNT_EXISTS = "[46] Compte déjà existant.";            // xxx_compte_deja_existant
    static final String E_LINK = "[47] Lien de validation invalide ou expiré.";     // xxx_lien_de_validation_invalide_ou_expire
    static final String E_LOGIN_TAKEN = "[48] Login déjà utilisé.";                 // xxx_login_deja_utilise
    static final String E_LOGIN_NOT_OFFERED = "[49] Login non proposé.";            // xxx_login_non_propose
    static final String E_PASSWORD_RULE = "[50] Mot de passe non conforme.";        // xxx_mot_de_passe_non_conforme
    static final String E_OLD_PASSWORD = "[51] Ancien mot de passe incorrect.";     // xxx_ancien_mot_de_passe_incorrect
    static final String E_BENEFICIARY = "[52] Bénéficiaire inconnu.";               // xxx_beneficiaire_inconnu
    static final String E_DOC_TYPE = "[53] Type de document inconnu.";             // xxx_type_de_document_inconnu
    static final String E_FILE = "[54] Fichier invalide.";                          // xxx_fichier_invalide
    static final String E_IBAN = "[55] IBAN invalide.";                             // xxx_iban_invalide
    static final String E_ENVELOPE = "[56] Enveloppe inconnue.";                    // xxx_enveloppe_inconnue
    static final String E_ENVELOPE_CLOSED = "[57] Enveloppe déjà fermée.";          // xxx_enveloppe_deja_fermee
    static final String E_ENVELOPE_INCOMPLETE = "[58] Enveloppe incomplète.";       // xxx_enveloppe_incomplete
    static final String E_STATUS = "[59] Statut invalide.";                         // xxx_statut_invalide
    static final String E_MESSAGE = "[60] Message inconnu.";                        // xxx_message_inconnu
    static final String E_EMAIL = "[61] Adresse e-mail invalide.";                  // xxx_adresse_email_invalide
    static final String E_APPLICATION = "[62] Application inconnue.";               // xxx_application_inconnue
    static final String E_GRANT = "[63] Authentification non supportée.";           // xxx_authentification_non_supportee
    static final String E_ZIP = "[64] Code postal invalide.";                       // xxx_code_postal_invalide
    static final String E_DATE = "[65] Date invalide.";                             // xxx_date_invalide
    static final String E_NO_ACCOUNT = "[66] Aucun compte associé.";                // xxx_aucun_compte_associe
    static final String E_NO_TP_CARD = "[67] Aucune carte de tiers payant.";        // xxx_aucune_carte_de_tiers_payant
    static final String E_AMOUNT = "[68] Montant invalide.";                        // xxx_montant_invalide
    static final String E_NOT_FOUND = "[404] Ressource introuvable.";               // xxx_ressource_introuvable
    static final String E_METHOD = "[405] Méthode non autorisée.";                  // xxx_methode_non_autorisee
    static final String E_INTERNAL = "[500] Erreur interne.";                       // (5xx: the app shows server_error)

    /** A 4xx/5xx answer: plain-text body, optional detail sent in the X-Stub-Detail header. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String text;
        final String detail;

        ApiError(int status, String text, String detail) {
            super(status + " " + text + (detail == null ? "" : " (" + detail + ")"));
            this.status = status;
            this.text = text;
            this.detail = detail;
        }
    }

    static ApiError err(int status, String text) {
        return err(status, text, null);
    }

    static ApiError err(int status, String text, String detail) {
        return new ApiError(status, text, detail);
    }

    // ---- JSON access ----

    /** Trimmed string value of key, or null when absent, JSON null, blank or not a primitive. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    /** Like str, but a missing value is a 400 "[41] Champ obligatoire manquant." naming the key. */
    static String req(JsonObject o, String key) {
        String s = str(o, key);
        check(s != null, 400, E_MISSING, key);
        return s;
    }

    /** Integer value (number or numeric string) of key, null when absent; 400 when not a number. */
    static Integer intOf(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(new java.math.BigDecimal(s).intValueExact());
        } catch (RuntimeException e) {
            throw err(400, E_BAD_REQUEST, key + " is not an integer");
        }
    }

    static int reqInt(JsonObject o, String key) {
        Integer i = intOf(o, key);
        check(i != null, 400, E_MISSING, key);
        return i;
    }

    /** Copy of the given keys of src, leaving out absent and null values (never sends null). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            if (e != null && !e.isJsonNull()) {
                out.add(k, e.deepCopy());
            }
        }
        return out;
    }

    /** Copy of src without the stub's internal keys (those starting with "_") and without nulls. */
    static JsonObject wire(JsonObject src) {
        JsonObject out = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getValue().isJsonNull()) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    /** Throws err(status, text, detail) unless ok. */
    static void check(boolean ok, int status, String text, String detail) {
        if (!ok) {
            throw err(status, text, detail);
        }
    }

    static void check(boolean ok, int status, String text) {
        check(ok, status, text, null);
    }

    /** A JSON object from key/value pairs; null values are left out (never sent as null). */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e.deepCopy());
        }
        return a;
    }

    // ---- value checks ----

    /** Upper case, accents and surrounding blanks removed, inner blanks collapsed. */
    static String normName(String s) {
        String t = s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return t.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
    }

    /** Social security number digits without the 2-digit key: accepts 13 digits or 15 (with key). */
    static String normSs(String s) {
        String d = s == null ? "" : s.replaceAll("[\\s.-]", "").toUpperCase(Locale.ROOT);
        return d.length() == 15 ? d.substring(0, 13) : d;
    }

    /** Date as yyyy-MM-dd from yyyy-MM-dd[...], dd/MM/yyyy or ddMMyyyy; null when not a date. */
    static String normDate(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        String iso;
        if (t.matches("\\d{4}-\\d{2}-\\d{2}([T ].*)?")) {
            iso = t.substring(0, 10);
        } else if (t.matches("\\d{2}/\\d{2}/\\d{4}")) {
            iso = t.substring(6) + "-" + t.substring(3, 5) + "-" + t.substring(0, 2);
        } else if (t.matches("\\d{8}")) {
            iso = t.substring(4) + "-" + t.substring(2, 4) + "-" + t.substring(0, 2);
        } else {
            return null;
        }
        try {
            return java.time.LocalDate.parse(iso).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** The app's own rule (UserDomainUseCase.isLegalPassword): 8+ chars, an upper and a lower case letter. */
    static boolean isLegalPassword(String p) {
        return p != null && p.length() >= 8 && p.matches(".*[A-Z].*") && p.matches(".*[a-z].*");
    }

    /** IBAN without blanks, upper case, or null when its ISO 13616 mod-97 check fails. */
    static String normIban(String s) {
        String i = s == null ? "" : s.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        if (!i.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}")) {
            return null;
        }
        StringBuilder n = new StringBuilder();
        for (char c : (i.substring(4) + i.substring(0, 4)).toCharArray()) {
            n.append(Character.digit(c, 36));
        }
        return new BigInteger(n.toString()).mod(BigInteger.valueOf(97)).intValue() == 1 ? i : null;
    }

    /** Decoded base64 file content; 400 "[54] Fichier invalide." when empty or not base64. */
    static byte[] decodeFile(String base64, String key) {
        if (base64 == null) {
            throw err(400, E_MISSING, key);
        }
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            if (b.length == 0) {
                throw err(400, E_FILE, key + " is empty");
            }
            return b;
        } catch (IllegalArgumentException e) {
            throw err(400, E_FILE, key + " is not base64");
        }
    }

    static boolean isAmount(String s) {
        return s != null && s.trim().matches("\\d{1,7}([.,]\\d{1,2})?");
    }

    // ---- PDF ----

    /** A small valid one-page A4 PDF (Helvetica, WinAnsi) showing a title and word-wrapped text lines. */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 790 Td (" + pdfEscape(title) + ") Tj ET\n");
        int y = 760;
        for (String line : wrap(lines, 88)) {
            if (y >= 40) {
                text.append("BT /F1 11 Tf 50 ").append(y).append(" Td (").append(pdfEscape(line)).append(") Tj ET\n");
                y -= 15;
            }
        }
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        // Every char is <= 0xFF, so one char is one ISO-8859-1 byte and lengths are byte offsets.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Escapes ( ) \ and replaces chars outside Latin-1 (WinAnsi) by '?'. */
    private static String pdfEscape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.replace('\u2019', '\'').toCharArray()) {
            b.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c < 32 || c > 255 ? "?" : String.valueOf(c));
        }
        return b.toString();
    }

    private static List<String> wrap(List<String> lines, int width) {
        List<String> out = new ArrayList<String>();
        for (String line : lines) {
            String rest = line == null ? "" : line.replace('\n', ' ');
            while (rest.length() > width) {
                int cut = rest.lastIndexOf(' ', width) > 0 ? rest.lastIndexOf(' ', width) : width;
                out.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            out.add(rest);
        }
        return out;
    }
}
