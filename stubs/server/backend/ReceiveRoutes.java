// Part of the backend stand-in (see BackendServer): receives of purchase orders and direct
// receives (table orderReceives), and the warehouse report computed from table stockMoves.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ReceiveRoutes {

    static void register(BackendServer server) {
        Store store = server.store();
        server.post("saveOrderReceive", request -> {
            synchronized (store) {
                return saveReceive(store, request.bodyObject().deepCopy());
            }
        });
        // BalanceParam carries no dates, so the period is today: opening = what moved before it.
        server.post("getwareHouseReportData", request -> {
            synchronized (store) {
                return report(store, Store.today());
            }
        });
    }

    /** Per department, per item that moved there: opening (before start), incoming and closing. */
    private static BackendServer.Reply report(Store store, String start) {
        JsonArray answer = new JsonArray();
        for (JsonObject dept : store.table("departments")) {
            JsonArray rows = new JsonArray();
            for (JsonObject item : store.table("items")) {
                double opening = 0;
                double incoming = 0;
                double closing = 0;
                boolean moved = false;
                for (JsonObject move : store.table("stockMoves")) {
                    if (!Store.text(move, "deptNo").equals(Store.text(dept, "deptNo"))
                            || !Store.text(move, "itemNo").equals(Store.text(item, "itemNo"))) {
                        continue;
                    }
                    double qty = move.get("qty").getAsDouble();
                    moved = true;
                    closing += qty;
                    if (Store.text(move, "date").compareTo(start) < 0) {
                        opening += qty;
                    } else if (qty > 0) {
                        incoming += qty;
                    }
                }
                if (moved) {
                    JsonObject row = new JsonObject();
                    row.addProperty("itemName", Store.text(item, "itemName"));
                    row.addProperty("opBalance", opening);
                    row.addProperty("prBalance", incoming);
                    row.addProperty("clBalance", closing);
                    rows.add(row);
                }
            }
            if (rows.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("deptName", Store.text(dept, "deptName"));
                group.add("deptlist", rows);
                answer.add(group);
            }
        }
        return BackendServer.Reply.json(answer);
    }

    /**
     * Stores a receive with its lines, marks the received lines of a purchase order, and adds each
     * line to the stock. A purchase order line is received once.
     */
    private static BackendServer.Reply saveReceive(Store store, JsonObject receive) {
        JsonArray lines = receive.getAsJsonArray("prodOrderChdList");
        List<JsonObject> orderLines = new ArrayList<>();
        String dept;
        if ("P".equals(Store.text(receive, "rcvType"))) {
            JsonObject order = store.find(PurchaseRoutes.ORDERS, "orderNo", Store.text(receive, "orderNo"));
            for (JsonElement line : lines) {
                JsonObject orderLine = orderLine(order, Store.text(line.getAsJsonObject(), "tempPoChdNo"));
                if (orderLine == null || PurchaseRoutes.flagged(orderLine, "received")) {
                    return BackendServer.Reply.error(400, "No receivable line in order " + Store.text(receive, "orderNo"));
                }
                orderLines.add(orderLine);
            }
            dept = orderDept(store, order);
            receive.addProperty("rcvDept", dept);
        } else {
            dept = Store.text(receive, "rcvDept");
        }
        String today = Store.today();
        receive.addProperty("rcvNo", store.nextId("orderReceives", "rcvNo"));
        receive.addProperty("rcvDate", today);
        store.table("orderReceives").add(receive);
        for (JsonObject orderLine : orderLines) {
            orderLine.addProperty("received", true);
        }
        for (JsonElement line : lines) {
            JsonObject chd = line.getAsJsonObject();
            store.moveStock(dept, Store.text(chd, "itemNo"), chd.get("rcvQty").getAsDouble(), today);
        }
        return BackendServer.Reply.created("Order received, receive no " + Store.text(receive, "rcvNo"));
    }

    /** The order's line with this purchase order line number, or null. */
    private static JsonObject orderLine(JsonObject order, String poChdNo) {
        for (JsonObject line : PurchaseRoutes.lines(order, PurchaseRoutes.PO_LINES)) {
            if (Store.text(line, "poChdno").equals(poChdNo)) {
                return line;
            }
        }
        return null;
    }

    /**
     * The department an order is received into: the one its requisition was raised for, else (an
     * order made without a requisition) the first department, the central store.
     */
    private static String orderDept(Store store, JsonObject order) {
        JsonObject requisition = Store.text(order, "prDemandNo") == null ? null
                : store.find(PurchaseRoutes.REQUISITIONS, "prDemandNo", Store.text(order, "prDemandNo"));
        String dept = requisition == null ? null : Store.text(requisition, "demandForDept");
        return dept != null ? dept : Store.text(store.table("departments").get(0), "deptNo");
    }
}
