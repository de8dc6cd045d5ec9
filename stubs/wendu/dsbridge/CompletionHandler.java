// Stand-in for the JS bridge (no registry serves it): the callback that hands a result back to
// the page. The app implements it.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();
}
