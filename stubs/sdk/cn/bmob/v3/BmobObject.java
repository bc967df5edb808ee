// Stand-in for the Bmob cloud database SDK: the base class of the app's models. save() stores
// the object's fields as a new row of the in-memory table named by its class's simple name.
package cn.bmob.v3;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import cn.bmob.v3.listener.SaveListener;

public class BmobObject {
    private String objectId;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void save(final SaveListener<String> listener) {
        if (!Bmob.hasAppId()) {
            Bmob.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.done(null, Bmob.noAppIdError());
                }
            });
            return;
        }
        Map<String, Object> row = new HashMap<>();
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isColumn(field)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(this);
                    if (value != null) {
                        row.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // The row is stored before save returns and only the callback waits for the main looper,
        // unlike the SDK, which saves over the network.
        Bmob.insertRow(getClass().getSimpleName(), row);
        objectId = (String) row.get("objectId");
        createdAt = (String) row.get("createdAt");
        final String savedId = objectId;
        Bmob.postToMainThread(new Runnable() {
            @Override
            public void run() {
                listener.done(savedId, null);
            }
        });
    }

    /**
     * Static, transient and compiler-made fields are not stored.
     */
    static boolean isColumn(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }
}
