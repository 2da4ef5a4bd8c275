/*
 * Stand-in backend: the web-app part's paths. The web-app screen reports when a page comes to the
 * front (action 1) and leaves it (action 0) to passport.example/api/acEventUrl; the reports are kept
 * in memory in the order they came.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WebappHandler implements Handler {

    /** One session report of a web-app page. */
    public static final class Event {
        public final int action;
        public final String uid;
        public final String url;
        public final String ts;
        public final String enc;

        Event(int action, String uid, String url, String ts, String enc) {
            this.action = action;
            this.uid = uid;
            this.url = url;
            this.ts = ts;
            this.enc = enc;
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    @Override
    public String handle(Call call) {
        if (call.is("passport.example/api/acEventUrl")) {
            String url = call.param("url", "");
            String enc = call.param("enc", "");
            if (enc.isEmpty()) {
                return "{\"result\":0,\"errorMsg\":\"missing enc\"}";
            }
            EVENTS.add(new Event(call.intParam("action", -1), call.param("uid", ""), url, call.param("ts", ""), enc));
            return "{\"result\":1}";
        }
        return null;
    }
}
