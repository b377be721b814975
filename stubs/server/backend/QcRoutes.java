// Part of the backend stand-in (see BackendServer): quality control and finished-goods delivery.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class QcRoutes {

    static void register(BackendServer server) {
        Store store = server.store();
        // The production orders that have no QC record yet.
        server.get("getPreQcFinisGoodsData", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject order : store.table("productionOrders")) {
                if (store.find("finishedGoodsQc", "hrRefNo", Store.text(order, "referenceNo")) == null) {
                    answer.add(order);
                }
            }
            return BackendServer.Reply.json(answer);
        });
        // A record the server numbered is an approval; any other is a new pre-QC submission.
        server.post("submitQcChecklist", request -> {
            JsonObject body = request.bodyObject();
            JsonObject qc = store.find("finishedGoodsQc", "qcId", Store.text(body, "qcId"));
            if (qc != null) {
                for (String field : new String[]{"qcAProveQty", "qcAProveBy", "qcAProveDate", "qcAProveFlag", "updateBy"}) {
                    qc.add(field, body.get(field));
                }
                return BackendServer.Reply.created("QC approved");
            }
            JsonObject order = store.find("productionOrders", "referenceNo", Store.text(body, "hrRefNo"));
            if (order == null) {
                return BackendServer.Reply.error(400, "No such production order");
            }
            body.addProperty("qcId", store.nextId("finishedGoodsQc", "qcId"));
            body.addProperty("preQcDate", Store.today());
            body.addProperty("optByNo", Store.text(body, "entryBy"));
            body.add("itemNo", order.get("itemNo"));
            body.add("garmentNo", order.get("garmentNo"));
            body.add("spFlag", order.get("spFlag"));
            addNames(store, body, "mkrUserName");
            store.table("finishedGoodsQc").add(body);
            return BackendServer.Reply.created("QC checklist submitted");
        });
        // "preQC": submitted, not approved; "approveQC": approved, with the quantity not sold yet.
        server.get("getPreQcApproveData", request -> {
            String flag = request.query.get("flag");
            JsonArray answer = new JsonArray();
            for (JsonObject qc : store.table("finishedGoodsQc")) {
                String approved = Store.text(qc, "qcAProveFlag");
                if ("preQC".equals(flag) && "N".equals(approved)) {
                    answer.add(qc);
                } else if ("approveQC".equals(flag) && "Y".equals(approved)) {
                    int left = qc.get("qcAProveQty").getAsInt() - sold(store, Store.text(qc, "hrRefNo"));
                    if (left > 0) {
                        JsonObject copy = qc.deepCopy();
                        copy.addProperty("qcAProveQty", left);
                        answer.add(copy);
                    }
                }
            }
            return BackendServer.Reply.json(answer);
        });
        server.post("saveSales", request -> {
            JsonObject sale = request.bodyObject();
            sale.addProperty("salesNo", store.nextId("finishedGoodSales", "salesNo"));
            addNames(store, sale, "exeName");
            store.table("finishedGoodSales").add(sale);
            return BackendServer.Reply.created("Finished goods sale saved");
        });
        server.get("getDeliveryReportList", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject sale : store.table("finishedGoodSales")) {
                if (Store.between(Store.text(sale, "salesDate"), request.query.get("startDate"), request.query.get("endDate"))) {
                    answer.add(sale);
                }
            }
            return BackendServer.Reply.json(answer);
        });
    }

    /** The names the lists show: item, garment (client), executive (under exeField) and unit. */
    private static void addNames(Store store, JsonObject row, String exeField) {
        row.addProperty("itemName", name(store, "items", "itemNo", Store.text(row, "itemNo"), "itemName"));
        row.addProperty("garmentName", name(store, "garments", "garmentInfoId", Store.text(row, "garmentNo"), "garmentName"));
        row.addProperty(exeField, name(store, "executives", "exeInfoId", Store.text(row, "mkrRefNo"), "exeName"));
        row.addProperty("uomName", name(store, "uoms", "uomNo", Store.text(row, "uomNo"), "uomName"));
    }

    private static String name(Store store, String table, String field, String id, String nameField) {
        JsonObject row = store.find(table, field, id);
        return row == null ? null : Store.text(row, nameField);
    }

    /** The quantity already sold of a production order's finished goods. */
    private static int sold(Store store, String hrRefNo) {
        int total = 0;
        for (JsonObject sale : store.table("finishedGoodSales")) {
            if (hrRefNo != null && hrRefNo.equals(Store.text(sale, "hrRefNo"))) {
                total += sale.get("salesQty").getAsInt();
            }
        }
        return total;
    }
}
