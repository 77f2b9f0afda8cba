// Stand-in for Google Play services' Task (an outside library, not rebuilt here): a task that is
// already complete; a success listener runs at once. Only the members the SDK calls.
package com.google.android.gms.tasks;

public final class Task<T> {
    private final T result;

    private Task(T result) { this.result = result; }

    public static <T> Task<T> completed(T result) { return new Task<>(result); }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
