/*
 * Replaces the records and the "mku" operations of the M1x web service's PassThrough (the CRM
 * back office behind it) for M1xServer. Holds what m1x-data.json gives and what the app submits,
 * in memory, while the server runs.
 */
package m1x.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Each table keeps its rows with the second they last changed, so a fetch with updateSince returns
 * only what changed since then. Removals (a "_deleted" row in the data file, or a star taken off)
 * are answered in the "deleted" lists. Keys starting with "_" never leave the server.
 */
public final class CrmStore {

    /** Server date format of the headers, also read back from updateSince. */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    /** Table name and the fields that make a row's key. */
    private static final String[][] TABLES = {
            {"journalTypes", "mjt_code"}, {"activityLookups", "type", "code"}, {"countries", "code"},
            {"officeTypes", "cot_code"}, {"companyTypes", "cit_type"}, {"workGroups", "mkg_code"},
            {"subGroups", "mkg_code", "msg_code"}, {"subGroup2", "mkg_code", "msg_code", "mk2_code"},
            {"subGroup3", "mkg_code", "msg_code", "mk2_code", "mk3_code"}, {"statuses", "code"},
            {"subStatuses", "code"}, {"lookupData", "ctr_rtype", "ctr_code"}, {"salesReps", "ppo_seq"},
            {"companies", "cim_intref"}, {"offices", "cio_intref"}, {"contacts", "ppc_seq"},
            {"opportunities", "pij_num"}, {"activities", "mkj_seq"}, {"notes", "cld_library", "col_page"},
            {"pins", "pin_seq"}};

    /** A business error, answered in the pass-through envelope with action EXCEPTION. */
    public static final class Failure extends Exception {
        public Failure(String message) {
            super(message);
        }
    }

    static final class Row {
        final ObjectNode data;
        long changed;
        boolean deleted;

        Row(ObjectNode data, long changed, boolean deleted) {
            this.data = data;
            this.changed = changed;
            this.deleted = deleted;
        }
    }

    static final class Table {
        final String[] keys;
        final Map<String, Row> rows = new LinkedHashMap<>();

        Table(String[] keys) {
            this.keys = keys;
        }

        String keyOf(JsonNode record) {
            StringBuilder key = new StringBuilder();
            for (String field : keys) {
                key.append(key.length() == 0 ? "" : "|").append(text(record, field));
            }
            return key.toString();
        }
    }

    /** A user's own flag on a record ("my" company, contact or opportunity). */
    private static final class Flag {
        boolean on;
        long changed;

        Flag(boolean on, long changed) {
            this.on = on;
            this.changed = changed;
        }
    }

    private record Saved(Row row, boolean created) {
    }

    private final ObjectNode data;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Map<String, Flag>> flags = new HashMap<>();
    private final long loadedAt;
    private final int windowDays;
    private final int pageSize;

    CrmStore(ObjectNode data) {
        this.data = data;
        this.loadedAt = now();
        this.windowDays = data.path("settings").path("activityWindowDays").asInt(30);
        this.pageSize = data.path("settings").path("pageSize").asInt(10);
        resolveDates(data);
        for (String[] definition : TABLES) {
            String[] keys = new String[definition.length - 1];
            System.arraycopy(definition, 1, keys, 0, keys.length);
            Table table = new Table(keys);
            tables.put(definition[0], table);
            for (JsonNode record : data.path("tables").path(definition[0])) {
                ObjectNode copy = ((ObjectNode) record).deepCopy();
                boolean deleted = copy.path("_deleted").asBoolean(false);
                copy.remove("_deleted");
                table.rows.put(table.keyOf(copy), new Row(copy, loadedAt, deleted));
            }
        }
        Iterator<Map.Entry<String, JsonNode>> users = data.path("my").fields();
        while (users.hasNext()) {
            Map.Entry<String, JsonNode> user = users.next();
            Iterator<Map.Entry<String, JsonNode>> lists = user.getValue().fields();
            while (lists.hasNext()) {
                Map.Entry<String, JsonNode> list = lists.next();
                for (JsonNode key : list.getValue()) {
                    flags(user.getKey(), list.getKey()).put(key.asText(), new Flag(true, loadedAt));
                }
            }
        }
    }

    /** Replaces "@+N" / "@-N" string values anywhere in the data with today plus N days. */
    private static void resolveDates(JsonNode node) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                String value = field.getValue().isTextual() ? field.getValue().asText() : "";
                if (value.matches("@[+-]\\d+")) {
                    field.setValue(TextNode.valueOf(LocalDate.now().plusDays(Long.parseLong(value.substring(1))).toString()));
                } else {
                    resolveDates(field.getValue());
                }
            }
        } else if (node.isArray()) {
            for (JsonNode element : node) {
                resolveDates(element);
            }
        }
    }

    // ---------------------------------------------------------------- users, domains, config

    synchronized ObjectNode domain(String name) {
        for (JsonNode domain : data.path("domains")) {
            if (domain.path("name").asText().equalsIgnoreCase(name)) {
                return (ObjectNode) domain;
            }
        }
        return null;
    }

    /** Finds a user by user id, or by the sign-in name (upn) when byUpn is set. */
    synchronized ObjectNode user(String name, boolean byUpn) {
        for (JsonNode user : data.path("users")) {
            if (user.path("userId").asText().equalsIgnoreCase(name)
                    || byUpn && user.path("upn").asText().equalsIgnoreCase(name)) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    synchronized ArrayNode kcoCompanies(ObjectNode user) {
        ArrayNode companies = NODES.arrayNode();
        Set<String> allowed = texts(user.path("kcos"));
        for (JsonNode company : data.path("kcoCompanies")) {
            if (allowed.contains(company.path("kco").asText())) {
                companies.add(company.deepCopy());
            }
        }
        return companies;
    }

    /** The password state fields of a session answer: expiry flags and the rules. */
    synchronized void putPasswordState(ObjectNode user, ObjectNode body) {
        JsonNode rules = data.path("passwordRules");
        int maxAge = rules.path("maxAgeDays").asInt(0);
        long daysLeft = Integer.MAX_VALUE;
        if (maxAge > 0) {
            LocalDate setOn = LocalDate.parse(user.path("passwordSetOn").asText(LocalDate.now().toString()));
            daysLeft = maxAge - (LocalDate.now().toEpochDay() - setOn.toEpochDay());
        }
        body.put("passwordExpired", daysLeft <= 0);
        body.put("passwordExpiryWarning", daysLeft > 0 && daysLeft <= rules.path("warnDays").asInt(0));
        ObjectNode passwordRules = body.putObject("passwordRules");
        passwordRules.put("checkStrength", rules.path("checkStrength").asBoolean(false));
        passwordRules.put("daysBeforeExpiry", (int) Math.max(0, Math.min(daysLeft, Integer.MAX_VALUE)));
        passwordRules.put("minLength", rules.path("minLength").asInt(0));
    }

    /** Stores a new password when it keeps the domain's rules, the same ones the app checks. */
    synchronized void changePassword(ObjectNode user, String password) throws Failure {
        JsonNode rules = data.path("passwordRules");
        if (password.isEmpty() || password.contains(" ") || password.length() < rules.path("minLength").asInt(0)) {
            throw new Failure("The new password is too short or holds a space");
        }
        if (rules.path("checkStrength").asBoolean(false) && !(password.length() >= 6
                && password.matches(".*[a-z].*") && password.matches(".*[A-Z].*")
                && password.matches(".*[0-9].*") && password.matches(".*[^A-Za-z0-9].*"))) {
            throw new Failure("The new password needs lower and upper case letters, a digit and a special character");
        }
        user.put("password", password);
        user.put("passwordSetOn", LocalDate.now().toString());
    }

    /** Config definitions and values for the codes asked; values by group G, JOB, CO (kco) or USER. */
    synchronized ObjectNode mobileSetup(JsonNode codes, int kco, String userId, String updatesSince) {
        Set<String> asked = texts(codes);
        boolean changed = loadedAt >= since(updatesSince);
        ObjectNode body = NODES.objectNode();
        ArrayNode definitions = body.putArray("definitions");
        ArrayNode values = body.putArray("values");
        body.putArray("deletedDefinitions");
        body.putArray("deletedValues");
        for (JsonNode definition : data.path("config").path("definitions")) {
            if (changed && asked.contains(definition.path("mcd_code").asText())) {
                definitions.add(definition.deepCopy());
            }
        }
        for (JsonNode value : data.path("config").path("values")) {
            if (changed && asked.contains(value.path("mcd_code").asText()) && appliesTo(value, kco, userId)) {
                ObjectNode copy = NODES.objectNode();
                for (String field : new String[]{"mcd_code", "mcv_key1", "mcv_key2", "mcv_key3", "mcv_rtype", "mcv_value"}) {
                    copy.put(field, value.path(field).asText(""));
                }
                values.add(copy);
            }
        }
        return body;
    }

    private static boolean appliesTo(JsonNode value, int kco, String userId) {
        String group = value.path("mcv_rtype").asText();
        String key = value.path("mcv_key1").asText();
        return group.equalsIgnoreCase("CO") ? key.equals(String.valueOf(kco))
                : !group.equalsIgnoreCase("USER") || key.equalsIgnoreCase(userId);
    }

    /** The value a user sees for a config code: USER, then CO, then G row, then the default. */
    private String configValue(String code, int kco, String userId) {
        String company = null;
        String global = null;
        for (JsonNode value : data.path("config").path("values")) {
            if (!value.path("mcd_code").asText().equals(code) || !appliesTo(value, kco, userId)) {
                continue;
            }
            String group = value.path("mcv_rtype").asText();
            if (group.equalsIgnoreCase("USER")) {
                return value.path("mcv_value").asText();
            } else if (group.equalsIgnoreCase("CO")) {
                company = value.path("mcv_value").asText();
            } else if (group.equalsIgnoreCase("G")) {
                global = value.path("mcv_value").asText();
            }
        }
        if (company != null) {
            return company;
        }
        if (global != null) {
            return global;
        }
        for (JsonNode definition : data.path("config").path("definitions")) {
            if (definition.path("mcd_code").asText().equals(code)) {
                return definition.path("mcd_default").asText("");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- pass-through operations

    /** Runs one mku operation for the session's user and returns the body the app reads. */
    synchronized JsonNode run(String operation, JsonNode payload, ObjectNode user, int kco) throws Failure {
        String userId = user.path("userId").asText();
        long since = since(text(payload, "updateSince"));
        switch (operation.toLowerCase(Locale.ROOT)) {
            case "mku047":
                return data.path("fieldSettings").deepCopy();
            case "mku021":
                return changes(NODES.objectNode(), "journalTypes", since, "updatedJournalType", "deletedJournalType", r -> true);
            case "mku023":
                return NODES.objectNode().set("activityLookupData", all("activityLookups"));
            case "mku053":
                return NODES.objectNode().set("Countries", all("countries"));
            case "mku048":
                return changes(NODES.objectNode(), "officeTypes", since, "updatedOfficeTypes", "deletedOfficeTypes", r -> true);
            case "mku049":
                return changes(NODES.objectNode(), "companyTypes", since, "updatedCompanyTypes", "deletedCompanyTypes", r -> true);
            case "mku043":
                return workGroups(since, r -> true);
            case "mku056": {
                Set<String> allowed = texts(user.path("filteredWorkGroups"));
                return workGroups(since, r -> allowed.contains(text(r, "mkg_code")));
            }
            case "mku039": {
                ObjectNode body = changes(NODES.objectNode(), "statuses", since, "updatedStatus", "deletedStatus", r -> true);
                return changes(body, "subStatuses", since, "updatedSubStatus", "deletedSubStatus", r -> true);
            }
            case "mku044": {
                ObjectNode body = changes(NODES.objectNode(), "lookupData", since, "updatedLookupData", "deletedLookupData", r -> true);
                for (JsonNode deleted : body.path("deletedLookupData")) {
                    ((ObjectNode) deleted).set("code", deleted.path("ctr_code"));
                    ((ObjectNode) deleted).remove("ctr_code");
                }
                return body;
            }
            case "mku052":
                return changes(NODES.objectNode(), "salesReps", since, "updatedSalesRep", "deletedSalesRep", r -> true);
            case "mku022":
                return mine(userId, "companies", since, "updatedCompanies", "deletedCompanies");
            case "mku014":
                return mine(userId, "contacts", since, "updatedContacts", "deletedContacts");
            case "mku033":
                return mine(userId, "opportunities", since, "updatedProjects", "deletedProjects");
            case "mku019":
                return changes(NODES.objectNode(), "activities", since, "updatedActivities", "deletedActivities",
                        r -> text(r, "_owner").equalsIgnoreCase(userId));
            case "mku031":
                return linkedActivities("cim_intref", payload, since);
            case "mku041":
                return linkedActivities("pij_num", payload, since);
            case "mku058":
                return linkedActivities("ppc_seq", payload, since);
            case "mku032":
                return activityPage("cim_intref", payload);
            case "mku059":
                return activityPage("ppc_seq", payload);
            case "mku042":
                return activityPage("pij_num", payload);
            case "mku028":
                return notes(payload, since);
            case "mku037":
                return pins(payload, since);
            case "mku040":
                return pins(payload, since);
            case "mku025":
                return search("companies", "companies", payload, "cim_name", "cim_MainOffName");
            case "mku017":
            case "mku035":
                return search("contacts", "contacts", payload, "RO_FullContName", "ppc_email");
            case "mku046":
                return search("opportunities", "projects", payload, "pij_name", "pij_dispno", "pij_num");
            case "mku020":
                return submitActivity(payload, userId);
            case "mku026":
                return submitCompany(payload, userId);
            case "mku027":
                return submitOffice(payload);
            case "mku018":
                return submitContact(payload, userId);
            case "mku045":
                return submitOpportunity(payload, userId, kco);
            case "mku030":
                return submitNote("cim_intref", "companies", payload, user, kco);
            case "mku063":
                return submitNote("ppc_seq", "contacts", payload, user, kco);
            case "mku050":
                return submitPin(payload, user);
            case "mku024":
                return star(userId, "companies", "cim_intref", payload);
            case "mku016":
                return star(userId, "contacts", "ppc_seq", payload);
            case "mku036":
                return star(userId, "opportunities", "pij_num", payload);
            default:
                throw new Failure("Unknown operation " + operation);
        }
    }

    /** Rows of a table changed since a second, split into updated records and deleted keys. */
    private ObjectNode changes(ObjectNode body, String tableName, long since, String updatedKey, String deletedKey,
                               Predicate<ObjectNode> filter) {
        Table table = tables.get(tableName);
        ArrayNode updated = body.putArray(updatedKey);
        ArrayNode deleted = body.putArray(deletedKey);
        for (Row row : table.rows.values()) {
            if (row.changed >= since && filter.test(row.data)) {
                if (row.deleted) {
                    deleted.add(keyOnly(table, row.data));
                } else {
                    updated.add(out(tableName, row.data));
                }
            }
        }
        return body;
    }

    private ArrayNode all(String tableName) {
        ArrayNode rows = NODES.arrayNode();
        for (Row row : tables.get(tableName).rows.values()) {
            if (!row.deleted) {
                rows.add(out(tableName, row.data));
            }
        }
        return rows;
    }

    private ObjectNode workGroups(long since, Predicate<ObjectNode> filter) {
        ObjectNode body = changes(NODES.objectNode(), "workGroups", since, "updatedWorkGroups", "deletedWorkGroups", filter);
        changes(body, "subGroups", since, "updatedSubGroups", "deletedSubGroups", filter);
        changes(body, "subGroup2", since, "updatedSubGroup2", "deletedSubGroup2", filter);
        return changes(body, "subGroup3", since, "updatedSubGroup3", "deletedSubGroup3", filter);
    }

    /** The user's own records: changed (or starred / unstarred) since a second. */
    private ObjectNode mine(String userId, String tableName, long since, String updatedKey, String deletedKey) {
        Table table = tables.get(tableName);
        Map<String, Flag> own = flags(userId, tableName);
        ObjectNode body = NODES.objectNode();
        ArrayNode updated = body.putArray(updatedKey);
        ArrayNode deleted = body.putArray(deletedKey);
        for (Map.Entry<String, Row> entry : table.rows.entrySet()) {
            Flag flag = own.get(entry.getKey());
            Row row = entry.getValue();
            if (flag == null || row.changed < since && flag.changed < since) {
                continue;
            }
            if (flag.on && !row.deleted) {
                updated.add(out(tableName, row.data));
            } else {
                deleted.add(keyOnly(table, row.data));
            }
        }
        return body;
    }

    /** Activities of the given companies, contacts or opportunities within the recent window. */
    private ObjectNode linkedActivities(String field, JsonNode payload, long since) {
        Set<String> refs = texts(payload.path(field));
        String windowStart = LocalDate.now().minusDays(windowDays).toString();
        ObjectNode body = changes(NODES.objectNode(), "activities", since, "updatedActivities", "deletedActivities",
                r -> refs.contains(text(r, field)) && text(r, "hsa_actdate").compareTo(windowStart) >= 0);
        body.put("endDate", windowStart);
        return body;
    }

    /** "Get more": the page of older activities before startDate; endDate starts the next page. */
    private ObjectNode activityPage(String field, JsonNode payload) {
        Set<String> refs = texts(payload.path(field));
        List<Row> page = new ArrayList<>();
        String endDate = page("activities", "hsa_actdate", text(payload, "startDate"),
                r -> refs.contains(text(r, field)), page);
        ObjectNode body = NODES.objectNode();
        ArrayNode updated = body.putArray("updatedActivities");
        for (Row row : page) {
            updated.add(out("activities", row.data));
        }
        body.putArray("deletedActivities");
        body.put("endDate", endDate);
        return body;
    }

    /**
     * Fills page with up to pageSize live rows dated before startDate (or before the window when
     * it is empty), newest first, never splitting a day. Returns the oldest date taken.
     */
    private String page(String tableName, String dateField, String startDate, Predicate<ObjectNode> filter, List<Row> page) {
        String start = startDate.length() >= 10 ? startDate.substring(0, 10) : LocalDate.now().minusDays(windowDays).toString();
        List<Row> older = new ArrayList<>();
        for (Row row : tables.get(tableName).rows.values()) {
            String date = text(row.data, dateField);
            if (!row.deleted && !date.isEmpty() && date.compareTo(start) < 0 && filter.test(row.data)) {
                older.add(row);
            }
        }
        older.sort(Comparator.comparing((Row r) -> text(r.data, dateField)).reversed());
        String end = start;
        for (Row row : older) {
            String date = text(row.data, dateField);
            if (page.size() >= pageSize && !date.equals(end)) {
                break;
            }
            page.add(row);
            end = date;
        }
        return end;
    }

    /** Company notes (cim_intref) or contact notes (ppc_seq): a sync with updateSince or a page. */
    private ObjectNode notes(JsonNode payload, long since) {
        String field = payload.has("ppc_seq") ? "ppc_seq" : "cim_intref";
        String library = data.path("noteLibraries").path(field).asText();
        Set<String> refs = texts(payload.path(field));
        Predicate<ObjectNode> ofParents = r -> refs.contains(text(r, field)) && text(r, "cld_library").equals(library);
        ObjectNode body = NODES.objectNode();
        if (payload.has("startDate")) {
            List<Row> page = new ArrayList<>();
            String endDate = page("notes", "col_date", text(payload, "startDate"), ofParents, page);
            ArrayNode updated = body.putArray("updatedNotes");
            for (Row row : page) {
                updated.add(out("notes", row.data));
            }
            body.putArray("deletedNotes");
            return body.put("endDate", endDate);
        }
        String windowStart = LocalDate.now().minusDays(windowDays).toString();
        changes(body, "notes", since, "updatedNotes", "deletedNotes",
                r -> ofParents.test(r) && text(r, "col_date").compareTo(windowStart) >= 0);
        for (JsonNode deleted : body.path("deletedNotes")) {
            Row row = tables.get("notes").rows.get(tables.get("notes").keyOf(deleted));
            ((ObjectNode) deleted).set("kco", row.data.path("kco"));
            ((ObjectNode) deleted).set(field, row.data.path(field));
        }
        return body.put("endDate", windowStart);
    }

    /**
     * Opportunity pins: with updateSince (mku037) those changed since, within the window; with
     * startDate (mku040) the page before it. The list goes out under both names the app reads.
     */
    private ObjectNode pins(JsonNode payload, long since) {
        Set<String> refs = texts(payload.path("pij_num"));
        ObjectNode body = NODES.objectNode();
        String endDate;
        if (payload.has("startDate")) {
            List<Row> page = new ArrayList<>();
            endDate = page("pins", "pin_date", text(payload, "startDate"), r -> refs.contains(text(r, "pij_num")), page);
            ArrayNode updated = body.putArray("updatedpi_notes");
            for (Row row : page) {
                updated.add(out("pins", row.data));
            }
            body.putArray("deletedpi_notes");
        } else {
            endDate = LocalDate.now().minusDays(windowDays).toString();
            String windowStart = endDate;
            changes(body, "pins", since, "updatedpi_notes", "deletedpi_notes",
                    r -> refs.contains(text(r, "pij_num")) && text(r, "pin_date").compareTo(windowStart) >= 0);
            for (JsonNode deleted : body.path("deletedpi_notes")) {
                ((ObjectNode) deleted).set("pij_num", tables.get("pins").rows.get(deleted.path("pin_seq").asText()).data.path("pij_num"));
            }
        }
        body.set("pi_notes", body.path("updatedpi_notes").deepCopy());
        return body.put("endDate", endDate);
    }

    /** Live records whose named fields contain the search text, ignoring case. */
    private ObjectNode search(String tableName, String listKey, JsonNode payload, String... fields) throws Failure {
        String search = text(payload, "search").trim().toLowerCase(Locale.ROOT);
        if (search.isEmpty()) {
            throw new Failure("Search text is empty");
        }
        String company = text(payload, "cim_intref");
        ObjectNode body = NODES.objectNode();
        ArrayNode found = body.putArray(listKey);
        for (Row row : tables.get(tableName).rows.values()) {
            if (row.deleted || !company.isEmpty() && !company.equals(text(row.data, "cim_intref"))) {
                continue;
            }
            ObjectNode record = out(tableName, row.data);
            for (String field : fields) {
                if (text(record, field).toLowerCase(Locale.ROOT).contains(search)) {
                    found.add(record);
                    break;
                }
            }
        }
        return body;
    }

    // ---------------------------------------------------------------- submits

    /**
     * Stores a submitted record: "U" updates the row named by its id, anything else inserts it with
     * a new id (an insert sent again with a known externalRef returns the row it made before).
     */
    private Saved save(String tableName, String idField, JsonNode payload, boolean textId) throws Failure {
        Table table = tables.get(tableName);
        ObjectNode fields = ((ObjectNode) payload).deepCopy();
        fields.remove("rsp_action");
        if ("U".equalsIgnoreCase(text(payload, "rsp_action"))) {
            Row row = live(tableName, text(payload, idField));
            if (row == null) {
                throw new Failure("No " + idField + " " + text(payload, idField) + " to update");
            }
            row.data.setAll(fields);
            row.changed = now();
            return new Saved(row, false);
        }
        String externalRef = text(fields, "externalRef");
        for (Row row : table.rows.values()) {
            if (!externalRef.isEmpty() && externalRef.equals(text(row.data, "externalRef")) && !row.deleted) {
                return new Saved(row, false);
            }
        }
        long id = nextId(tableName, idField, r -> true);
        fields.set(idField, textId ? TextNode.valueOf(String.valueOf(id)) : LongNode.valueOf(id));
        Row row = new Row(fields, now(), false);
        table.rows.put(table.keyOf(fields), row);
        return new Saved(row, true);
    }

    private JsonNode submitActivity(JsonNode payload, String userId) throws Failure {
        require(payload, "hsa_actdate");
        if (live("journalTypes", text(payload, "mjt_code")) == null) {
            throw new Failure("Unknown activity type " + text(payload, "mjt_code"));
        }
        Saved saved = save("activities", "mkj_seq", payload, false);
        // recurrence, recurrenceType and recurrenceEndDate are request fields only
        saved.row.data.remove(List.of("recurrence", "recurrenceType", "recurrenceEndDate"));
        if (saved.created) {
            saved.row.data.put("_owner", userId);
        }
        return NODES.objectNode().set("mkj_seq", saved.row.data.path("mkj_seq"));
    }

    private JsonNode submitCompany(JsonNode payload, String userId) throws Failure {
        require(payload, "cim_name");
        Saved saved = save("companies", "cim_intref", payload, false);
        ObjectNode company = saved.row.data;
        JsonNode companyRef = company.path("cim_intref");
        if (saved.created) {
            flags(userId, "companies").put(companyRef.asText(), new Flag(true, now()));
            JsonNode offices = company.remove("offices");
            if (!text(company, "cim_MainOffName").isEmpty()) {
                // the main office is made from the company's main office fields and shares its externalRef
                ObjectNode main = NODES.objectNode();
                main.put("externalRef", text(company, "externalRef"));
                main.put("cio_knownas", text(company, "cim_MainOffName"));
                main.put("cot_code", text(company, "cim_MainOffType"));
                for (int i = 1; i <= 4; i++) {
                    main.put("cio_MainAdd__" + i, text(company, "cim_MainOffAdd__" + i));
                }
                main.put("cio_MainPCode", text(company, "cim_MainOffPCode"));
                main.put("cio_MainCountry", text(company, "cim_MainOffCountry"));
                main.put("cio_MainPhone", text(company, "cim_MainOffPhone"));
                main.put("cio_MainFax", text(company, "cim_MainOffFax"));
                for (String field : new String[]{"mkg_code", "msg_code", "mk2_code", "mk3_code", "ppo_seq"}) {
                    main.put(field, text(company, field));
                }
                addOffice(main, companyRef);
            }
            if (offices != null) {
                for (JsonNode office : offices) {
                    addOffice(((ObjectNode) office).deepCopy(), companyRef);
                }
            }
        }
        ObjectNode reply = NODES.objectNode();
        reply.set("cim_intref", companyRef);
        ArrayNode officeRefs = reply.putArray("offices");
        for (Row office : tables.get("offices").rows.values()) {
            if (!office.deleted && text(office.data, "cim_intref").equals(companyRef.asText())) {
                officeRefs.addObject().put("externalRef", text(office.data, "externalRef")).set("cio_intref", office.data.path("cio_intref"));
            }
        }
        return reply;
    }

    private void addOffice(ObjectNode office, JsonNode companyRef) throws Failure {
        office.put("rsp_action", "I");
        office.set("cim_intref", companyRef);
        office.put("cio_MainCountry", countryCode(text(office, "cio_MainCountry")));
        save("offices", "cio_intref", office, false);
    }

    private JsonNode submitOffice(JsonNode payload) throws Failure {
        String companyRef = text(payload, "cim_intref");
        if (live("companies", companyRef) == null) {
            throw new Failure("No company " + companyRef + " for the office");
        }
        ObjectNode office = ((ObjectNode) payload).deepCopy();
        // the app sends the country by its description; the server keeps the code
        office.put("cio_MainCountry", countryCode(text(office, "cio_MainCountry")));
        Saved saved = save("offices", "cio_intref", office, false);
        touch("companies", companyRef);
        return NODES.objectNode().set("cio_intref", saved.row.data.path("cio_intref"));
    }

    private JsonNode submitContact(JsonNode payload, String userId) throws Failure {
        require(payload, "ppc_surname");
        Saved saved = save("contacts", "ppc_seq", payload, false);
        if (saved.created) {
            flags(userId, "contacts").put(text(saved.row.data, "ppc_seq"), new Flag(true, now()));
        }
        touch("companies", text(saved.row.data, "cim_intref"));
        ObjectNode reply = NODES.objectNode();
        reply.set("ppc_seq", saved.row.data.path("ppc_seq"));
        return reply.put("externalRef", text(saved.row.data, "externalRef"));
    }

    private JsonNode submitOpportunity(JsonNode payload, String userId, int kco) throws Failure {
        require(payload, "pij_name");
        Saved saved = save("opportunities", "pij_num", payload, true);
        ObjectNode opportunity = saved.row.data;
        String number = text(opportunity, "pij_num");
        if (saved.created) {
            flags(userId, "opportunities").put(number, new Flag(true, now()));
            if (text(opportunity, "pij_dispno").isEmpty()) {
                opportunity.put("pij_dispno", number);
            }
            if (text(opportunity, "pij_sdate").isEmpty()) {
                opportunity.put("pij_sdate", LocalDate.now().toString());
            }
        }
        // lead, tender and contract numbers are made by the server where the config says so
        String[][] generated = {{"MK/GENLN", "pij_leadno", "L"}, {"MK/GENTN", "pij_tenderno", "T"}, {"MK/GENCN", "pij_contractno", "C"}};
        for (String[] rule : generated) {
            String flag = configValue(rule[0], kco, userId);
            if ((flag.equalsIgnoreCase("Y") || flag.equalsIgnoreCase("True")) && text(opportunity, rule[1]).isEmpty()) {
                opportunity.put(rule[1], rule[2] + number);
            }
        }
        ObjectNode reply = NODES.objectNode();
        for (String field : new String[]{"pij_num", "pij_leadno", "pij_tenderno", "pij_contractno", "externalRef"}) {
            reply.put(field, text(opportunity, field));
        }
        return reply;
    }

    /** Company (mku030) or contact (mku063) note; pages are numbered per note library. */
    private JsonNode submitNote(String field, String parentTable, JsonNode payload, ObjectNode user, int kco) throws Failure {
        String library = data.path("noteLibraries").path(field).asText();
        Table notes = tables.get("notes");
        ObjectNode fields = ((ObjectNode) payload).deepCopy();
        fields.remove("rsp_action");
        Row row;
        if ("U".equalsIgnoreCase(text(payload, "rsp_action"))) {
            row = notes.rows.get(notes.keyOf(payload));
            if (row == null || row.deleted) {
                throw new Failure("No note " + notes.keyOf(payload) + " to update");
            }
            row.data.setAll(fields);
            row.changed = now();
        } else {
            if (live(parentTable, text(payload, field)) == null) {
                throw new Failure("No " + field + " " + text(payload, field) + " for the note");
            }
            row = null;
            for (Row existing : notes.rows.values()) {
                if (!existing.deleted && text(existing.data, "externalRef").equals(text(payload, "externalRef"))) {
                    row = existing;
                }
            }
            if (row == null) {
                fields.put("col_page", nextId("notes", "col_page", r -> text(r, "cld_library").equals(library)));
                fields.put("cld_library", library);
                fields.put("kco", kco);
                fields.put("RO_col_fullname", text(user, "userName"));
                fields.put("ppc_photo", "");
                row = new Row(fields, now(), false);
                notes.rows.put(notes.keyOf(fields), row);
            }
        }
        ObjectNode reply = NODES.objectNode();
        reply.set("col_page", row.data.path("col_page"));
        reply.put("cld_library", text(row.data, "cld_library"));
        return reply.put("kco", row.data.path("kco").asInt(kco));
    }

    private JsonNode submitPin(JsonNode payload, ObjectNode user) throws Failure {
        require(payload, "pin_notes");
        if (live("opportunities", text(payload, "pij_num")) == null) {
            throw new Failure("No opportunity " + text(payload, "pij_num") + " for the note");
        }
        ObjectNode pin = ((ObjectNode) payload).deepCopy();
        pin.put("rsp_action", text(payload, "pin_seq").isEmpty() ? "I" : "U");
        Saved saved = save("pins", "pin_seq", pin, false);
        if (saved.created) {
            saved.row.data.put("ppo_seq", text(user, "ppo_seq"));
        }
        ObjectNode reply = NODES.objectNode();
        reply.put("pin_seq", text(saved.row.data, "pin_seq"));
        return reply.put("externalRef", text(saved.row.data, "externalRef"));
    }

    /** Sets or clears the user's own flag on a company, contact or opportunity. */
    private JsonNode star(String userId, String tableName, String field, JsonNode payload) throws Failure {
        String key = text(payload, field);
        String action = text(payload, "action");
        if (live(tableName, key) == null) {
            throw new Failure("No " + field + " " + key);
        }
        if (!action.equals("ADD") && !action.equals("REMOVE")) {
            throw new Failure("Unknown action " + action);
        }
        flags(userId, tableName).put(key, new Flag(action.equals("ADD"), now()));
        return NODES.objectNode();
    }

    // ---------------------------------------------------------------- records as the app reads them

    /** A copy without the server's own keys, with the names and counts the app shows. */
    private ObjectNode out(String tableName, ObjectNode record) {
        ObjectNode copy = record.deepCopy();
        copy.remove(List.of("_owner", "_deleted"));
        switch (tableName) {
            case "companies": {
                ArrayNode offices = copy.putArray("offices");
                for (Row office : tables.get("offices").rows.values()) {
                    if (!office.deleted && text(office.data, "cim_intref").equals(text(record, "cim_intref"))) {
                        offices.add(out("offices", office.data));
                    }
                }
                int contacts = 0;
                for (Row contact : tables.get("contacts").rows.values()) {
                    contacts += !contact.deleted && text(contact.data, "cim_intref").equals(text(record, "cim_intref")) ? 1 : 0;
                }
                copy.put("RO_NumOffices", offices.size());
                copy.put("RO_NumOfContacts", contacts);
                copy.put("RO_ppo_marketeer", name("salesReps", record, "ppo_seq", "ppo_search_name"));
                break;
            }
            case "offices":
                copy.put("RO_ppo_marketeer", name("salesReps", record, "ppo_seq", "ppo_search_name"));
                break;
            case "contacts": {
                ObjectNode office = found("offices", text(record, "cio_intref"));
                copy.put("RO_FullContName", fullName(record));
                copy.put("RO_cim_name", name("companies", record, "cim_intref", "cim_name"));
                copy.put("RO_cio_knownas", text(office, "cio_knownas"));
                for (int i = 1; i <= 4; i++) {
                    copy.put("RO_cdd_add__" + i, text(office, "cio_MainAdd__" + i));
                }
                copy.put("RO_CoPcode", text(office, "cio_MainPCode"));
                if (!text(office, "cio_MainCountry").isEmpty()) {
                    copy.put("cio_MainCountry", text(office, "cio_MainCountry"));
                }
                copy.put("RO_ppo_search_name", name("salesReps", record, "ppo_seq", "ppo_search_name"));
                break;
            }
            case "opportunities": {
                copy.put("RO_cim_name", name("companies", record, "cim_intref", "cim_name"));
                copy.put("RO_cim_logo", name("companies", record, "cim_intref", "cim_logo"));
                copy.put("RO_cio_knownas", name("offices", record, "cio_intref", "cio_knownas"));
                copy.put("RO_ppc_searchname", fullName(found("contacts", text(record, "ppc_seq"))));
                copy.put("SalesRepName", name("salesReps", record, "ppo_seq", "ppo_search_name"));
                long start = since(text(record, "pij_sdate"));
                copy.put("daysOpen", start == Long.MIN_VALUE ? 0 : (now() - start) / 86400);
                String next = "";
                for (Row activity : tables.get("activities").rows.values()) {
                    String date = text(activity.data, "hsa_actdate");
                    if (!activity.deleted && !activity.data.path("hsa_complete").asBoolean(false)
                            && text(activity.data, "pij_num").equals(text(record, "pij_num"))
                            && date.compareTo(LocalDate.now().toString()) >= 0 && (next.isEmpty() || date.compareTo(next) < 0)) {
                        next = date;
                    }
                }
                copy.put("nextActionDate", next);
                break;
            }
            case "activities":
                copy.put("hsa_acttype", name("journalTypes", record, "mjt_code", "hsa_acttype"));
                copy.put("RO_ppc_searchname", fullName(found("contacts", text(record, "ppc_seq"))));
                copy.put("RO_cim_name", name("companies", record, "cim_intref", "cim_name"));
                copy.put("RO_pij_name", name("opportunities", record, "pij_num", "pij_name"));
                break;
            default:
                break;
        }
        return copy;
    }

    private ObjectNode keyOnly(Table table, ObjectNode record) {
        ObjectNode key = NODES.objectNode();
        for (String field : table.keys) {
            key.set(field, record.path(field));
        }
        return key;
    }

    private String name(String tableName, JsonNode record, String field, String nameField) {
        return text(found(tableName, text(record, field)), nameField);
    }

    private ObjectNode found(String tableName, String key) {
        Row row = key.isEmpty() ? null : tables.get(tableName).rows.get(key);
        return row == null ? NODES.objectNode() : row.data;
    }

    private static String fullName(JsonNode contact) {
        return (text(contact, "ppc_name") + " " + text(contact, "ppc_surname")).trim();
    }

    private String countryCode(String value) {
        for (Row country : tables.get("countries").rows.values()) {
            if (text(country.data, "description").equalsIgnoreCase(value)) {
                return text(country.data, "code");
            }
        }
        return value;
    }

    private Row live(String tableName, String key) {
        Row row = tables.get(tableName).rows.get(key);
        return row == null || row.deleted ? null : row;
    }

    private void touch(String tableName, String key) {
        Row row = tables.get(tableName).rows.get(key);
        if (row != null) {
            row.changed = now();
        }
    }

    private long nextId(String tableName, String field, Predicate<ObjectNode> filter) {
        long max = 0;
        for (Row row : tables.get(tableName).rows.values()) {
            if (filter.test(row.data) && row.data.path(field).asText().matches("\\d+")) {
                max = Math.max(max, Long.parseLong(row.data.path(field).asText()));
            }
        }
        return max + 1;
    }

    private Map<String, Flag> flags(String userId, String tableName) {
        return flags.computeIfAbsent(userId.toLowerCase(Locale.ROOT) + "|" + tableName, k -> new HashMap<>());
    }

    private static void require(JsonNode payload, String field) throws Failure {
        if (text(payload, field).isEmpty()) {
            throw new Failure(field + " is required");
        }
    }

    /** A field as text: "" when missing or null; the elements of an array or one value as a set. */
    static String text(JsonNode record, String field) {
        JsonNode value = record.path(field);
        return value.isMissingNode() || value.isNull() ? "" : value.asText();
    }

    static Set<String> texts(JsonNode values) {
        Set<String> set = new HashSet<>();
        if (values.isArray()) {
            for (JsonNode value : values) {
                set.add(value.asText());
            }
        } else if (!values.isMissingNode() && !values.isNull()) {
            set.add(values.asText());
        }
        return set;
    }

    /** Reads an updateSince stamp (or a plain date); an empty or unreadable one means "everything". */
    static long since(String stamp) {
        if (stamp == null || stamp.isEmpty()) {
            return Long.MIN_VALUE;
        }
        try {
            return OffsetDateTime.parse(stamp, STAMP).toEpochSecond();
        } catch (RuntimeException notStamp) {
            try {
                return LocalDate.parse(stamp.substring(0, Math.min(10, stamp.length()))).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            } catch (RuntimeException notDate) {
                return Long.MIN_VALUE;
            }
        }
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    /** Live records of a table as the app would receive them (for tests that check a submit). */
    public synchronized List<JsonNode> records(String tableName) {
        List<JsonNode> records = new ArrayList<>();
        for (JsonNode record : all(tableName)) {
            records.add(record);
        }
        return records;
    }

    /** Whether a user's own flag is on for a record (for tests that check a star). */
    public synchronized boolean isMine(String userId, String tableName, String key) {
        Flag flag = flags(userId, tableName).get(key);
        return flag != null && flag.on;
    }
}
