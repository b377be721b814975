// Part of the backend stand-in (see BackendServer): lookup categories and values, and new items.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories live in table "lookups" {lookupNo, lookupName, remarks}, their values in
 * "lookupDtls" {lookupDtlNo, lookupNo, dtlName, remarks, activeFlag}.
 */
class SetupRoutes {

    static void register(BackendServer server) {
        Store store = server.store();

        // One row per value with its category; a category without values gets one bare row so it
        // stays listed. "" = all categories.
        server.get("getAllLookUpInfoByLookUpNo", request -> {
            String lookupNo = request.query.get("lookupNo");
            JsonArray answer = new JsonArray();
            for (JsonObject lookup : store.table("lookups")) {
                String no = Store.text(lookup, "lookupNo");
                if (lookupNo != null && !lookupNo.isEmpty() && !lookupNo.equals(no)) {
                    continue;
                }
                boolean any = false;
                for (JsonObject dtl : store.table("lookupDtls")) {
                    if (no.equals(Store.text(dtl, "lookupNo"))) {
                        JsonObject row = dtl.deepCopy();
                        row.add("lookupName", lookup.get("lookupName"));
                        answer.add(row);
                        any = true;
                    }
                }
                if (!any) {
                    JsonObject row = new JsonObject();
                    row.add("lookupNo", lookup.get("lookupNo"));
                    row.add("lookupName", lookup.get("lookupName"));
                    answer.add(row);
                }
            }
            return BackendServer.Reply.json(answer);
        });

        server.post("saveLookupInfo", request -> {
            JsonObject lookup = request.bodyObject();
            lookup.addProperty("lookupNo", store.nextId("lookups", "lookupNo"));
            store.table("lookups").add(lookup);
            return BackendServer.Reply.created("Category saved");
        });

        // Without lookupDtlNo a new, active value; with it an update of that value's name,
        // remarks and active flag.
        server.post("saveLookupDTLInfo", request -> {
            JsonObject body = request.bodyObject();
            String dtlNo = Store.text(body, "lookupDtlNo");
            if (dtlNo == null) {
                body.addProperty("lookupDtlNo", store.nextId("lookupDtls", "lookupDtlNo"));
                body.addProperty("activeFlag", 1);
                store.table("lookupDtls").add(body);
                return BackendServer.Reply.created("Lookup value saved");
            }
            JsonObject dtl = store.find("lookupDtls", "lookupDtlNo", dtlNo);
            if (dtl == null) {
                return BackendServer.Reply.error(404, "No such lookup value");
            }
            for (String field : new String[]{"dtlName", "remarks", "activeFlag", "updateBy"}) {
                if (body.has(field)) {
                    dtl.add(field, body.get(field));
                }
            }
            return BackendServer.Reply.created("Lookup value updated");
        });

        // The app sends no name, unit name or type flag: the name joins colour, count, type and
        // description; the flag is F when a finished item (F) already has this item type, else R.
        server.post("saveItem", request -> {
            JsonObject item = request.bodyObject();
            JsonObject uom = store.find("uoms", "uomNo", Store.text(item, "uomNo"));
            if (uom == null) {
                return BackendServer.Reply.error(400, "No such UOM");
            }
            List<String> parts = new ArrayList<>();
            for (String field : new String[]{"itemColor", "itemCount", "itemType", "description"}) {
                String part = Store.text(item, field);
                if (part != null && !part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
            String type = Store.text(item, "itemType");
            boolean finished = false;
            for (JsonObject other : store.table("items")) {
                finished |= "F".equals(Store.text(other, "itemTypeFlag")) && type != null
                        && type.equalsIgnoreCase(Store.text(other, "itemType"));
            }
            item.addProperty("itemNo", String.valueOf(store.nextId("items", "itemNo")));
            item.addProperty("itemName", String.join(" ", parts));
            item.add("uomName", uom.get("uomName"));
            item.addProperty("itemTypeFlag", finished ? "F" : "R");
            store.table("items").add(item);
            return BackendServer.Reply.created("Item saved");
        });
    }
}
