/*
 * An immutable key made of an Api, its options and a string tag. Two keys are equal when all three
 * parts match, so equal triples find the same entry in hash-based collections.
 */
package api.internal;

import java.util.Arrays;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.internal.Objects;

public final class ApiKey<O extends Api.ApiOptions> {
    public final int hash;
    public final Api<O> key;
    public final O option;
    public final String tag;

    public ApiKey(Api<O> api, O o, String str) {
        this.key = api;
        this.option = o;
        this.tag = str;
        // The hash is computed once from the same three fields that equals compares, so equal keys
        // always share a hash. Any of the three may be null.
        this.hash = Arrays.hashCode(new Object[]{api, o, str});
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiKey)) {
            return false;
        }
        ApiKey apiKey = (ApiKey) obj;
        // Objects.equal counts two nulls as equal, so keys with a null option or tag still match
        // each other.
        if (!Objects.equal(this.key, apiKey.key) || !Objects.equal(this.option, apiKey.option) || !Objects.equal(this.tag, apiKey.tag)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.hash;
    }
}
