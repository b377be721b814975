// Part of the backend stand-in (see BackendServer): samples (table "samples", records in the
// Sample model's fields) and new clients (tables "garmentGroups" and "garments").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SampleRoutes {

    static void register(BackendServer server) {
        Store store = server.store();
        // Samples whose delivery date (the date the lists show) lies in the range, as SampleProdInfo.
        server.get("getBetweenDate", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject sample : samplesBetween(store, request)) {
                JsonObject info = new JsonObject();
                info.add("sampleMstId", sample.get("sampleNo"));
                info.add("exeId", sample.get("mkrRefNo"));
                info.add("buyerNo", sample.get("buyerNo"));
                info.add("garmentNo", sample.get("garmentNo"));
                info.addProperty("labelName", name(store, "categories", "categoryId", sample.get("itemNo"), "categoryName"));
                info.add("deliveryDate", sample.get("deliveryDate"));
                info.addProperty("exeName", name(store, "executives", "exeInfoId", sample.get("mkrRefNo"), "exeName"));
                info.addProperty("buyerName", name(store, "buyers", "buyerInfoId", sample.get("buyerNo"), "buyerName"));
                info.addProperty("garmentName", name(store, "garments", "garmentInfoId", sample.get("garmentNo"), "garmentName"));
                answer.add(info);
            }
            return BackendServer.Reply.json(answer);
        });
        // The same samples with the names the report shows.
        server.get("getSampleReportList", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject sample : samplesBetween(store, request)) {
                JsonObject row = sample.deepCopy();
                row.addProperty("itemName", name(store, "categories", "categoryId", sample.get("itemNo"), "categoryName"));
                row.addProperty("garmentName", name(store, "garments", "garmentInfoId", sample.get("garmentNo"), "garmentName"));
                row.addProperty("machineName", name(store, "machines", "machineId", sample.get("prodSectionNo"), "machineType"));
                row.addProperty("exeName", name(store, "executives", "exeInfoId", sample.get("mkrRefNo"), "exeName"));
                row.addProperty("uomName", name(store, "uoms", "uomNo", sample.get("uomNo"), "uomName"));
                answer.add(row);
            }
            return BackendServer.Reply.json(answer);
        });
        server.post("saveSample", request -> {
            JsonObject sample = request.bodyObject();
            JsonObject garment = store.find("garments", "garmentInfoId", Store.text(sample, "garmentNo"));
            if (garment == null) {
                return BackendServer.Reply.error(400, "No such client");
            }
            sample.addProperty("sampleNo", store.nextId("samples", "sampleNo"));
            sample.add("buyerNo", garment.get("udBuyerID"));
            sample.addProperty("entryDate", Store.today());
            store.table("samples").add(sample);
            return BackendServer.Reply.created("Sample saved successfully");
        });
        // A new group (no id) is created first; each garment joins the group as an active client.
        server.post("saveGarment", request -> {
            JsonObject group = request.bodyObject();
            String groupId = Store.text(group, "grpGarmentInfoId");
            if (groupId == null) {
                groupId = String.valueOf(store.nextId("garmentGroups", "grpGarmentInfoId"));
                JsonObject newGroup = group.deepCopy();
                newGroup.remove("garmentInfoList");
                newGroup.addProperty("grpGarmentInfoId", Integer.parseInt(groupId));
                store.table("garmentGroups").add(newGroup);
            }
            for (JsonElement element : group.getAsJsonArray("garmentInfoList")) {
                JsonObject garment = element.getAsJsonObject();
                garment.addProperty("garmentInfoId", store.nextId("garments", "garmentInfoId"));
                garment.addProperty("udGrpGarmentId", groupId);
                store.table("garments").add(garment);
            }
            return BackendServer.Reply.created("Client saved successfully");
        });
    }

    private static List<JsonObject> samplesBetween(Store store, BackendServer.Request request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sample : store.table("samples")) {
            if (Store.between(Store.text(sample, "deliveryDate"), request.query.get("startDate"), request.query.get("endDate"))) {
                rows.add(sample);
            }
        }
        return rows;
    }

    /** The name field of the record whose id field has the value, or null. */
    private static String name(Store store, String table, String idField, JsonElement id, String nameField) {
        JsonObject row = id == null || id.isJsonNull() ? null : store.find(table, idField, id.getAsString());
        return row == null ? null : Store.text(row, nameField);
    }
}
