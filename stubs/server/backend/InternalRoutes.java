// Part of the backend stand-in (see BackendServer): internal requisitions (demands), their check /
// approve / final approve, the issue of final-approved demands and the receive of issues.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A demand line's verifyStatus: 1 waiting for check, 2 checked, 3 approved, 4 final approved,
 * 5 issued, 0 cancelled. Demands live in table "demands" with their lines in "demandCHDList",
 * issues in "issues", receives in "demandReceives".
 */
class InternalRoutes {

    private static final int ISSUED = 5;

    static void register(BackendServer server) {
        Store store = server.store();

        server.get("getProductionBetweenDate", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject row : store.table("productionRecords")) {
                if (Store.between(Store.text(row, "deliveryDate"), request.query.get("startDate"), request.query.get("endDate"))) {
                    answer.add(row);
                }
            }
            return BackendServer.Reply.json(answer);
        });

        server.post("saveProdDemand", request -> {
            JsonObject demand = request.bodyObject().deepCopy();
            long demandNo = store.nextId("demands", "demandNo");
            demand.addProperty("demandNo", demandNo);
            demand.addProperty("udDemandNo", "DMD-" + demandNo);
            demand.addProperty("demandDate", Store.today());
            demand.addProperty("entryDate", Store.today());
            demand.addProperty("labelName", label(store, demand));
            demand.addProperty("executiveName", name(store, "executives", "exeInfoId", demand.get("mkrRefNo"), "exeName"));
            demand.addProperty("buyerName", name(store, "buyers", "buyerInfoId", demand.get("buyerNo"), "buyerName"));
            demand.addProperty("garmentName", name(store, "garments", "garmentInfoId", demand.get("garmentNo"), "garmentName"));
            long childNo = nextChildNo(store);
            for (JsonElement line : demand.getAsJsonArray("demandCHDList")) {
                line.getAsJsonObject().addProperty("demandChildNo", childNo++);
                line.getAsJsonObject().addProperty("verifyStatus", 1);
            }
            store.table("demands").add(demand);
            return BackendServer.Reply.created("Internal requisition " + demandNo + " saved");
        });

        // Demands with a line at the status asked for. Stages 1 to 3 also return the lines one
        // stage on and the cancelled ones, which the approval screen marks; stage 4 (issue)
        // returns only the final-approved lines.
        server.get("getCheckableApprovalInterReq", request -> {
            int status = Integer.parseInt(request.query.get("verifyStatus"));
            JsonArray answer = new JsonArray();
            for (JsonObject demand : store.table("demands")) {
                JsonArray shown = new JsonArray();
                boolean waiting = false;
                for (JsonElement element : demand.getAsJsonArray("demandCHDList")) {
                    int lineStatus = element.getAsJsonObject().get("verifyStatus").getAsInt();
                    waiting |= lineStatus == status;
                    if (lineStatus == status || status < 4 && (lineStatus == status + 1 || lineStatus == 0)) {
                        shown.add(element.deepCopy());
                    }
                }
                if (waiting) {
                    JsonObject copy = demand.deepCopy();
                    copy.add("demandCHDList", shown);
                    answer.add(copy);
                }
            }
            return BackendServer.Reply.json(answer);
        });

        server.post("saveDemandChild", request -> {
            JsonObject body = request.bodyObject();
            // The app sends a demand's lines at once; one line is updated at a time.
            synchronized (store) {
                JsonObject line = findLine(store, body.get("demandChildNo"));
                if (line == null) {
                    return BackendServer.Reply.error(404, "No such demand line");
                }
                for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                    line.add(field.getKey(), field.getValue().deepCopy());
                }
                line.addProperty("updateDate", Store.today());
                return BackendServer.Reply.created("Internal requisition item " + Store.text(line, "demandChildNo") + " saved");
            }
        });

        server.post("submitApproveData", request -> {
            JsonObject issue = request.bodyObject().deepCopy();
            JsonObject demand = store.find("demands", "demandNo", Store.text(issue, "demandNo"));
            long issueNo = store.nextId("issues", "issueNo");
            issue.addProperty("issueNo", issueNo);
            issue.addProperty("udIssueNo", "ISS-" + issueNo);
            issue.addProperty("issueDate", Store.today());
            issue.addProperty("entryDate", Store.today());
            issue.addProperty("received", false);
            if (demand != null) {
                issue.addProperty("labelName", Store.text(demand, "labelName"));
                issue.addProperty("exeName", Store.text(demand, "executiveName"));
            }
            for (JsonElement element : issue.getAsJsonArray("issueCHDList")) {
                JsonObject issueLine = element.getAsJsonObject();
                JsonObject demandLine = findLine(store, issueLine.get("tempDmdChdId"));
                if (demandLine != null) {
                    issueLine.addProperty("itemName", Store.text(demandLine, "itemName"));
                    issueLine.addProperty("uomName", Store.text(demandLine, "uomName"));
                    demandLine.addProperty("verifyStatus", ISSUED);
                }
            }
            store.table("issues").add(issue);
            return BackendServer.Reply.created("Demand issued as " + "ISS-" + issueNo);
        });

        server.get("getReceiveAbleIssueList", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject issue : store.table("issues")) {
                if (!issue.get("received").getAsBoolean()) {
                    answer.add(issue);
                }
            }
            return BackendServer.Reply.json(answer);
        });

        // The receive moves the stock out of the issuing department into the receiving one.
        server.post("saveDMDIssueRcv", request -> {
            JsonObject receive = request.bodyObject().deepCopy();
            JsonArray lines = receive.getAsJsonArray("demandRcvChdList");
            JsonObject issue = store.find("issues", "issueNo", Store.text(receive, "issueNo"));
            if (issue == null || lines == null || lines.size() == 0) {
                return BackendServer.Reply.error(400, "The receive names no issue or no items");
            }
            long rcvNo = store.nextId("demandReceives", "demandRcvNo");
            receive.addProperty("demandRcvNo", rcvNo);
            receive.addProperty("receiveDate", Store.today());
            receive.addProperty("entryDate", Store.today());
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                double qty = line.get("rcvQty").getAsDouble();
                store.moveStock(Store.text(receive, "issueFromDept"), Store.text(line, "itemNo"), -qty, Store.today());
                store.moveStock(Store.text(receive, "receivedDept"), Store.text(line, "itemNo"), qty, Store.today());
            }
            issue.addProperty("received", true);
            store.table("demandReceives").add(receive);
            return BackendServer.Reply.created("Issue " + Store.text(issue, "udIssueNo") + " received");
        });
    }

    /** The name field of the table's record whose key field is the value, or "". */
    private static String name(Store store, String table, String key, JsonElement value, String field) {
        JsonObject row = value == null || value.isJsonNull() ? null : store.find(table, key, value.getAsString());
        String name = row == null ? null : Store.text(row, field);
        return name == null ? "" : name;
    }

    /** The label of the demand's record: a production record's own, or a sample's category. */
    private static String label(Store store, JsonObject demand) {
        if ("P".equalsIgnoreCase(Store.text(demand, "demandType"))) {
            return name(store, "productionRecords", "sampleMstId", demand.get("hrRefNo"), "labelName");
        }
        JsonObject sample = store.find("samples", "sampleNo", Store.text(demand, "hrRefNo"));
        return sample == null ? "" : name(store, "categories", "categoryId", sample.get("itemNo"), "categoryName");
    }

    private static long nextChildNo(Store store) {
        long max = 0;
        for (JsonObject demand : store.table("demands")) {
            for (JsonElement line : demand.getAsJsonArray("demandCHDList")) {
                max = Math.max(max, line.getAsJsonObject().get("demandChildNo").getAsLong());
            }
        }
        return max + 1;
    }

    private static JsonObject findLine(Store store, JsonElement demandChildNo) {
        if (demandChildNo == null || demandChildNo.isJsonNull()) {
            return null;
        }
        for (JsonObject demand : store.table("demands")) {
            for (JsonElement line : demand.getAsJsonArray("demandCHDList")) {
                if (Store.text(line.getAsJsonObject(), "demandChildNo").equals(demandChildNo.getAsString())) {
                    return line.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
