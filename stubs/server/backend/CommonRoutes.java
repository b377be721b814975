// Part of the backend stand-in (see BackendServer): login, user, menu and the master-data lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class CommonRoutes {

    static void register(BackendServer server) {
        Store store = server.store();
        server.open("POST", "/oauth/token", request -> {
            JsonObject user = store.find("users", "username", request.query.get("username"));
            if (user == null || !md5(Store.text(user, "password")).equalsIgnoreCase(request.query.get("password"))) {
                return BackendServer.Reply.error(400, "Bad credentials");
            }
            JsonObject token = new JsonObject();
            token.addProperty("access_token", store.issueToken(user));
            token.addProperty("token_type", "bearer");
            return BackendServer.Reply.json(token);
        });
        server.get("getUserInfo", request -> {
            JsonObject user = request.user.deepCopy();
            user.remove("password");
            user.remove("menus");
            return BackendServer.Reply.json(user);
        });
        server.get("getAllPermittedMenu", request -> {
            JsonObject user = store.find("users", "username", request.query.get("username"));
            JsonObject answer = new JsonObject();
            JsonArray menus = new JsonArray();
            for (JsonObject menu : store.table("menus")) {
                if (user != null && user.getAsJsonArray("menus").contains(menu.get("udMenuNo"))) {
                    menus.add(menu);
                }
            }
            answer.add("menuList", menus);
            return BackendServer.Reply.json(answer);
        });
        list(server, "getALlDeptInfo", "departments");
        list(server, "getAllUom", "uoms");
        list(server, "getAllMachine", "machines");
        list(server, "getAllActiveSupplierInfo", "suppliers");
        list(server, "getAllExecutive", "executives");
        list(server, "getAllBuyerInfo", "buyers");
        list(server, "getAllActiveGarment", "garments");
        list(server, "getAllActiveGarmentGroup", "garmentGroups");
        list(server, "getAllActiveCategory", "categories");
        BackendServer.Route items = request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject item : store.table("items")) {
                if (item.get("itemTypeFlag").getAsString().equals(request.query.get("itemTypeFlag"))) {
                    answer.add(item);
                }
            }
            return BackendServer.Reply.json(answer);
        };
        server.get("getItemTypeFlagAll", items);
        server.get("getProductRequisition", items);
    }

    private static void list(BackendServer server, String name, String table) {
        server.get(name, request -> BackendServer.Reply.json(server.store().table(table)));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
