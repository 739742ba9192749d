/*
 * Mutable holder for a single Result. It stays null until set, and getResult returns it through an
 * unchecked cast to T.
 */
package api.client;

import com.google.android.gms.common.api.Result;

public class ResultHolder<T extends Result> {
    private Result result;

    public ResultHolder() {}

    public ResultHolder(T result) {
        this.result = result;
    }

    public T getResult() {
        return (T) result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
