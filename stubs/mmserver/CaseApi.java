// Part of the stand-in for the app's server (see MmServer): the case tab - its two filters and the cases.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static mmserver.Store.str;

public class CaseApi {

    static void register() {
        MmServer.api("info/getcasecate", CaseApi::getcasecate);
        MmServer.api("info/getindexcase.php", CaseApi::getindexcase);
    }

    /** {cate:[{cid,name}], style:[{cid,name}]}: the list is one object here. */
    static JsonObject getcasecate(Request request) {
        return MmServer.ok(Store.data.getAsJsonObject("casecates"));
    }

    /** The page of the cases (style 6) in the chosen cate and style; cid "0" takes all. */
    static JsonObject getindexcase(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : Store.objects(Store.list("articles"))) {
            if (str(article, "style").equals("6") && matches(article, "casecate", request.get("cate"))
                    && matches(article, "casestyle", request.get("style"))) {
                rows.add(HomeApi.row(article, request.get("uid")));
            }
        }
        return MmServer.paged(rows, request);
    }

    private static boolean matches(JsonObject article, String key, String cid) {
        return cid.isEmpty() || cid.equals("0") || str(article, key).equals(cid);
    }
}
