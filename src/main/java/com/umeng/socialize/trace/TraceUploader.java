/*
 * Saves due trace records to an app-private file on a dedicated background thread. A TraceWriter
 * picks the due records from TraceData.traces when it is built. Later, on the handler thread, it
 * appends them to the file and drops them from TraceData.traces.
 */
package com.umeng.socialize.trace;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.umeng.socialize.utils.SocializeContext;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class TraceUploader {

    private static HandlerThread thread = null;
    private static Handler handler = null;
    private static TraceUploader instance = null;

    /**
     * The first call creates the instance and starts the thread. saveTraces uses handler, so
     * getInstance or getThread must have run first.
     */
    public static TraceUploader getInstance(){
        if(instance == null){
            instance = new TraceUploader();
            getThread();
        }
        return instance;
    }

    public static HandlerThread getThread(){
        // If either the thread or the handler is missing, both are created again.
        if(thread == null || handler == null){
            thread = new HandlerThread("upload");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return thread;
    }

    private class TraceWriter implements Runnable{

        String json = null;

        /**
         * Collection runs on the caller's thread, so the snapshot reflects the traces at post
         * time, not at run time.
         */
        public TraceWriter(){
            collect();
        }

        // 收集已中断或发出超过 30 秒的记录
        public void collect() {

            JSONArray dueTraces = new JSONArray();
            int offset = 0;
            for(int i=0; i<TraceData.traces.length(); i++){
                try {
                    // Index 4 set means the record is due right away. Otherwise it needs a send
                    // time at index 1 older than 30000 ms. For example, sent at 1000 and checked
                    // at 32000 gives 31000, which is due; a difference of exactly 30000 is not.
                    if(TraceData.traces.getJSONArray(i).opt(4) != null) {
                        // offset keeps dueTraces filled without gaps.
                        dueTraces.put(offset++, TraceData.traces.getJSONArray(i));
                    }else if(TraceData.traces.getJSONArray(i).opt(1) != null
                            && System.currentTimeMillis() - TraceData.traces.getJSONArray(i).optLong(1) > 30000){
                        dueTraces.put(offset++, TraceData.traces.getJSONArray(i));
                    }
                } catch (JSONException e) {
                    // An entry that is not an array is skipped, and the loop continues.
                    e.printStackTrace();
                }
            }

            // Stored as text, so run writes exactly what was selected here.
            json = dueTraces.toString();

        }

        @Override
        public void run() {

            try {
                // MODE_APPEND adds each run's array after earlier ones, so the file holds a series
                // of JSON arrays rather than a single one.
                FileOutputStream out = SocializeContext.getInstance().openFileOutput("umengtrace", Context.MODE_APPEND);
                out.write(json.getBytes());
                out.flush();
                out.close();

                // Saved records are removed by finding each record's JSON text in the saved text;
                // the others, and any added since the writer was built, stay.
                JSONArray remaining = new JSONArray();
                for(int i=0; i<TraceData.traces.length(); i++){
                    if(!json.contains(TraceData.traces.get(i).toString())){
                        remaining.put(TraceData.traces.get(i));
                    }
                }
                // Replaced only after a successful write. On any exception below, TraceData.traces
                // is left untouched, so unsaved records are kept.
                TraceData.traces = remaining;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void saveTraces(){
        // Building the writer here collects the due records before the post; only writing and
        // pruning happen on the background thread.
        handler.post(new TraceWriter());
    }

}
