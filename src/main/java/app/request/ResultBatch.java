/*
 * Immutable pair of a response status and an untyped list of result items, stored as passed.
 */
package app.request;

import api.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

public final class ResultBatch {
    public final ResponseStatus status;
    public final List items;
    public ResultBatch(ResponseStatus responseStatus, ArrayList arrayList) {
        this.status = responseStatus;
        this.items = arrayList;
    }
}
