/*
 * The Application subclass that sets up process-wide state once at startup: the private
 * preferences file, the Room database and the designation-rank map. All three are kept in static
 * fields so any class can reach them without a Context. Network requests go through
 * addToRequestQueue, which builds one Volley queue on first use and reuses it after that.
 */
package com.valreza.attendence;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valreza.cod.dataBase.AppDatabase;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The application object: one Volley queue for every request, the preferences store Utils reads,
 * the designation ranks and the local appraisal database.
 */
public class Volley_Controller extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static Volley_Controller mInstance;
    private RequestQueue mRequestQueue;

    public static SharedPreferences appSharedPrefs;
    // Designation name (TradeDesc) -> rank; a lower rank sorts first in the employee list.
    public static Map<String, Integer> trades = new HashMap<>();
    public static boolean emp_fp_allowed;
    public static boolean isResume;
    public static int span;
    /**
     * Filled in onCreate through AppDatabase's companion getter; it is null before that.
     */
    public static AppDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The preferences file is named after the package, and MODE_PRIVATE limits it to this app.
        appSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        database = AppDatabase.Companion.getAppDataBase(this);
        // Runs after the database is set up. A missing or malformed resource is only logged, which
        // leaves trades empty or only partly filled.
        loadTrades();
    }

    public static synchronized Volley_Controller getInstance() {
        return mInstance;
    }

    public synchronized <T> void addToRequestQueue(Request<T> req) {
        // Volley.newRequestQueue also starts the queue's worker threads, so nothing starts until
        // the first request. The synchronized method stops two threads from each creating a queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        mRequestQueue.add(req);
    }

    // Reads res/raw/trades.json: {"designation name": rank, ...}
    private void loadTrades() {
        try (InputStream in = getResources().openRawResource(R.raw.trades)) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // resource as one string.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getInt throws when a value can't be read as an int. That ends the loop with the
                // earlier keys already stored.
                trades.put(key, object.getInt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
