// Stands in for the LeanCloud SDK and service: a query computed over the stored rows of a class.
package com.avos.avoscloud;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Filters, sorts and caps the stored rows of one class on the device; unlike the LeanCloud SDK,
 * whose where, limit and order methods return the query so calls can be chained, each of these
 * returns void.
 */
public class AVQuery<T extends AVObject> {
    private final String className;
    private final List<Predicate<AVObject>> conditions = new ArrayList<>();
    private int limit = 100;
    private String descendingKey;

    public AVQuery(String className) {
        this.className = className;
    }

    private static Object value(AVObject row, String key) {
        return "createdAt".equals(key) ? row.getCreatedAt() : row.get(key);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(AVObject row, String key, Object value) {
        return ((Comparable) value(row, key)).compareTo(value);
    }

    public void whereLessThan(final String key, final Object value) {
        conditions.add(row -> value(row, key) != null && compare(row, key, value) < 0);
    }

    public void whereLessThanOrEqualTo(final String key, final Object value) {
        conditions.add(row -> value(row, key) != null && compare(row, key, value) <= 0);
    }

    public void whereEqualTo(final String key, final Object value) {
        conditions.add(row -> Objects.equals(row.get(key), value));
    }

    /** A null substring, as SearchActivity sends before its first search, restricts nothing. */
    public void whereContains(final String key, final String substring) {
        if (substring == null) return;
        conditions.add(row -> row.get(key) != null && row.get(key).toString().contains(substring));
    }

    public void limit(int limit) {
        this.limit = limit;
    }

    public void orderByDescending(String key) {
        descendingKey = key;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final List<T> found = new ArrayList<>();
        final AVException error = AVOSCloud.attempt(() -> found.addAll(find()));
        AVOSCloud.deliver(() -> callback.done(error == null ? found : null, error));
    }

    @SuppressWarnings("unchecked")
    private List<T> find() throws AVException {
        JSONArray rows = AVOSCloud.rows(className);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            AVObject row = new AVObject(className, rows.optJSONObject(i));
            boolean matches = true;
            for (Predicate<AVObject> condition : conditions) matches &= condition.test(row);
            if (matches) list.add((T) row);
        }
        if (descendingKey != null) {
            // rows without the key go last
            Collections.sort(list, (a, b) -> value(a, descendingKey) == null || value(b, descendingKey) == null
                    ? Boolean.compare(value(a, descendingKey) == null, value(b, descendingKey) == null)
                    : compare(b, descendingKey, value(a, descendingKey)));
        }
        return new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
    }
}
