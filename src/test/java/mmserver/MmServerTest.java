package mmserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.widget.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MmServerTest {

    @Before
    public void startServer() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(MmServer.start(0)));
    }

    @After
    public void stopServer() {
        MmServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void homeCategoriesComeFromTheStore() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        String body = Api.getInstance().service.call("index", "getcate.php", GlobalConstant.mapSort(map)).execute().body();

        JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
        assertEquals(200, answer.get("status").getAsInt());
        assertEquals("[{\"cateid\":\"1\",\"name\":\"设计\"},{\"cateid\":\"2\",\"name\":\"装修\"},{\"cateid\":\"3\",\"name\":\"家居\"}]",
                answer.get("list").toString());
    }
}
