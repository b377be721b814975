// Part of the backend stand-in (see BackendServer): purchase requisitions (table
// purchaseRequisitions, lines in demandCHDitems) and purchase orders (table purchaseOrders, lines
// in poChdList), with the check / approve / final approve stages of their lines.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class PurchaseRoutes {

    static final String REQUISITIONS = "purchaseRequisitions";
    static final String ORDERS = "purchaseOrders";
    static final String PR_LINES = "demandCHDitems";
    static final String PO_LINES = "poChdList";
    /** Line statuses: 1 new, 2 checked, 3 approved, 4 final approved, 0 cancelled. */
    static final int NEW = 1;
    static final int FINAL_APPROVED = 4;
    static final int CANCELLED = 0;
    /** What a stage save may change on a line. */
    private static final String[] STAGE_FIELDS = {"verifyStatus", "checkQty", "checkBy", "approvedQty",
            "approvedBy", "finalApprovedQty", "finalApprovedBy", "updateBy"};

    static void register(BackendServer server) {
        Store store = server.store();
        server.post("savePurchaseRequisition", request -> {
            synchronized (store) {
                JsonObject requisition = request.bodyObject().deepCopy();
                long no = store.nextId(REQUISITIONS, "prDemandNo");
                requisition.addProperty("prDemandNo", no);
                requisition.addProperty("udDemandNo", "PR-" + no);
                requisition.addProperty("demandDate", Store.today());
                requisition.addProperty("entryDate", Store.today());
                long lineNo = nextLineId(store, REQUISITIONS, PR_LINES, "demandChdNo");
                for (JsonObject line : lines(requisition, PR_LINES)) {
                    line.addProperty("demandChdNo", lineNo++);
                    line.addProperty("verifyStatus", NEW);
                }
                store.table(REQUISITIONS).add(requisition);
                return BackendServer.Reply.created("Purchase requisition PR-" + no + " saved");
            }
        });
        // Flag 4: final-approved lines not ordered yet; 1-3: see stageList.
        server.get("getCheckAbleAProvableProductList", request -> {
            synchronized (store) {
                int flag = Integer.parseInt(request.query.get("verifyStatus"));
                return BackendServer.Reply.json(flag == FINAL_APPROVED
                        ? list(store.table(REQUISITIONS), PR_LINES, line -> status(line) == FINAL_APPROVED && !flagged(line, "ordered"))
                        : stageList(store.table(REQUISITIONS), PR_LINES, flag));
            }
        });
        server.post("saveOrUpdatePRItem", request -> {
            synchronized (store) {
                return saveStage(store, REQUISITIONS, PR_LINES, "demandChdNo", request.bodyObject(), "Purchase requisition item updated");
            }
        });
        server.post("saveOrder", request -> {
            synchronized (store) {
                JsonObject order = request.bodyObject().deepCopy();
                long no = store.nextId(ORDERS, "orderNo");
                order.addProperty("orderNo", no);
                order.addProperty("udOrderNo", "PO-" + no);
                order.addProperty("poDate", Store.today());
                order.addProperty("createDate", Store.today());
                long lineNo = nextLineId(store, ORDERS, PO_LINES, "poChdno");
                for (JsonObject line : lines(order, PO_LINES)) {
                    line.addProperty("poChdno", lineNo++);
                    line.addProperty("verifyStatus", NEW);
                    // Lines ordered from a requisition come without names.
                    JsonObject item = store.find("items", "itemNo", Store.text(line, "itemNo"));
                    if (Store.text(line, "itemName") == null && item != null) {
                        line.addProperty("itemName", Store.text(item, "itemName"));
                    }
                    JsonObject uom = store.find("uoms", "uomNo", Store.text(line, "uomNo"));
                    if (Store.text(line, "uomName") == null && uom != null) {
                        line.addProperty("uomName", Store.text(uom, "uomName"));
                    }
                    JsonObject demandLine = Store.text(line, "demandChdNo") == null ? null
                            : findLine(store, REQUISITIONS, PR_LINES, "demandChdNo", Store.text(line, "demandChdNo"));
                    if (demandLine != null) {
                        demandLine.addProperty("ordered", true);
                    }
                }
                store.table(ORDERS).add(order);
                return BackendServer.Reply.created("Purchase order PO-" + no + " saved");
            }
        });
        // Flag 4: final-approved order lines not received yet, unverified for the receive screen
        // (batch "N"); 1-3: see stageList.
        server.get("getCheckAbleAProvableOrderList", request -> {
            synchronized (store) {
                int flag = Integer.parseInt(request.query.get("verifyStatus"));
                if (flag != FINAL_APPROVED) {
                    return BackendServer.Reply.json(stageList(store.table(ORDERS), PO_LINES, flag));
                }
                JsonArray answer = list(store.table(ORDERS), PO_LINES, line -> status(line) == FINAL_APPROVED && !flagged(line, "received"));
                for (JsonElement order : answer) {
                    for (JsonObject line : lines(order.getAsJsonObject(), PO_LINES)) {
                        line.addProperty("tempBatchNo", "N");
                    }
                }
                return BackendServer.Reply.json(answer);
            }
        });
        server.post("saveOrUpdateOrderItem", request -> {
            synchronized (store) {
                return saveStage(store, ORDERS, PO_LINES, "poChdno", request.bodyObject(), "Order item updated");
            }
        });
    }

    /**
     * The records with a line at the stage's status (flag), each with its lines at that status,
     * one stage ahead (already done in this stage) and cancelled.
     */
    private static JsonArray stageList(List<JsonObject> table, String linesField, int flag) {
        JsonArray answer = new JsonArray();
        for (JsonObject record : table) {
            boolean atStage = false;
            JsonArray shown = new JsonArray();
            for (JsonObject line : lines(record, linesField)) {
                int status = status(line);
                atStage |= status == flag;
                if (status == flag || status == flag + 1 || status == CANCELLED) {
                    shown.add(line.deepCopy());
                }
            }
            if (atStage) {
                JsonObject copy = record.deepCopy();
                copy.add(linesField, shown);
                answer.add(copy);
            }
        }
        return answer;
    }

    /** Copies of the records that have a line the filter keeps, with just those lines. */
    private static JsonArray list(List<JsonObject> table, String linesField, Predicate<JsonObject> filter) {
        JsonArray answer = new JsonArray();
        for (JsonObject record : table) {
            JsonArray kept = new JsonArray();
            for (JsonObject line : lines(record, linesField)) {
                if (filter.test(line)) {
                    kept.add(line.deepCopy());
                }
            }
            if (kept.size() > 0) {
                JsonObject copy = record.deepCopy();
                copy.add(linesField, kept);
                answer.add(copy);
            }
        }
        return answer;
    }

    /** Writes a line's stage fields (status, quantity and by-field) onto the stored line. */
    private static BackendServer.Reply saveStage(Store store, String table, String linesField, String key,
                                                 JsonObject sent, String message) {
        JsonObject line = findLine(store, table, linesField, key, Store.text(sent, key));
        if (line == null) {
            return BackendServer.Reply.error(404, "No line " + Store.text(sent, key));
        }
        for (String field : STAGE_FIELDS) {
            if (sent.has(field) && !sent.get(field).isJsonNull()) {
                line.add(field, sent.get(field));
            }
        }
        line.addProperty("updateDate", Store.today());
        return BackendServer.Reply.created(message);
    }

    private static JsonObject findLine(Store store, String table, String linesField, String key, String value) {
        for (JsonObject record : store.table(table)) {
            for (JsonObject line : lines(record, linesField)) {
                if (value != null && value.equals(Store.text(line, key))) {
                    return line;
                }
            }
        }
        return null;
    }

    /** Line numbers run across all records of the table. */
    private static long nextLineId(Store store, String table, String linesField, String key) {
        long max = 0;
        for (JsonObject record : store.table(table)) {
            for (JsonObject line : lines(record, linesField)) {
                max = Math.max(max, line.get(key).getAsLong());
            }
        }
        return max + 1;
    }

    static List<JsonObject> lines(JsonObject record, String linesField) {
        List<JsonObject> lines = new ArrayList<>();
        if (record != null && record.has(linesField) && record.get(linesField).isJsonArray()) {
            for (JsonElement line : record.getAsJsonArray(linesField)) {
                lines.add(line.getAsJsonObject());
            }
        }
        return lines;
    }

    private static int status(JsonObject line) {
        String status = Store.text(line, "verifyStatus");
        return status == null ? -1 : Integer.parseInt(status);
    }

    static boolean flagged(JsonObject row, String field) {
        return row.has(field) && row.get(field).getAsBoolean();
    }
}
