// Stand-in for the Bmob cloud database SDK: the entry point. It holds the in-memory database
// (one table per model class simple name, each a list of rows of column -> value), loaded from
// the classpath resource /bmob.json by initialize().
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import cn.bmob.v3.exception.BmobException;

public class Bmob {
    private static final String DATA_RESOURCE = "/bmob.json";
    private static final LocalDateTime BASE_TIME = LocalDateTime.of(2020, 1, 1, 0, 0, 0);
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random sRandom = new Random();

    private static String sAppId;
    private static final Map<String, List<Map<String, Object>>> sTables = new HashMap<>();
    private static final Set<String> sObjectIds = new HashSet<>();
    private static long sRowCount;

    /**
     * Keeps the app id and starts the database again from /bmob.json.
     */
    public static synchronized void initialize(Context context, String appId) {
        sAppId = appId;
        // Clears every stored row and reloads /bmob.json, so earlier saves are lost; the SDK's
        // initialize only sets up the client and never touches stored data.
        sTables.clear();
        sObjectIds.clear();
        sRowCount = 0;
        loadRows();
    }

    private static void loadRows() {
        InputStream in = Bmob.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            return;
        }
        try {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            JSONObject tables = new JSONObject(text);
            Iterator<String> tableNames = tables.keys();
            while (tableNames.hasNext()) {
                String tableName = tableNames.next();
                JSONArray jsonRows = tables.getJSONArray(tableName);
                for (int i = 0; i < jsonRows.length(); i++) {
                    JSONObject jsonRow = jsonRows.getJSONObject(i);
                    Map<String, Object> row = new HashMap<>();
                    Iterator<String> columns = jsonRow.keys();
                    while (columns.hasNext()) {
                        String column = columns.next();
                        Object value = jsonRow.get(column);
                        row.put(column, value == JSONObject.NULL ? null : value);
                    }
                    insertRow(tableName, row);
                }
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException("Cannot read " + DATA_RESOURCE, e);
        }
    }

    /**
     * Any non-empty id is accepted, while the SDK's requests fail when the server does not know
     * the id.
     */
    static synchronized boolean hasAppId() {
        return sAppId != null && !sAppId.isEmpty();
    }

    static BmobException noAppIdError() {
        return new BmobException(9001, "Application Id为空，请初始化.");
    }

    /**
     * Gives the row a new objectId and a createdAt newer than every other row, and appends it.
     */
    static synchronized void insertRow(String tableName, Map<String, Object> row) {
        sRowCount++;
        row.put("objectId", newObjectId());
        // createdAt counts one second per saved row from a fixed base rather than the server
        // clock, so it always follows save order.
        row.put("createdAt", BASE_TIME.plusSeconds(sRowCount).format(TIME_FORMAT));
        List<Map<String, Object>> rows = sTables.get(tableName);
        if (rows == null) {
            rows = new ArrayList<>();
            sTables.put(tableName, rows);
        }
        rows.add(row);
    }

    /**
     * A copy of the table's rows in the order they were saved; empty for a missing table.
     */
    static synchronized List<Map<String, Object>> rowsOf(String tableName) {
        List<Map<String, Object>> rows = sTables.get(tableName);
        return rows == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(rows);
    }

    static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String newObjectId() {
        String id;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                builder.append(ID_CHARS.charAt(sRandom.nextInt(ID_CHARS.length())));
            }
            id = builder.toString();
        } while (!sObjectIds.add(id));
        return id;
    }
}
