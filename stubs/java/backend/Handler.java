/* Stand-in backend: one handler per part answers that part's paths. */
package backend;

public interface Handler {

    /** Answers the call (a JSON text, usually), or returns null when the path is not this part's. */
    String handle(Call call) throws Exception;
}
