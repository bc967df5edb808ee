// Stand-in for the Bmob cloud database SDK: a query on the in-memory tables (equality filters,
// order, skip, limit). The table is the simple name of the FindListener's type argument.
package cn.bmob.v3;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    private static final int DEFAULT_LIMIT = 100;

    private final Map<String, Object> mWhereEqualTo = new LinkedHashMap<>();
    private String mOrder;
    private int mLimit = DEFAULT_LIMIT;
    private int mSkip;

    public BmobQuery<T> addWhereEqualTo(String column, Object value) {
        mWhereEqualTo.put(column, value);
        return this;
    }

    /**
     * A column name, ascending; with a leading "-", descending.
     */
    public BmobQuery<T> order(String order) {
        mOrder = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        mSkip = skip;
        return this;
    }

    public void findObjects(final FindListener<T> listener) {
        if (!Bmob.hasAppId()) {
            Bmob.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.done(null, Bmob.noAppIdError());
                }
            });
            return;
        }
        Class<T> type = resultType(listener);

        // Filtering, sorting and paging run on the calling thread, and only the callback is posted
        // to the main thread; the SDK runs the query over the network.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Bmob.rowsOf(type.getSimpleName())) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        sort(rows);
        int from = Math.min(mSkip, rows.size());
        int to = Math.min(from + mLimit, rows.size());

        final List<T> result = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(from, to)) {
            result.add(toObject(type, row));
        }
        Bmob.postToMainThread(new Runnable() {
            @Override
            public void run() {
                listener.done(result, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Class<T> resultType(FindListener<T> listener) {
        ParameterizedType superType = (ParameterizedType) listener.getClass().getGenericSuperclass();
        return (Class<T>) superType.getActualTypeArguments()[0];
    }

    private boolean matches(Map<String, Object> row) {
        for (Map.Entry<String, Object> condition : mWhereEqualTo.entrySet()) {
            if (!valuesEqual(row.get(condition.getKey()), condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    private void sort(List<Map<String, Object>> rows) {
        if (mOrder == null || mOrder.isEmpty()) {
            return;
        }
        final boolean descending = mOrder.startsWith("-");
        // A comma-separated order such as "-score,createdAt" is read here as one column name that
        // no row holds, unlike Bmob, which sorts by each listed column in turn.
        final String column = descending ? mOrder.substring(1) : mOrder;
        if (descending) {
            // Rows are kept oldest first; reversing before the stable sort puts the newest
            // first among equal keys.
            Collections.reverse(rows);
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int result = compareValues(a.get(column), b.get(column));
                return descending ? -result : result;
            }
        });
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) == 0;
        }
        return Objects.equals(a, b);
    }

    /**
     * Missing values first; numbers by value; anything else by its text ("yyyy-MM-dd HH:mm:ss"
     * times sort correctly as text).
     */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }

    private static <T> T toObject(Class<T> type, Map<String, Object> row) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!BmobObject.isColumn(field) || !row.containsKey(field.getName())) {
                        continue;
                    }
                    Object value = convert(row.get(field.getName()), field.getType());
                    if (value == null && field.getType().isPrimitive()) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object convert(Object value, Class<?> fieldType) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (fieldType == int.class || fieldType == Integer.class) {
            return number.intValue();
        } else if (fieldType == long.class || fieldType == Long.class) {
            return number.longValue();
        } else if (fieldType == double.class || fieldType == Double.class) {
            return number.doubleValue();
        } else if (fieldType == float.class || fieldType == Float.class) {
            return number.floatValue();
        }
        return value;
    }
}
